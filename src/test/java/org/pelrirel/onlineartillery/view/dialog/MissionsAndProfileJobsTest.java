/*
 * Drives the missions, castles, achievements, profile and tournament requests through send against
 * a server started once for the class, whose URL is stored under php_production_url. Before each
 * test the cookie is cleared and an initAction POST opens a new account, so each test starts from
 * a new account's first state. get turns alternating name and value strings into the parameter
 * map, and missions, claim and refresh build on it. Each test checks what later reads show after a
 * change, such as the mission now in a slot or the diamonds left.
 */
package org.pelrirel.onlineartillery.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.onlineartillery.StandInRequests.send;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse.Achievement.AchievementStage;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ClaimMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.Castle;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.Mission;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.RefreshMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentClaimRewardResponse;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/**
 * The requests of the missions, castles and profile dialogs as they send them, answered by the
 * stand-in game server and parsed on the render thread; each test starts a new account.
 */
public class MissionsAndProfileJobsTest {

	private static HeadlessApplication app;
	private static GameServerStandIn server;

	@BeforeClass
	public static void start() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
		server = GameServerStandIn.start(0);
		// Stored before any request so that the requests go to this server; stop removes it and
		// the cookie so that neither outlives the class.
		PreferencesManager.getInstance().putString("php_production_url", server.getUrl());
	}

	@AfterClass
	public static void stop() {
		PreferencesManager.getInstance().remove("php_production_url");
		PreferencesManager.getInstance().remove("cookie");
		server.stop();
		app.exit();
	}

	@Before
	public void newAccount() throws Exception {
		// Cleared before initAction so that the account it opens is not the previous test's.
		PreferencesManager.getInstance().remove("cookie");
		send("POST", "initAction", null, "versionToUpdate={}");
	}

	/** Sends a GET as the dialogs do: action, then method and the other parameters in pairs. */
	private static <T extends BaseResponse> T get(String action, String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// params alternate name and value; an odd count reads past the end at params[i + 1] and
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// With no pairs, a null map is sent. T comes from the caller's target type, so asking for
		// the wrong response class fails with a ClassCastException at the call.
		return send("GET", action, map.isEmpty() ? null : map, null);
	}

	private static MissionsData missions(String method, String... params) throws Exception {
		// Example: missions("buyCastle", "castleId", "5") builds {"method", "buyCastle",
		// "castleId", "5"}, which sends method=buyCastle and castleId=5.
		String[] all = new String[params.length + 2];
		all[0] = "method";
		all[1] = method;
		System.arraycopy(params, 0, all, 2, params.length);
		return ((LoadMissionsResponse) get("getMissionsAction", all)).getData();
	}

	private static ClaimMissionResponse claim(Mission mission, int reloadMissionId) throws Exception {
		return get("getMissionsAction", "method", "claimMissionReward", "id", String.valueOf(mission.getId()),
				"reloadMissionId", String.valueOf(reloadMissionId));
	}

	private static RefreshMissionResponse refresh(Mission mission) throws Exception {
		return get("getMissionsAction", "method", "refreshMission", "id", String.valueOf(mission.getId()));
	}

	@Test
	public void claimedMissionGivesBricksAndItsPlaceToTheReloadMission() throws Exception {
		MissionsData data = missions("loadMissions");
		Mission login = data.getMissions()[0];
		Mission reload = data.getReloadMissions()[0];
		// The first mission of a new account is expected to be claimable at once; the second is
		// not (see missionClaimAndRefreshStates).
		assertTrue(login.isCanClaim());

		ClaimMissionResponse claimed = claim(login, reload.getId());
		assertTrue(claimed.isSuccess());
		// The new account's bar is expected to hold exactly the bricks of the claimed mission.
		assertEquals(login.getBricksCount(), claimed.getData().getProgressBar().getCurrentProgress());
		// The reload mission passed in takes the first slot that the claimed mission left.
		assertEquals(reload.getId(), missions("loadMissions").getMissions()[0].getId());
	}

	@Test
	public void missionClaimAndRefreshStates() throws Exception {
		MissionsData data = missions("loadMissions");
		Mission login = data.getMissions()[0];
		Mission unfinished = data.getMissions()[1];
		assertFalse(claim(unfinished, 0).isSuccess());
		assertTrue(claim(login, 0).isSuccess());
		assertFalse(claim(login, 0).isSuccess());

		// A refresh puts a new mission on the card and charges its price, until diamonds run short;
		// the failure still carries the diamonds, from which the card works out what is missing.
		int diamonds = missions("loadMissions").getDiamonds();
		RefreshMissionResponse refreshed = refresh(unfinished);
		assertTrue(refreshed.isSuccess());
		assertNotEquals(unfinished.getId(), refreshed.getData().getMission().getId());
		assertEquals(diamonds - unfinished.getPrice(), refreshed.getData().getDiamonds());
		Mission card = refreshed.getData().getMission();
		// Each pass keeps in card the mission now on the slot and refreshes it, so when a refresh
		// fails, card is the mission whose refresh was refused, still in the first slot.
		while (refreshed.isSuccess()) {
			card = refreshed.getData().getMission();
			refreshed = refresh(card);
		}
		assertTrue(refreshed.getData().getDiamonds() < card.getPrice());
		assertEquals(card.getId(), missions("loadMissions").getMissions()[0].getId());
	}

	@Test
	public void boughtCastleIsSelectedAndTheNextOneGoesOnSale() throws Exception {
		Castle[] castles = missions("loadMissions").getCastles();
		// By this test's name, state 2 means on sale and 4 means selected; castles[0] is expected
		// to go to 3 once it is no longer selected, and castles[2] to go on sale.
		assertEquals(2, castles[1].getState());
		MissionsData bought = missions("buyCastle", "castleId", String.valueOf(castles[1].getId()));
		assertEquals(4, bought.getCastles()[1].getState());
		assertEquals(3, bought.getCastles()[0].getState());
		assertEquals(2, bought.getCastles()[2].getState());
		// The progress bar follows the castle that is now on sale.
		assertEquals(castles[2].getId(), bought.getProgressBar().getCastleId());
	}

	@Test
	public void castleOwnershipAndPrice() throws Exception {
		MissionsData data = missions("loadMissions");
		Castle[] castles = data.getCastles();
		// Only an owned castle can be selected, only a castle with full bricks unlocked, and a
		// purchase needs the whole price.
		assertFalse(((SuccessResponse) get("getMissionsAction", "method", "selectCastle", "castleId",
				String.valueOf(castles[1].getId()))).isSuccess());
		assertTrue(((SuccessResponse) get("getMissionsAction", "method", "selectCastle", "castleId",
				String.valueOf(castles[0].getId()))).isSuccess());
		LoadMissionsResponse unlock = get("getMissionsAction", "method", "unlockCastle", "castleId",
				String.valueOf(castles[1].getId()));
		assertFalse(unlock.isSuccess());
		// Precondition: the new account cannot afford castles[2], so the refused buy must leave
		// the diamonds unchanged and the castle at state 0.
		assertTrue(data.getDiamonds() < castles[2].getPrice());
		LoadMissionsResponse buy = get("getMissionsAction", "method", "buyCastle", "castleId",
				String.valueOf(castles[2].getId()));
		assertFalse(buy.isSuccess());
		assertEquals(data.getDiamonds(), buy.getData().getDiamonds());
		assertEquals(0, buy.getData().getCastles()[2].getState());
	}

	@Test
	public void renamedPlayerKeepsTheNewNameAndAnEmptyNameIsRefused() throws Exception {
		assertTrue(((SuccessResponse) get("changeName", "account_name_new", "Gunner Ann")).isSuccess());
		assertFalse(((SuccessResponse) get("changeName", "account_name_new", "")).isSuccess());
		ProfileResponse profile = get("getProfile");
		assertEquals("Gunner Ann", profile.getName());
		// getProfile is expected to list three medal entries for a new account.
		assertEquals(3, profile.getMedalInfo().length);
	}

	@Test
	public void achievementStagesAreClaimedOnceWhenCompletedAndTheRewardReachesTheCounters() throws Exception {
		AchievementStage[] logins = null;
		for (AllAchievementsResponse.Achievement a : ((AllAchievementsResponse) get("achievementsAction", "method",
				"getAllAchievements")).getAchievements()) {
			// Keeps the last achievement whose first stage is completed; if there is none, logins
			// stays null and logins[1] below throws NullPointerException.
			logins = a.getAchievementStages()[0].isCompleted() ? a.getAchievementStages() : logins;
		}
		int gold = ((MainMenuDataResponse) get("getMainMenuData")).getData().getGold();
		// Refused because, by the test's name, only completed stages can be claimed; stage 0 pays
		// once and is refused the second time.
		assertFalse(receive(logins[1]));
		assertTrue(receive(logins[0]));
		assertFalse(receive(logins[0]));
		// Gold is read before and after, so the rise must equal the stage's reward amount; for
		// example, 100 gold before and a reward of 50 give 150.
		assertEquals(gold + logins[0].getRewardAmount(), ((MainMenuDataResponse) get("getMainMenuData")).getData().getGold());
		assertEquals(500, logins[0].getRewardId());
	}

	private static boolean receive(AchievementStage stage) throws Exception {
		return ((SuccessResponse) get("achievementsAction", "method", "receiveAchievementReward", "achievement_id",
				String.valueOf(stage.getId()), "achievement_stage", String.valueOf(stage.getStage()))).isSuccess();
	}

	@Test
	public void pastTournamentPrizeIsClaimedOnceAndLeavesTheHistory() throws Exception {
		ProfileTournamentResponse history = get("tournamentsAction", "method", "getPersonalInfo");
		// The new account's first past tournament is expected to carry rewards to claim.
		ProfileTournamentResponse.ProfileTournamentInfo past = history.getTournamentPersonalInfo()[0];
		assertTrue(past.getRewards().length > 0);
		String id = String.valueOf(past.getTournamentId());
		int diamonds = ((MainMenuDataResponse) get("getMainMenuData")).getData().getDiamonds();
		TournamentClaimRewardResponse claimed = get("tournamentsAction", "method", "claimReward", "tournamentId", id);
		assertTrue(claimed.isSuccess());
		// claimReward returns the new diamond total, which is compared with the total read from
		// the main menu before the claim.
		assertTrue(claimed.getDiamonds() > diamonds);
		assertFalse(((TournamentClaimRewardResponse) get("tournamentsAction", "method", "claimReward", "tournamentId",
				id)).isSuccess());
		history = get("tournamentsAction", "method", "getPersonalInfo");
		// The claimed tournament stays first in the history, but with no rewards left.
		assertEquals(0, history.getTournamentPersonalInfo()[0].getRewards().length);
	}
}

/*
 * Checks that JSON replies become the expected response objects by parsing them the way the app's
 * listener does. parse reads the text, takes the reply's "action" string, asks ParserFactory for
 * that action's parser and passes the whole reply object to it. Each test sends small hand-written
 * replies through that one path and casts the result to the type the action should map to, so a
 * ClassCastException means the factory chose another parser. The three tests cover where success
 * and error flags sit, which sections stay null when left out, and how JSON arrays become Java
 * arrays.
 */
package org.pelrirel.onlineartillery.asyncservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.pelrirel.onlineartillery.asyncservice.parser.ParserFactory;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ClaimMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.DivisionDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LastDaysPointsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.OptOutTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;

/**
 * Replies parsed as HttpResponseListenerImpl does: the parser named by the reply's action.
 */
public class ParserRulesTest {

	/**
	 * Throws before any parser is chosen if the text is not a JSON object or has no "action"
	 * member, because getAsJsonObject and get("action").getAsString() run first.
	 */
	private static BaseResponse parse(String json) {
		JsonObject reply = new JsonParser().parse(json).getAsJsonObject();
		return ParserFactory.getParser(reply.get("action").getAsString()).initResponse(reply);
	}

	@Test
	public void successAndErrorAreReadWhereEachReplyPutsThem() {
		// The same flag comes as the number 1 here and as the boolean false in the next reply, and
		// both are read through isSuccess.
		assertTrue(((SuccessResponse) parse("{\"action\":\"rate\",\"success\":1}")).isSuccess());
		assertFalse(((SuccessResponse) parse("{\"action\":\"changeName\",\"success\":false}")).isSuccess());
		// tournament replies: an int (2 closes the dialog) or a boolean
		assertEquals(2, ((TournamentObjectResponse) parse("{\"action\":\"getRules\",\"success\":2}")).getSuccess());
		// optOut's boolean is read through isSuccess, while getRules above keeps the raw int
		// through getSuccess.
		assertTrue(((OptOutTournamentResponse) parse("{\"action\":\"optOut\",\"success\":true}")).isSuccess());
		// a purchase's inside "data"; the diamonds purchase's at the top, beside "diamondsCount"
		PurchaseResponse purchase = (PurchaseResponse) parse(
				"{\"action\":\"purchaseItem\",\"gold\":9,\"data\":{\"success\":false,\"error\":\"price\"}}");
		// One reply carries both levels: the flag is read from the data object and gold from the
		// top level.
		assertFalse(purchase.getData().isSuccess());
		assertEquals(9, purchase.getGold());
		PurchaseDiamondsResponse diamonds = (PurchaseDiamondsResponse) parse(
				"{\"action\":\"takeFreeDiamonds\",\"success\":true,\"diamondsCount\":40}");
		assertTrue(diamonds.isSuccess());
		assertEquals(40, diamonds.getDiamonds());
		// buyCastle parses into a LoadMissionsResponse, so the cast itself checks which parser the
		// factory maps that action to.
		assertTrue(((LoadMissionsResponse) parse("{\"action\":\"buyCastle\",\"success\":true}")).isSuccess());
		// There is no cast here because getError sits on BaseResponse, which makes any action's
		// top-level error string readable.
		assertEquals("too few", parse("{\"action\":\"updateTactics\",\"error\":\"too few\"}").getError());
	}

	@Test
	public void sectionsAReplyMayLeaveOutStayNull() {
		// is_new_user given as 1 reads as true, and data with no demotion member leaves
		// getDemotion null rather than empty.
		InitActionResponse init = (InitActionResponse) parse("{\"action\":\"initAction\",\"data\":{\"is_new_user\":1}}");
		assertTrue(init.getData().getIsNewUser());
		assertNull(init.getData().getDemotion());
		init = (InitActionResponse) parse("{\"action\":\"initAction\",\"data\":{\"demotion\":{\"league\":2}}}");
		assertEquals(2, init.getData().getDemotion().getLeague());
		// With no data member at all the whole section is null, so callers must check getData
		// before reading its fields.
		assertNull(((InitActionResponse) parse("{\"action\":\"initAction\"}")).getData());

		LoadMissionsResponse.MissionsData missions = ((LoadMissionsResponse) parse(
				"{\"action\":\"loadMissions\",\"data\":{\"diamonds\":4}}")).getData();
		// A data object holding only diamonds keeps progressBar and missions null.
		assertEquals(4, missions.getDiamonds());
		assertNull(missions.getProgressBar());
		assertNull(missions.getMissions());
		assertNull(((ClaimMissionResponse) parse("{\"action\":\"claimMissionReward\"}")).getData());
		// An explicit JSON null in data is read the same as a missing key.
		assertNull(((ClaimMissionResponse) parse("{\"action\":\"claimMissionReward\",\"data\":null}")).getData());
		assertEquals(6, ((ClaimMissionResponse) parse("{\"action\":\"claimMissionReward\","
				+ "\"data\":{\"progressBar\":{\"castleId\":6}}}")).getData().getProgressBar().getCastleId());
		// Each of these replies carries only its action, so each type's optional section stays
		// null.
		assertNull(((OptOutTournamentResponse) parse("{\"action\":\"optOut\"}")).getTournament());
		assertNull(((LastDaysPointsResponse) parse("{\"action\":\"getLastDaysPoints\"}")).getData());
		assertNull(((DivisionDataResponse) parse("{\"action\":\"getDivisionData\"}")).getData());
	}

	@Test
	public void arraysBecomeTheirElements() {
		LoadMissionsResponse.MissionsData missions = ((LoadMissionsResponse) parse("{\"action\":\"loadMissions\",\"data\":{"
				+ "\"missions\":[{\"id\":1,\"titleMission\":\"a\",\"canClaim\":true},{\"id\":2}],\"reloadMissions\":[{\"id\":3}],"
				+ "\"castles\":[{\"id\":7,\"state\":2}]}}")).getData();
		// Two mission objects give an array of length 2, and the second becomes an element even
		// though it has only an id.
		assertEquals(2, missions.getMissions().length);
		assertEquals("a", missions.getMissions()[0].getTitleMission());
		assertTrue(missions.getMissions()[0].isCanClaim());
		assertEquals(3, missions.getReloadMissions()[0].getId());
		assertEquals(2, missions.getCastles()[0].getState());

		LastDaysPointsResponse.Data.Day day = ((LastDaysPointsResponse) parse("{\"action\":\"getLastDaysPoints\",\"data\":"
				+ "{\"points_per_last_days\":[{\"points\":\"12\",\"isActive\":true,\"day\":\"Mon\"}]}}")).getData()
				.getPointsPerLastDay()[0];
		// points and day stay strings as given ("12" and "Mon"); only isActive is read as a
		// boolean.
		assertEquals("12", day.getPoints());
		assertTrue(day.isActive());
		assertEquals("Mon", day.getDay());

		ProfileResponse profile = (ProfileResponse) parse("{\"action\":\"getProfile\",\"data\":{\"stats\":{\"wins\":3},"
				+ "\"lastFiveGames\":[1,-1],\"medals\":[{\"id\":601,\"count\":2}]}}");
		// A plain JSON number array keeps its order and signs: [1, -1] becomes {1, -1}.
		assertArrayEquals(new int[] { 1, -1 }, profile.getLastFiveGames());
		// The medal's id is read back through getType and its count through getCount, so 601 is
		// the type here.
		assertEquals(601, profile.getMedalInfo()[0].getType());
		assertEquals(2, profile.getMedalInfo()[0].getCount());

		AllAchievementsResponse.Achievement achievement = ((AllAchievementsResponse) parse("{\"action\":\"getAllAchievements\","
				+ "\"data\":{\"achievements\":[[{\"stage\":0},null,{\"stage\":1,\"rewardAmmount\":5}]]}}")).getAchievements()[0];
		// a null stage is left out
		assertEquals(2, achievement.getAchievementStages().length);
		// Dropping the null shifts the stage with reward 5 from index 2 down to 1, so [stage 0,
		// null, stage 1] becomes [stage 0, stage 1].
		assertEquals(5, achievement.getAchievementStages()[1].getRewardAmount());

		TournamentPrizesResponse.Data.RewardForPlace place = ((TournamentPrizesResponse) parse("{\"action\":\"getRewardsTab\","
				+ "\"data\":{\"rewardsForPlaces\":[{\"rewardedForPlace\":\"1\",\"rewards\":[{\"id\":100,\"ammount\":50}]}]}}"))
				.getData().getRewardsForPlaces()[0];
		// rewardedForPlace stays the string "1", and each reward in the place's rewards array
		// keeps its amount, 50 here.
		assertEquals("1", place.getRewardedForPlace());
		assertEquals(50, place.getRewards()[0].getAmmount());
	}
}

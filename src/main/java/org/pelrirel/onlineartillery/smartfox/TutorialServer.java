/*
 * Plays a scripted match against a local opponent with no network, feeding hand-built entities to
 * the game state. Connecting schedules the game start one second later and logs the tutorial start
 * over HTTP. Each player shot or opponent hit reported through sendRequest moves to the next
 * round; the opponent's tactic and shot arrive by timers, while round starts and the final game
 * end wait in nextResponse until nextEntity is called. The player wins once their hits reach
 * three, which also logs the tutorial end.
 */
package org.pelrirel.onlineartillery.smartfox;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.ingame.GameState;
import org.pelrirel.onlineartillery.ingame.castle.CastleType;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.Entity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PlayerEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;

public class TutorialServer implements IServer {

	private static final int NETWORK_STATUS = 3;
	private static final int GAME_START_DELAY = 1;
	private static final int TUTORIAL_DIVISION_TYPE = 0;
	private static final int TUTORIAL_DIVISION_STATE = 2;
	private static final int TUT_ID = -1;
	public static final float ROUND_DURATION = 21.5F;
	private static final int[] TUT_TACTICS_ONE_DMG = {Tactic.SIDE_FORTIFY.id()};
	private static final int[] TUT_TACTICS_TWO_DMG = {Tactic.SIDE_FORTIFY.id(), Tactic.TOP_FORTIFY.id()};
	private static final int TUT_WINS = 11;
	/**
	 * Evaluates to 32.
	 */
	private static final int TUT_POINTS = (11 * 3) - 1;
	private static final int[] TUT_LAST_GAMES = {1, 1, -1, -1, 1};
	private static final int[] LAST_GAMES = {0, 0, 0, 0, 0};
	private static final int[] NO_TACTICS = {0,0};
	private static final String TUT_NAME = "Guide";
	public static final String TUT_AVATAR = "https://artillery-test.game.example/avatars/avatar_big_0.png";
	private static final int[] TACTICS_AFTER_FIRST_HIT = {Tactic.LASER_AMMO.id(), Tactic.LASER_AMMO.id()};
	/**
	 * Each pair is an angle and a power for the opponent's shot; hit shots are used only while the
	 * player leads.
	 */
	private static final float[][] TUT_HIT_SHOT = {{130, 2.7F}, {158, 3.5F}};
	private static final float[][] TUT_MISS_SHOT = {{130, 2.45F}, {140, 2.5F}, {130, 3}, {110, 2}};
	public static final int TACTIC_REWARD = 4;
	/**
	 * Pushes the next round straight to the game state if the player, sitting on two hits, does
	 * not shoot in time; every player shot cancels it.
	 */
	private Timer.Task nextRoundTask = new Timer.Task() {
		@Override
		public void run() {
			nextRound(true);
		}
	};

	private Entity nextResponse;
	private GameState gameState;
	private int currentPlayerId;
	/**
	 * Starts false, so the first nextRound hands the turn to the opponent.
	 */
	private boolean tutTurn;
	private int currentRound;
	private int userId;
	private int totalPlayerShots;
	/**
	 * Player hits so far; reaching three ends the game in the player's favour.
	 */
	private int playerResult;
	private int tutResult;

	@Override
	public void connect() {
		gameState = GameState.createNew();
		userId = UserVariables.getInstance().getId();
		currentPlayerId =  userId;
		currentRound = 1;

		sendGameStart();
	}

	private void sendGameStart() {
		final GameStartedEntity gameStart = getGameStartResponse();

		// The game start reaches the game state one second later, while the start log is sent at
		// once.
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				gameState.updateGameState("gameStartedResponse", gameStart);
			}
		}, GAME_START_DELAY);

		startTutorial();
	}

	private GameStartedEntity getGameStartResponse() {
		GameStartedEntity entity = new GameStartedEntity();

		entity.setCurrentPlayerId(currentPlayerId);
		entity.setEnemyPlayerId(TUT_ID);
		entity.setMapNumber(8);
		entity.setTerrainType(3);
		entity.setDayType(2);
		entity.setAmmo(30);
		entity.setPlayerModel(getPlayerModel(true));
		entity.setEnemyPlayerModel(getPlayerModel(false));

		return entity;
	}

	private PlayerEntity getPlayerModel(boolean isPlayer) {
		PlayerEntity entity = new PlayerEntity();

		entity.setCastleId(CastleType.DEFAULT.castleId());
		entity.setNetworkStatus(NETWORK_STATUS);

		if (isPlayer) {
			entity.setName(UserVariables.getInstance().getUserName());
			entity.setLastGamesProgress(LAST_GAMES);
			entity.setTactics(NO_TACTICS);
			entity.setId(UserVariables.getInstance().getId());
		} else {
			entity.setName(TUT_NAME);
			entity.setAvatarUrl(TUT_AVATAR);
			entity.setDivisionStage(TUTORIAL_DIVISION_STATE);
			entity.setDivisionType(TUTORIAL_DIVISION_TYPE);
			entity.setLastGamesProgress(TUT_LAST_GAMES);
			entity.setPoints(TUT_POINTS);
			entity.setWins(TUT_WINS);
			entity.setId(TUT_ID);
		}

		return entity;
	}

	@Override
	public void sendRequest(SFSRequest command, SFSObject params) {
		int hits;
		switch (command) {
			case SHOOT_REQUEST:
				totalPlayerShots++;
				nextRoundTask.cancel();
				// Example: three shots reporting one hit each bring playerResult to 1, 2, then 3,
				// and the third ends the game instead of starting a round.
				hits = params.getInt("hit");
				playerResult += hits;
				if (playerResult < 3) {
					nextRound(false);
				} else {
					gameEnd();
				}
				break;

			case ENEMY_SHOOT_REQUEST:
				// The opponent's hits only add to its score; the game ends only on a player shot.
				tutResult += params.getInt("hit");
				nextRound(false);
				break;

			default:
				break;
		}
	}

	private void nextRound(boolean forceNextRound) {
		currentRound++;
		tutTurn = !tutTurn;
		// Turns alternate strictly, and currentPlayerId is set before the round start is built
		// because getRoundStart reads it.
		currentPlayerId = tutTurn ? TUT_ID : userId;

		// A timer-forced round is applied at once; a round after a shot waits in nextResponse,
		// replacing any earlier one, until nextEntity.
		if (forceNextRound){
			gameState.updateGameState("roundStartResponse", getRoundStart());
		} else {
			nextResponse = getRoundStart();
		}

		if (tutTurn) {
			tutShoot();
		} else if (playerResult == 2) {
			Timer.instance().scheduleTask(nextRoundTask, ROUND_DURATION);
		}
	}

	/**
	 * Announces an opponent tactic only while the player has one or two hits, drawing from the
	 * larger set at two; the return value lengthens the shot delay.
	 */
	private boolean tutUseTactic() {
		boolean useTactic = true;
		switch (playerResult) {
		case 1:
			notifyUsingTactic(TUT_TACTICS_ONE_DMG);
			break;

		case 2:
			notifyUsingTactic(TUT_TACTICS_TWO_DMG);
			break;

		default:
			useTactic = false;
			break;
		}
		return useTactic;
	}

	private void tutShoot() {
		final EnemyShootEntity shoot;
		float delay;
		// With a tactic the shot comes 6 to 10 seconds later, so always after the tactic notice at
		// 5 to 5.5 seconds; without one it comes after 5 to 7 seconds.
		if (tutUseTactic()) {
			delay = MathUtils.random(6.0F, 10.0F);
		} else {
			delay = MathUtils.random(5.0F, 7.0F);
		}

		// The shot is chosen now, from the scores as they stand when it is scheduled.
		shoot = getTutShoot();
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				gameState.updateGameState("enemyShootResponse", shoot);
			}
		}, delay);
	}

	private void gameEnd() {
		GameEndEntity entity = new GameEndEntity();
		// The command is set here because nextEntity reads it from nextResponse.
		entity.setCmd("gameEndResponse");
		entity.setMyId(String.valueOf(userId));
		entity.setWinnerId(userId);
		// getStats(false) fills the player's side and getStats(true) the opponent's.
		entity.setMyStats(getStats(false));
		entity.setEnemyStats(getStats(true));

		Map<String , Integer> result = new HashMap<String, Integer>(2);
		result.put(String.valueOf(userId), playerResult);
		result.put(String.valueOf(TUT_ID), tutResult);
		entity.setResult(result);

		entity.setResult(result);
		Array<GameEndEntity.RewardEntity> rewards = new Array<GameEndEntity.RewardEntity>(3);

		rewards.add(new GameEndEntity.RewardEntity(Tactic.PACK.id(), 1));
		rewards.add(new GameEndEntity.RewardEntity(Tactic.AMMO.id(), 8));
		rewards.add(new GameEndEntity.RewardEntity(TACTIC_REWARD, 1));

		entity.setRewards(rewards);
		// Stored rather than applied, so the game end reaches the game state only on the next
		// nextEntity call.
		this.nextResponse = entity;

		endTutorial();
	}

	private GameEndEntity.Stats getStats(boolean isTut) {
		GameEndEntity.Stats stats = new GameEndEntity.Stats();
		if (isTut) {
			stats.setIsWinner(false);
			// Fixed counts: the opponent has 2 hits and the player 3; the opponent's total shots
			// are taken as one fewer than the player's.
			stats.setSuccessfulShots(2);
			stats.setUsername(TUT_NAME);
			stats.setAllShots(totalPlayerShots - 1);
			stats.setAvatarUrl(TUT_AVATAR);
		} else {
			stats.setIsWinner(true);
			stats.setSuccessfulShots(3);
			stats.setUsername(UserVariables.getInstance().getUserName());
			stats.setAllShots(totalPlayerShots);
		}
		return stats;
	}

	private void notifyUsingTactic(final int[] tactics) {
		final EnemyUseTacticEntity entity = new EnemyUseTacticEntity();
		// MathUtils.random(n) yields 0 to n inclusive, so length minus one reaches every index.
		entity.setTacticId(tactics[MathUtils.random(tactics.length - 1)]);
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				gameState.updateGameState("enemyUseTacticResponse", entity);
			}
		}, MathUtils.random(5.0F, 5.5F));
	}

	public EnemyShootEntity getTutShoot() {
		EnemyShootEntity entity = new EnemyShootEntity();
		float[] shoot;
		entity.setNetworkStatus(NETWORK_STATUS);
		// Ties, including 0 to 0 at the start, give a miss.
		if (playerResult > tutResult) {
			shoot = TUT_HIT_SHOT[MathUtils.random(TUT_HIT_SHOT.length - 1)];
		} else {
			shoot = TUT_MISS_SHOT[MathUtils.random(TUT_MISS_SHOT.length - 1)];
		}
		entity.setAngle(shoot[0]);
		entity.setPower(shoot[1]);
		return entity;
	}

	public RoundStartEntity getRoundStart() {
		RoundStartEntity entity = new RoundStartEntity();
		// Two laser-ammo tactics are offered only on the player's turn after their first hit;
		// opponent turns and a player with no hits get none.
		entity.setTactics(!tutTurn && playerResult > 0 ? TACTICS_AFTER_FIRST_HIT : NO_TACTICS);
		entity.setCurrentPlayerId(currentPlayerId);
		entity.setWind(0);
		entity.setCmd("roundStartResponse");
		// Scores are keyed by the id as a string, the opponent under -1.
		Map<String, Integer> result = new HashMap<String, Integer>(2);
		result.put(String.valueOf(userId), playerResult);
		result.put(String.valueOf(TUT_ID), tutResult);
		entity.setResult(result);

		return entity;
	}

	private void startTutorial() {
		String url = "logTutorialStart";
		HttpService.sendRequestNoResponse("GET", url, null, null);
	}

	public void endTutorial() {
		String url = "logTutorialEnd";
		Map<String, String> params = getGetParams();
		HttpService.sendRequestNoResponse("GET", url, params, null);
	}

	private Map<String, String> getGetParams() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("rounds", String.valueOf(currentRound));
		params.put("shots", String.valueOf(totalPlayerShots));
		// finished is 1 only when the player's hits equal exactly three, so leaving early reports
		// 0.
		params.put("finished", String.valueOf(playerResult == 3 ? 1 : 0));
		params.put("hits", String.valueOf(playerResult));

		return params;
	}

	@Override
	public void nextEntity() {
		if (nextResponse != null) {
			gameState.updateGameState(nextResponse.getCmd(), nextResponse);
		}
		// Cleared after use, so a repeated call applies nothing.
		nextResponse = null;
	}

	/**
	 * With no connection to manage, reconnect, disconnect and delay do nothing here.
	 */
	@Override
	public void reconnect() {}

	@Override
	public void disconnect() {}

	@Override
	public void delay() {}
}

/*
 * Parses the end-of-game message into what a result screen needs. That is the result map, the
 * winner, shot statistics for both sides, optional division progress, optional prizes and a few
 * flags. The local user's id from UserVariables drives the split: it decides iWin and picks the
 * local stats entry, and another key is taken as the opponent. Setters and the empty constructor
 * allow building an instance without a server message.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Iterator;
import java.util.Map;

import org.pelrirel.onlineartillery.smartfox.UserVariables;

public class GameEndEntity extends Entity {

	public static final String RESULT_KEY = "result";

	public static final String WINNER_ID_KEY = "winnerId";

	public static final String SUCCESSFUL_SHOTS_KEY = "successfulShots";

	public static final String ALL_SHOTS_KEY = "allShots";

	public static final String USERNAME_KEY = "username";

	public static final String AVATAR_URL_KEY = "avatarUrl";

	public static final String DIVISION_STAGE_KEY = "divisionStage";

	public static final String EXP_WON_KEY = "expWon";

	public static final String CURRENT_EXP_KEY = "currentExp";

	public static final String EXP_TO_NEXT_LEVEL_KEY = "expToNextLevel";

	public static final String TYPE_KEY = "type";

	public static final String COUNT_KEY = "count";

	public static final String STATS_KEY = "stats";

	public static final String DIVISION_TYPE_KEY = "divisionType";

	public static final String DIVISION_KEY = "division";

	public static final String PRIZES_KEY = "prizes";

	public static final String NEW_ACHIEVEMENT_KEY = "isThereNewAchievement";

	public static final String CAN_WATCH_VIDEO_KEY = "canWatchVideo";
	
	public static final String PROMOTION_KEY = "promotion";

	private Map<String, Integer> result;

	private int winnerId;

	private Stats myStats;

	private Stats enemyStats;

	private Array<RewardEntity> rewards;

	private DivisionInfo divisionInfo;

	private String myId;

	private boolean iWin;

	private boolean isThereNewAchievement;
	
	private int promotion;
	
	private boolean canWatchVideo;

	public GameEndEntity() {
	}

	/**
	 * Order matters: iWin and myId must be set before the Stats are built. parseEnemyStats
	 * compares keys against myId and gives the opponent the inverse of iWin. Division and prizes
	 * leave their fields null when absent, but the achievement, promotion and video keys are read
	 * unconditionally.
	 */
	public GameEndEntity(ISFSObject params) {
		result = parseResult(params.getSFSObject(RESULT_KEY));
		winnerId = params.getInt(WINNER_ID_KEY);
		// Example: with local id 12 and winnerId 12, iWin is true and the opponent's Stats get
		// false.
		iWin = UserVariables.getInstance().getId() == winnerId;
		ISFSObject statistics = params.getSFSObject(STATS_KEY);
		// The stats object is keyed by id strings, so the int id is converted to match, e.g. 12
		// becomes "12".
		myId = String.valueOf(UserVariables.getInstance().getId());
		myStats = new Stats(iWin, statistics.getSFSObject(myId));
		enemyStats = parseEnemyStats(statistics);
		if (params.containsKey(DIVISION_KEY)) {
			divisionInfo = new DivisionInfo(params.getSFSObject(DIVISION_KEY));
		}
		parseRewards(params);
		isThereNewAchievement = params.getBool(NEW_ACHIEVEMENT_KEY);
		promotion = params.getInt(PROMOTION_KEY);
		canWatchVideo = params.getBool(CAN_WATCH_VIDEO_KEY);
	}

	/**
	 * Returns Stats for the first key, in the key set's iteration order, that differs from myId.
	 * Returns null when the stats object holds only the local player's entry.
	 */
	private Stats parseEnemyStats(ISFSObject statistics) {
		Iterator<String> iterator = statistics.getKeys().iterator();
		Stats enemy = null;
		while (iterator.hasNext()) {
			String enemyId = iterator.next();
			if (!enemyId.equals(myId)) {
				enemy = new Stats(!iWin, statistics.getSFSObject(enemyId));
				break;
			}
		}
		return enemy;
	}

	/**
	 * Leaves rewards null when the prizes key is missing or the array is empty, so getRewards can
	 * return null rather than an empty list.
	 */
	private void parseRewards(ISFSObject params) {
		if (params.containsKey(PRIZES_KEY)) {
			ISFSArray array = params.getSFSArray(PRIZES_KEY);
			if (array != null && array.size() > 0) {
				rewards = new Array<RewardEntity>(2);
				for (int i = 0; i < array.size(); i++) {
					rewards.add(new RewardEntity(array.getSFSObject(i)));
				}
			}
		}
	}

	public Map<String, Integer> getResult() {
		return result;
	}

	public int getWinnerId() {
		return winnerId;
	}

	public Stats getMyStats() {
		return myStats;
	}

	public Stats getEnemyStats() {
		return enemyStats;
	}

	public Array<RewardEntity> getRewards() {
		return rewards;
	}

	public DivisionInfo getDivisionInfo() {
		return divisionInfo;
	}

	public boolean hasNewAchievement() {
		return isThereNewAchievement;
	}

	public int getPromotion() {
		return promotion;
	}

	public boolean canWatchVideo() {
		return canWatchVideo;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}

	public void setResult(Map<String, Integer> result) {
		this.result = result;
	}

	public void setWinnerId(int winnerId) {
		this.winnerId = winnerId;
	}

	public void setMyStats(Stats myStats) {
		this.myStats = myStats;
	}

	public void setEnemyStats(Stats enemyStats) {
		this.enemyStats = enemyStats;
	}

	public void setRewards(Array<RewardEntity> rewards) {
		this.rewards = rewards;
	}

	/**
	 * Experience and division values read from the division sub-object; all five integer keys are
	 * read. As a non-static inner class it needs an enclosing GameEndEntity.
	 */
	public class DivisionInfo {
		private int expWon;

		private int currentExp;

		private int extToNextLevel;

		private int divisionType;

		private int divisionStage;

		public DivisionInfo(ISFSObject divisionObject) {
			expWon = divisionObject.getInt(EXP_WON_KEY);
			currentExp = divisionObject.getInt(CURRENT_EXP_KEY);
			extToNextLevel = divisionObject.getInt(EXP_TO_NEXT_LEVEL_KEY);
			divisionType = divisionObject.getInt(DIVISION_TYPE_KEY);
			divisionStage = divisionObject.getInt(DIVISION_STAGE_KEY);
		}

		public int getExpWon() {
			return expWon;
		}

		public int getCurrentExp() {
			return currentExp;
		}

		public int getExtToNextLevel() {
			return extToNextLevel;
		}

		public int getDivisionType() {
			return divisionType;
		}

		public int getDivisionStage() {
			return divisionStage;
		}
	}

	/**
	 * One player's shooting summary; the winner flag is passed in by the caller rather than read
	 * from the object.
	 */
	public static class Stats {
		private int allShots;

		private int successfulShots;

		private String username;

		private boolean isWinner;
		
		private String avatarUrl;

		public Stats() {
		}

		public Stats(boolean isWinner, ISFSObject object) {
			this.isWinner = isWinner;
			allShots = object.getInt(ALL_SHOTS_KEY);
			successfulShots = object.getInt(SUCCESSFUL_SHOTS_KEY);
			username = object.getUtfString(USERNAME_KEY);
			avatarUrl = object.getUtfString(AVATAR_URL_KEY);
		}

		public boolean isWinner() {
			return isWinner;
		}

		public int getSuccessfulShots() {
			return successfulShots;
		}

		public int getAllShots() {
			return allShots;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		/**
		 * Example: 3 hits out of 4 shots gives 0.75, and zero shots returns 0 instead of dividing
		 * by zero.
		 */
		public float getHitRatio() {
			return allShots != 0 ? 1f * successfulShots / allShots : 0;
		}

		public void setAllShots(int allShots) {
			this.allShots = allShots;
		}

		public void setSuccessfulShots(int successfulShots) {
			this.successfulShots = successfulShots;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setIsWinner(boolean isWinner) {
			this.isWinner = isWinner;
		}
		
		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}
	}

	/**
	 * A prize with a type and a count, built from a prizes array element or directly from two
	 * values.
	 */
	public static class RewardEntity {
		private int count;
		private int type;

		public RewardEntity(int type, int count) {
			this.count = count;
			this.type = type;
		}

		public RewardEntity(ISFSObject object) {
			count = object.getInt(COUNT_KEY);
			// From the server object, a count of 0 becomes 1 and a count of 5 stays 5; the int
			// constructor keeps whatever count it is given.
			if (count == 0) {
				count = 1;
			}
			type = object.getInt(TYPE_KEY);
		}

		public int getType() {
			return type;
		}

		public int getCount() {
			return count;
		}
	}

}

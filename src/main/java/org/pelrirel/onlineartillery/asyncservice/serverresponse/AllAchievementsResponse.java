/*
 * Holds the server's achievements reply: an array of achievements, each made of stages that carry
 * progress counters and a reward. All three classes are plain beans whose fields are set and read
 * through setters and getters.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Every achievement with its stages.
 */
public class AllAchievementsResponse extends BaseResponse {
	/**
	 * Null until setAchievements is called.
	 */
	private Achievement[] achievements;

	public Achievement[] getAchievements() {
		return achievements;
	}

	public void setAchievements(Achievement[] achievements) {
		this.achievements = achievements;
	}

	public static class Achievement implements Serializable {
		/**
		 * The stages of one achievement, kept in the order they were set.
		 */
		private AchievementStage[] achievementStages;

		public AchievementStage[] getAchievementStages() {
			return achievementStages;
		}

		public void setAchievementStages(AchievementStage[] achievementStages) {
			this.achievementStages = achievementStages;
		}

		/**
		 * One stage of an achievement: its progress, reward and whether the reward was taken.
		 */
		public static class AchievementStage implements Serializable {
			private int maxStage;
			private int id;
			/**
			 * The current stage number, held alongside maxStage.
			 */
			private int stage;
			/**
			 * Progress counters: timesAchieved is held together with timesAchievedForNextStage,
			 * the count that belongs to the next stage.
			 */
			private int timesAchieved;
			private int timesAchievedForNextStage;
			/**
			 * The two flags have setters named setIsCompleted and setIsRewardTaken, while their
			 * getters are isCompleted and isRewardTaken.
			 */
			private boolean isCompleted;
			private boolean isRewardTaken;
			/**
			 * The reward is described by an id plus rewardAmount, its quantity.
			 */
			private int rewardId;
			private int rewardAmount;

			public int getMaxStage() {
				return maxStage;
			}

			public void setMaxStage(int maxStage) {
				this.maxStage = maxStage;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getStage() {
				return stage;
			}

			public void setStage(int stage) {
				this.stage = stage;
			}

			public int getTimesAchieved() {
				return timesAchieved;
			}

			public void setTimesAchieved(int timesAchieved) {
				this.timesAchieved = timesAchieved;
			}

			public int getTimesAchievedForNextStage() {
				return timesAchievedForNextStage;
			}

			public void setTimesAchievedForNextStage(int timesAchievedForNextStage) {
				this.timesAchievedForNextStage = timesAchievedForNextStage;
			}

			public boolean isCompleted() {
				return isCompleted;
			}

			public void setIsCompleted(boolean isCompleted) {
				this.isCompleted = isCompleted;
			}

			public boolean isRewardTaken() {
				return isRewardTaken;
			}

			public void setIsRewardTaken(boolean isRewardTaken) {
				this.isRewardTaken = isRewardTaken;
			}

			public int getRewardId() {
				return rewardId;
			}

			public void setRewardId(int rewardId) {
				this.rewardId = rewardId;
			}

			public int getRewardAmount() {
				return rewardAmount;
			}

			public void setRewardAmount(int rewardAmount) {
				this.rewardAmount = rewardAmount;
			}
		}
	}
}

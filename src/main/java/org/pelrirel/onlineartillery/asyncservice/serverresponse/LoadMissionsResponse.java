/*
 * Holds the missions reply: a success flag and a MissionsData object. MissionsData carries current
 * and reload missions, the castles, the castle ProgressBar, a diamond count and the time of the
 * next missions. ProgressBar is shared with ClaimMissionResponse, so a claim reply's progress has
 * the same shape as the one loaded here. All classes are beans with setters and, for most fields,
 * getters.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The missions, castles and castle progress of the player.
 */
public class LoadMissionsResponse extends BaseResponse {
	/**
	 * Null until setData is called.
	 */
	private MissionsData data;
	private boolean success;

	public MissionsData getData() {
		return data;
	}

	public void setData(MissionsData data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Current and reload missions, castles, progress bar, diamonds and the time of the next missions.
	 */
	public static class MissionsData implements Serializable {
		/**
		 * Kept as the string the reply gives; nothing here parses it into a time.
		 */
		private String nextMissions;
		/**
		 * The castle progress, the same type ClaimMissionResponse returns after a claim.
		 */
		private ProgressBar progressBar;
		/**
		 * Two separate arrays, current missions and reload missions, of the same Mission type;
		 * nothing here links their entries.
		 */
		private Mission[] missions;
		private Mission[] reloadMissions;
		/**
		 * Castles with their prices and state; their ids are the values a ProgressBar's castleId
		 * holds.
		 */
		private Castle[] castles;
		/**
		 * The diamond count, an int.
		 */
		private int diamonds;

		public String getNextMissions() {
			return nextMissions;
		}

		public void setNextMissions(String nextMissions) {
			this.nextMissions = nextMissions;
		}

		public ProgressBar getProgressBar() {
			return progressBar;
		}

		public void setProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public Mission[] getMissions() {
			return missions;
		}

		public void setMissions(Mission[] missions) {
			this.missions = missions;
		}

		public Mission[] getReloadMissions() {
			return reloadMissions;
		}

		public void setReloadMissions(Mission[] reloadMissions) {
			this.reloadMissions = reloadMissions;
		}

		public Castle[] getCastles() {
			return castles;
		}

		public void setCastles(Castle[] castles) {
			this.castles = castles;
		}

		public int getDiamonds() {
			return diamonds;
		}

		public void setDiamonds(int diamonds) {
			this.diamonds = diamonds;
		}

		/**
		 * Castle progress: current and maximum progress and the castle it belongs to.
		 */
		public static class ProgressBar implements Serializable {
			/**
			 * Progress is currentProgress against maxProgress, for example 30 of 120, a quarter of
			 * the way.
			 */
			private int maxProgress;
			private int currentProgress;
			/**
			 * The id of the castle this progress is for.
			 */
			private int castleId;

			public int getMaxProgress() {
				return maxProgress;
			}

			public void setMaxProgress(int maxProgress) {
				this.maxProgress = maxProgress;
			}

			public int getCurrentProgress() {
				return currentProgress;
			}

			public void setCurrentProgress(int currentProgress) {
				this.currentProgress = currentProgress;
			}

			public int getCastleId() {
				return castleId;
			}

			public void setCastleId(int castleId) {
				this.castleId = castleId;
			}
		}

		/**
		 * One mission entry. "id" and "missionId" are separate values.
		 */
		public static class Mission implements Serializable {
			private int id;
			/**
			 * Whether the mission can be refreshed with a video, read through isRefreshWithVideo.
			 */
			private boolean refreshWithVideo;
			/**
			 * accountsId and missionId have only setters; of the two ids, only id can be read
			 * back.
			 */
			private int accountsId;
			/**
			 * bricksCount, rewardId, price and rewardCount are ints with getters.
			 */
			private int bricksCount;
			private int rewardId;
			private int price;
			private int missionId;
			/**
			 * Mission progress is currentProgress against maxProgress.
			 */
			private int maxProgress;
			private int currentProgress;
			private int rewardCount;
			private String titleMission;
			/**
			 * Read through isCanClaim, which keeps the "is" prefix in front of the field name.
			 */
			private boolean canClaim;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public boolean isRefreshWithVideo() {
				return refreshWithVideo;
			}

			public void setRefreshWithVideo(boolean refreshWithVideo) {
				this.refreshWithVideo = refreshWithVideo;
			}

			public void setAccountsId(int accountsId) {
				this.accountsId = accountsId;
			}

			public int getBricksCount() {
				return bricksCount;
			}

			public void setBricksCount(int bricksCount) {
				this.bricksCount = bricksCount;
			}

			public int getRewardId() {
				return rewardId;
			}

			public void setRewardId(int rewardId) {
				this.rewardId = rewardId;
			}

			public int getPrice() {
				return price;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public void setMissionId(int missionId) {
				this.missionId = missionId;
			}

			public int getMaxProgress() {
				return maxProgress;
			}

			public void setMaxProgress(int maxProgress) {
				this.maxProgress = maxProgress;
			}

			public int getCurrentProgress() {
				return currentProgress;
			}

			public void setCurrentProgress(int currentProgress) {
				this.currentProgress = currentProgress;
			}

			public int getRewardCount() {
				return rewardCount;
			}

			public void setRewardCount(int rewardCount) {
				this.rewardCount = rewardCount;
			}

			public String getTitleMission() {
				return titleMission;
			}

			public void setTitleMission(String titleMission) {
				this.titleMission = titleMission;
			}

			public boolean isCanClaim() {
				return canClaim;
			}

			public void setCanClaim(boolean canClaim) {
				this.canClaim = canClaim;
			}
		}

		/**
		 * One castle: its price in diamonds, its price in bricks and its state.
		 */
		public static class Castle implements Serializable {
			private int id;
			/**
			 * name and priceInBricks have only setters; only id, price and state can be read back.
			 */
			private String name;
			private int price;
			private int priceInBricks;
			/**
			 * The castle's state, kept as a plain int.
			 */
			private int state;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getPrice() {
				return price;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public void setPriceInBricks(int priceInBricks) {
				this.priceInBricks = priceInBricks;
			}

			public int getState() {
				return state;
			}

			public void setState(int state) {
				this.state = state;
			}
		}
	}
}

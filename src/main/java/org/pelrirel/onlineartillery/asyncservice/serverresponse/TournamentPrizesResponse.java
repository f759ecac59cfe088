/*
 * A tournament reply that adds one Data object to the inherited tournament state: the players list
 * and the rewards grouped by place. Each nested level is a Serializable holder whose setters store
 * values unchanged, and the reward classes also offer getters for reading.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The tournament's players and the rewards for each place.
 */
public class TournamentPrizesResponse extends TournamentObjectResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Holds two independent arrays; nothing links a Player's place to an entry of
	 * rewardsForPlaces.
	 */
	public static class Data implements Serializable {
		private Player[] players;
		private RewardForPlace[] rewardsForPlaces;

		public void setPlayers(Player[] players) {
			this.players = players;
		}

		public RewardForPlace[] getRewardsForPlaces() {
			return rewardsForPlaces;
		}

		public void setRewardsForPlaces(RewardForPlace[] rewardsForPlaces) {
			this.rewardsForPlaces = rewardsForPlaces;
		}

		/**
		 * One row per player; the tournament id is stored again on each row, beside the inherited
		 * tournament object.
		 */
		public static class Player implements Serializable {
			private int tournamentId;
			private int place;
			private boolean isRewardClaimed;
			private int accountsId;
			private String name;
			private String gameCenterId;
			private int league;
			private boolean isMe;

			public void setTournamentId(int tournamentId) {
				this.tournamentId = tournamentId;
			}

			public void setPlace(int place) {
				this.place = place;
			}

			public void setIsRewardClaimed(boolean isRewardClaimed) {
				this.isRewardClaimed = isRewardClaimed;
			}

			public void setAccountsId(int accountsId) {
				this.accountsId = accountsId;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setGameCenterId(String gameCenterId) {
				this.gameCenterId = gameCenterId;
			}

			public void setLeague(int league) {
				this.league = league;
			}

			public void setIsMe(boolean isMe) {
				this.isMe = isMe;
			}
		}

		/**
		 * The rewards for one place or range of places.
		 */
		public static class RewardForPlace implements Serializable {
			/**
			 * A string here, unlike the int field of the same name in Reward, so it can carry a
			 * range of places as well as one place.
			 */
			private String rewardedForPlace;
			private String title;
			/**
			 * shouldClaim and isRewardClaimed are separate flags set by their own setters; nothing
			 * here derives one from the other.
			 */
			private boolean shouldClaim;
			private boolean isRewardClaimed;
			/**
			 * Several rewards may belong to one place entry; the getter returns the stored array.
			 */
			private Reward[] rewards;

			public String getRewardedForPlace() {
				return rewardedForPlace;
			}

			public void setRewardedForPlace(String rewardedForPlace) {
				this.rewardedForPlace = rewardedForPlace;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public boolean isShouldClaim() {
				return shouldClaim;
			}

			public void setShouldClaim(boolean shouldClaim) {
				this.shouldClaim = shouldClaim;
			}

			public boolean isRewardClaimed() {
				return isRewardClaimed;
			}

			public void setIsRewardClaimed(boolean isRewardClaimed) {
				this.isRewardClaimed = isRewardClaimed;
			}

			public Reward[] getRewards() {
				return rewards;
			}

			public void setRewards(Reward[] rewards) {
				this.rewards = rewards;
			}

			public static class Reward implements Serializable {
				private int id;
				/**
				 * Spelled ammount in the field, getter and setter alike; renaming it changes the
				 * accessor names too.
				 */
				private int ammount;
				private int rewardedForPlace;
				private String name;

				public int getId() {
					return id;
				}

				public void setId(int id) {
					this.id = id;
				}

				public int getAmmount() {
					return ammount;
				}

				public void setAmmount(int ammount) {
					this.ammount = ammount;
				}

				public void setRewardedForPlace(int rewardedForPlace) {
					this.rewardedForPlace = rewardedForPlace;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}
			}
		}
	}
}

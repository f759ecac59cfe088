package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Reply to a shop purchase or a pack opening: the new counts and the purchase data.
 */
public class PurchaseResponse extends BaseResponse {
	private int ammo;
	private int diamonds;
	private int gold;
	private PurchaseData data;

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public PurchaseData getData() {
		return data;
	}

	public void setData(PurchaseData data) {
		this.data = data;
	}

	/**
	 * Outcome of the purchase, the tactics it gave and the packs offered next.
	 */
	public static class PurchaseData implements Serializable {
		private String error;
		private boolean success;
		private TacticsData[] rewardTactic;
		private ShopResponse.PackData[] offers;

		public void setError(String error) {
			this.error = error;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public TacticsData[] getRewardTactic() {
			return rewardTactic;
		}

		public void setRewardTactic(TacticsData[] rewardTactic) {
			this.rewardTactic = rewardTactic;
		}

		public ShopResponse.PackData[] getOffers() {
			return offers;
		}

		public void setOffers(ShopResponse.PackData[] offers) {
			this.offers = offers;
		}

		/**
		 * A tactic id and how many of it were given.
		 */
		public static class TacticsData implements Serializable {
			private int id;
			private int count;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
}

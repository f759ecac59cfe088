/*
 * A data holder for the shop reply: the diamond balance plus three arrays of PackData, one per
 * kind of pack, each stored and returned as given. PackData is also the element type of
 * PurchaseResponse's offers, so a field added there shows up in both replies.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The shop: the diamonds the player has and the ammo, tactic and gold packs on sale.
 */
public class ShopResponse extends BaseResponse {
	private int availableDiamonds;
	/**
	 * Left null until its setter runs; the getters return the stored array itself, not a copy.
	 */
	private PackData[] ammoPacks;
	private PackData[] tacticsPacks;
	private PackData[] goldPacks;

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	public void setAvailableDiamonds(int availableDiamonds) {
		this.availableDiamonds = availableDiamonds;
	}

	public PackData[] getAmmoPacks() {
		return ammoPacks;
	}

	public void setAmmoPacks(PackData[] ammoPacks) {
		this.ammoPacks = ammoPacks;
	}

	public PackData[] getTacticsPacks() {
		return tacticsPacks;
	}

	public void setTacticsPacks(PackData[] tacticsPacks) {
		this.tacticsPacks = tacticsPacks;
	}

	public PackData[] getGoldPacks() {
		return goldPacks;
	}

	public void setGoldPacks(PackData[] goldPacks) {
		this.goldPacks = goldPacks;
	}

	/**
	 * One shop pack. The same type serves the ammo, tactic and gold pack lists and the offers.
	 */
	public static class PackData implements Serializable {
		private int itemId;
		private int rewardId;
		/**
		 * A string id kept next to the numeric itemId; neither is derived from the other.
		 */
		private String id;
		private int price;
		/**
		 * Base and bonus are held as separate numbers; no total is computed here, so a reader adds
		 * them if it needs one.
		 */
		private int baseAmount;
		private int bonusAmount;
		private String name;
		/**
		 * Read through isMinePack but written through setIsMinePack, so the accessor names do not
		 * match as a pair.
		 */
		private boolean isMinePack;
		private int count;
		private int oldCount;
		private int promoType;
		private int discount;
		/**
		 * Kept beside price and discount as its own value; nothing here works out one of the three
		 * from the others.
		 */
		private int oldPrice;

		public int getItemId() {
			return itemId;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public void setRewardId(int rewardId) {
			this.rewardId = rewardId;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getBaseAmount() {
			return baseAmount;
		}

		public void setBaseAmount(int baseAmount) {
			this.baseAmount = baseAmount;
		}

		public int getBonusAmount() {
			return bonusAmount;
		}

		public void setBonusAmount(int bonusAmount) {
			this.bonusAmount = bonusAmount;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isMinePack() {
			return isMinePack;
		}

		public void setIsMinePack(boolean isMinePack) {
			this.isMinePack = isMinePack;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setOldCount(int oldCount) {
			this.oldCount = oldCount;
		}

		public int getPromoType() {
			return promoType;
		}

		public void setPromoType(int promoType) {
			this.promoType = promoType;
		}

		public int getDiscount() {
			return discount;
		}

		public void setDiscount(int discount) {
			this.discount = discount;
		}

		public int getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(int oldPrice) {
			this.oldPrice = oldPrice;
		}
	}
}

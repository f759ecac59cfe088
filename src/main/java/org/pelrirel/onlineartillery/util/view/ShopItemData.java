/*
 * Holds one item's display and sale data, filled by setters from outside. isFree derives from
 * promoType, and createAdditionalBonusItems builds the bonus list from a server bonus object.
 * Readers must call that method first, as bonusItems stays null until then.
 */
package org.pelrirel.onlineartillery.util.view;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;

/**
 * What one shop item shows and sells. Prices are strings: a store price on the diamond shop, a
 * number of diamonds elsewhere. An item with promo type FREE costs nothing.
 */
public class ShopItemData {
	private int packageId;
	private GameResourceType shopItemType;
	private String price;
	/**
	 * Kept apart from price; nothing here copies one into the other or checks that either is a
	 * number.
	 */
	private String originalPrice;
	private int baseValue;
	private int bonusValue;
	/**
	 * Set apart from baseValue and bonusValue; it is not computed as their sum here.
	 */
	private int value;
	private int discount;
	private String productId;
	/**
	 * Stored separately from productId, with no link between the two made here.
	 */
	private String originalProductId;
	private boolean isMinePack;
	private int promoType;
	private boolean showTutorialEffect;
	/**
	 * Null until createAdditionalBonusItems runs; each call replaces the array with a new one.
	 */
	private BonusItem[] bonusItems;

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public GameResourceType getShopItemType() {
		return shopItemType;
	}

	public void setShopItemType(GameResourceType shopItemType) {
		this.shopItemType = shopItemType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(int baseValue) {
		this.baseValue = baseValue;
	}

	public int getBonusValue() {
		return bonusValue;
	}

	public void setBonusValue(int bonusValue) {
		this.bonusValue = bonusValue;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOriginalProductId() {
		return originalProductId;
	}

	public void setOriginalProductId(String originalProductId) {
		this.originalProductId = originalProductId;
	}

	public boolean isMinePack() {
		return isMinePack;
	}

	public void setIsMinePack(boolean isMinePack) {
		this.isMinePack = isMinePack;
	}

	public int getPromoType() {
		return promoType;
	}

	public void setPromoType(int promoType) {
		this.promoType = promoType;
	}

	public boolean showTutorialEffect() {
		return showTutorialEffect;
	}

	public void setShowTutorialEffect(boolean showTutorialEffect) {
		this.showTutorialEffect = showTutorialEffect;
	}

	public boolean isFree() {
		// Only promoType decides; the price string is not looked at.
		return promoType == ShopItemUtil.FREE;
	}

	/**
	 * Always three items (ammo, tactic packs, gold pieces); without a bonus object each is empty
	 * and shows nothing.
	 */
	public void createAdditionalBonusItems(MainMenuDataResponse.DiamondData.Data.BonusObject bonusObject) {
		// Slots keep a fixed order, 0 ammo, 1 tactic packs, 2 gold pieces, so readers may index
		// them directly.
		bonusItems = new BonusItem[3];
		if (bonusObject == null) {
			// Empty slots have amount 0 and a null type, so a reader must handle a null bonusType.
			bonusItems[0] = new BonusItem(0, null);
			bonusItems[1] = new BonusItem(0, null);
			bonusItems[2] = new BonusItem(0, null);
		} else {
			bonusItems[0] = new BonusItem(bonusObject.getAmmo(), GameResourceType.AMMO);
			bonusItems[1] = new BonusItem(bonusObject.getTacticPacks(), GameResourceType.TACTIC);
			bonusItems[2] = new BonusItem(bonusObject.getPieces(), GameResourceType.GOLD);
		}
	}

	public BonusItem[] getBonusItems() {
		return bonusItems;
	}

	/**
	 * Built only through its constructor and has no setters, so an item keeps its amount and type.
	 */
	public static class BonusItem {
		private int amount;
		private GameResourceType bonusType;

		public BonusItem(int amount, GameResourceType bonusType) {
			this.amount = amount;
			this.bonusType = bonusType;
		}

		public int getAmount() {
			return amount;
		}

		public GameResourceType getBonusType() {
			return bonusType;
		}
	}
}

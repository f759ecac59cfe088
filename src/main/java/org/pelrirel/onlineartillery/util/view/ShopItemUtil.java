/*
 * Maps a shop item's bonus code to background and discount-badge image names, and maps a resource
 * type to big and small icon names. All methods are stateless static switches, and the private
 * constructor stops the class from being instantiated. Codes 2 to 4 are colour tiers, and codes 5
 * to 9 are the public offer codes.
 */
package org.pelrirel.onlineartillery.util.view;

public class ShopItemUtil {
	public static final int BEST_DEAL = 5;
	public static final int PLUS_30 = 6;
	public static final int FREE = 7;
	public static final int PLUS_50 = 8;
	public static final int PLUS_50_BEST_DEAL = 9;

	private static final int DEFAULT = 1;
	private static final int GREEN = 2;
	private static final int PINK = 4;
	private static final int PURPLE = 3;

	private ShopItemUtil() {
	}

	/**
	 * PLUS_30 + 1 equals 7, the FREE code, so free items share the blue background with BEST_DEAL
	 * and PLUS_50_BEST_DEAL. Code 1 has no case and gets "shop_bg_grey", as do all unlisted codes.
	 */
	public static String getShopItemBackground(int bonus) {
		String shopItemBackground;
		switch (bonus) {
		case GREEN:
			shopItemBackground = "shop_bg20";
			break;
		case PURPLE:
		case PLUS_30:
		case PLUS_50:
			shopItemBackground = "shop_bg30";
			break;
		case PINK:
			shopItemBackground = "shop_bg40";
			break;
		case BEST_DEAL:
			shopItemBackground = "shop_bg_blue";
			break;
		case PLUS_30 + 1:
			shopItemBackground = "shop_bg_blue";
			break;
		case PLUS_50_BEST_DEAL:
			shopItemBackground = "shop_bg_blue";
			break;
		default:
			shopItemBackground = "shop_bg_grey";
		}
		return shopItemBackground;
	}

	/**
	 * Here FREE (7) has no case, so it gets the red badge, while PLUS_30 and PLUS_50 share the 30
	 * tier with PURPLE.
	 */
	public static String getShopItemDiscountBackground(int bonus) {
		String discountBackground;
		switch (bonus) {
		case GREEN:
			discountBackground = "additional_percent20";
			break;
		case PURPLE:
		case PLUS_30:
		case PLUS_50:
			discountBackground = "additional_percent30";
			break;
		case PINK:
			discountBackground = "additional_percent40";
			break;
		case BEST_DEAL:
		case PLUS_50_BEST_DEAL:
			discountBackground = "additional_percent_blue";
			break;
		default:
			discountBackground = "additional_percent_red";
		}
		return discountBackground;
	}

	/**
	 * Each of the four enum constants has its own case here. A null resourceType throws
	 * NullPointerException at the switch.
	 */
	public static String getShopItemMainIcon(GameResourceType resourceType) {
		String mainIcon;
		switch (resourceType) {
		case DIAMOND:
			mainIcon = "diamond_big";
			break;
		case AMMO:
			mainIcon = "cannon_big";
			break;
		case TACTIC:
			mainIcon = "tactic_big";
			break;
		case GOLD:
			mainIcon = "coin_big";
			break;
		default:
			mainIcon = "";
		}
		return mainIcon;
	}

	public static String getShopItemBonusIcon(GameResourceType resourceType) {
		String bonusIcon;
		switch (resourceType) {
		case DIAMOND:
			bonusIcon = "diamond_medium";
			break;
		case AMMO:
			bonusIcon = "cannon_small";
			break;
		case TACTIC:
			bonusIcon = "tactic_small";
			break;
		case GOLD:
			bonusIcon = "coin_small";
			break;
		default:
			bonusIcon = "";
		}
		return bonusIcon;
	}
}

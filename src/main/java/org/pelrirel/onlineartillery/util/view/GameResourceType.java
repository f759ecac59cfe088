package org.pelrirel.onlineartillery.util.view;

/**
 * Enum which contains the game resource types.
 */
public enum GameResourceType {
	/**
	 * A constant without a case in ShopItemUtil's icon lookups gets an empty icon name.
	 */
	DIAMOND, AMMO, GOLD, TACTIC
}

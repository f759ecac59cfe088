/*
 * Maps the numeric medal ids 601 to 603 to image and font-colour names, which are the same string
 * for each medal.
 */
package org.pelrirel.onlineartillery.ingame;

public enum Medal {

	GOLD(601, "medal_gold", "medal_gold"), SILVER(602, "medal_silver", "medal_silver"), BRONZE(603, "medal_bronze", "medal_bronze");

	private int id;
	private String imgName;
	private String fontColor;

	Medal(int id, String imgName, String fontColor) {
		this.id = id;
		this.imgName = imgName;
		this.fontColor = fontColor;
	}

	public int id() {
		return id;
	}

	public String img() {
		return imgName;
	}

	public String fontColor() {
		return fontColor;
	}

	/**
	 * Linear scan over values(); any id outside 601 to 603 returns null, so callers must handle
	 * null.
	 */
	public static Medal getMedal(int type) {
		for (Medal medal : Medal.values()) {
			if (medal.id() == type)
				return medal;
		}
		return null;
	}

}

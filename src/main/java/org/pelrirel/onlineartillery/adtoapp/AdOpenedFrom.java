/*
 * Places an ad can be opened from in the game, each with a fixed string id.
 */
package org.pelrirel.onlineartillery.adtoapp;

public enum AdOpenedFrom {
	GAME_OVER_WIN("1"), GAME_OVER_LOSE("2"), PLAY("3"), TACTIC_REWARD("4"), MISSIONS_RESTART("5"), GAME_LAUNCHED("6");

	private String id;

	AdOpenedFrom(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}
}

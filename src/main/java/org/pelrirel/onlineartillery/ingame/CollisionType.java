/*
 * Lists the possible results of a collision, each with a damage value; only HIT has nonzero damage
 * (1).
 */
package org.pelrirel.onlineartillery.ingame;

public enum CollisionType {

	NONE(0), OUT_OF_SCREEN(0), HIT(1), SELF_HIT(0), GROUND(0), WALL(0), UMBRELLA(0), WATER(0);

	private int dmg;

	CollisionType(int dmg) {
		this.dmg = dmg;
	}

	public int dmg() {
		return dmg;
	}
}

/*
 * Holds, for each castle id, the local offsets that Castle and its subclasses use to place the
 * cannon, ramp and flag inside the castle group. Castle's constructor turns an id into a constant
 * through getCastleType.
 */
package org.pelrirel.onlineartillery.ingame.castle;

public enum CastleType {
	DEFAULT				(700, 24, 43, 25, 39, 41, 60),
	TOURNAMENT_BLUE		(701, 24, 43, 25, 39, 41, 60),	
	TOURNAMENT_RED		(702, 24, 43, 25, 39, 41, 60),
	CASTLE				(703, 27, 27, 28, 23, 40, 52),
	MOON_MODULE			(704, 32, 28, 33, 24, 0, 0),
	STEAM_PUNK			(705, 27, 41, 28, 37, 0, 0),
	NECRO				(707, 24, 45, 27, 34, 44, 59),
	SKULL				(708, 20, 35, 21, 31, 43, 60);
	private int castleId;
	private float cannonX, cannonY, rampX, rampY, flagX, flagY;

	CastleType(int castleId, float cannonX, float cannonY, float rampX, float rampY,
			float flagX, float flagY) {
		this.castleId = castleId;
		this.cannonX = cannonX;
		this.cannonY = cannonY;
		this.rampX = rampX;
		this.rampY = rampY;
		this.flagX = flagX;
		this.flagY = flagY;
	}
	public int castleId() {
		return castleId;
	}
	public float cannonX() {
		return cannonX;
	}
	public float cannonY() {
		return cannonY;
	}
	public float rampX() {
		return rampX;
	}
	public float rampY() {
		return rampY;
	}
	public float flagX() {
		return flagX;
	}
	public float flagY() {
		return flagY;
	}
	/**
	 * Scans values() in declaration order. An id with no matching constant, such as 706, returns
	 * DEFAULT rather than null.
	 */
	public static CastleType getCastleType(int castleId) {
		CastleType[] castles = CastleType.values();
		for (int i = 0; i < castles.length; i++) {
			if (castles[i].castleId() == castleId) {
				return castles[i];
			}
		}
		return DEFAULT;
	}
}

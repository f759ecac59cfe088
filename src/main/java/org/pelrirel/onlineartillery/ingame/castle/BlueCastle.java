/*
 * Places the blue player's castle at a fixed x, with a y chosen per terrain and map, and lays out
 * its cannon, ramp, flag and wall around it. The cannon, ramp and flag offsets from castleType are
 * subtracted from the castle width, so they are measured from its right edge. The cannon starts at
 * 45 degrees, and clampAngle folds aim angles back into 0 to 90. getMountainY, getWinterY and
 * getDesertY override Castle hooks. Each returns 150 for its listed default maps, a table value
 * for other listed maps, and 0 for any map not listed.
 */
package org.pelrirel.onlineartillery.ingame.castle;

import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.ingame.view.MessageBubble;

public class BlueCastle extends Castle {

	/**
	 * With Align.bottom this x is the castle's horizontal centre and y is its bottom edge.
	 */
	private static final int CASTLE_X = 148;

	public BlueCastle(int castleId, int mapNumber, int terrainType) {
		super(castleId, mapNumber, terrainType);
	}

	@Override
	protected void initCastle(int mapNumber, int terrainType) {
		setPosition(CASTLE_X, getCastleY(mapNumber, terrainType), Align.bottom);
		// Example: a width of 200 and a cannonX of 60 put the cannon's bottom-left corner at x
		// 140.
		cannon.setPosition(getWidth() - castleType.cannonX(), castleType.cannonY(), Align.bottomLeft);
		cannon.setRotation(45);
		cannonRamp.setPosition(getWidth() - castleType.rampX(), castleType.rampY(), Align.bottomLeft);
		// Align.top anchors the wall's top-centre 27 right of the castle's right edge and 13 below
		// its bottom.
		wall.setPosition(getX(Align.right) + 27, getY() - 13, Align.top);
	}

	@Override
	protected void setFlagPosition() {
		// Align.bottomRight anchors the flag's bottom-right corner at the computed point.
		flag.setPosition(getWidth() - castleType.flagX(), castleType.flagY(), Align.bottomRight);
	}

	@Override
	protected String getFlagName() {
		return "flag_blue";
	}

	@Override
	protected float clampAngle(float angle) {
		// The split at 225, halfway between 90 and 360, sends each out-of-range angle to the
		// nearer limit: 200 becomes 90 and 300 becomes 0. Angles from 0 to 90, and angles below 0
		// or above 360, pass through unchanged.
		if (90 < angle && angle < 225) {
			angle = 90;
		} else if (225 <= angle && angle <= 360) {
			angle = 0;
		}
		return angle;
	}

	@Override
	protected void setMessagePosition(MessageBubble message) {
		message.setPosition(getRight(), getY(Align.center));
	}

	@Override
	protected float getMountainY(int mapNumber) {
		// The empty case group keeps the 150 default. The default branch sets 0, so map 4 returns
		// 376, map 2 returns 150, and an unlisted map such as 12 returns 0.
		float y = 150;
		switch (mapNumber) {
		case 2:
		case 7:
		case 21:
		case 25:
		case 32:
		case 35:
		case 39:
		case 46:
			break;
		case 3:
		case 24:
		case 41:
			y = 142;
			break;
		case 4:
			y = 376;
			break;
		case 5:
			y = 140;
			break;
		case 6:
		case 19:
		case 20:
		case 26:
			y = 148;
			break;
		case 8:
			y = 282;
			break;
		case 9:
		case 13:
			y = 260;
			break;
		case 10:
			y = 262;
			break;
		case 11:
			y = 258;
			break;
		case 14:
			y = 364;
			break;
		case 15:
			y = 360;
			break;
		case 18:
			y = 372;
			break;
		case 22:
		case 37:
		case 38:
		case 45:
		case 50:
			y = 146;
			break;
		case 27:
			y = 144;
			break;
		case 30:
		case 34:
			y = 152;
			break;
		case 31:
			y = 256;
			break;
		case 33:
			y = 378;
			break;
		case 36:
			y = 232;
			break;
		case 40:
			y = 254;
			break;
		case 42:
			y = 234;
			break;
		case 43:
			y = 180;
			break;
		case 44:
			y = 184;
			break;
		case 47:
			y = 300;
			break;
		case 48:
			y = 178;
			break;
		case 51:
			y = 334;
			break;
		case 52:
			y = 222;
			break;
		default:
			y = 0;
			break;
		}
		return y;
	}

	@Override
	protected float getWinterY(int mapNumber) {
		// Same scheme as getMountainY with its own values; map 7 gives 148 here but 150 on
		// mountain terrain.
		float y = 150;
		switch (mapNumber) {
		case 2:
		case 21:
		case 30:
		case 39:
			break;
		case 3:
		case 27:
			y = 142;
			break;
		case 4:
			y = 374;
			break;
		case 5:
			y = 138;
			break;
		case 6:
		case 19:
		case 20:
		case 24:
		case 26:
		case 35:
		case 46:
			y = 146;
			break;
		case 7:
		case 25:
		case 32:
		case 34:
		case 38:
		case 50:
			y = 148;
			break;
		case 8:
			y = 280;
			break;
		case 9:
			y = 258;
			break;
		case 10:
		case 13:
			y = 260;
			break;
		case 11:
			y = 256;
			break;
		case 14:
			y = 364;
			break;
		case 15:
			y = 360;
			break;
		case 18:
			y = 372;
			break;
		case 22:
		case 37:
		case 41:
		case 45:
			y = 144;
			break;
		case 31:
			y = 254;
			break;
		case 33:
			y = 376;
			break;
		case 36:
			y = 232;
			break;
		case 40:
			y = 256;
			break;
		case 42:
			y = 234;
			break;
		case 43:
		case 48:
			y = 180;
			break;
		case 44:
			y = 182;
			break;
		case 47:
			y = 302;
			break;
		case 51:
			y = 334;
			break;
		case 52:
			y = 228;
			break;
		default:
			y = 0;
			break;
		}
		return y;
	}

	@Override
	protected float getDesertY(int mapNumber) {
		// Map 39 gives 152 here but 150 on the other two terrains; unlisted maps such as 12 still
		// return 0.
		float y = 150;
		switch (mapNumber) {
		case 2:
		case 25:
		case 30:
		case 34:
		case 37:
			break;
		case 3:
			y = 142;
			break;
		case 4:
		case 33:
			y = 376;
			break;
		case 5:
			y = 136;
			break;
		case 6:
		case 7:
		case 21:
		case 32:
		case 35:
			y = 148;
			break;
		case 8:
			y = 282;
			break;
		case 9:
		case 11:
		case 40:
			y = 256;
			break;
		case 10:
		case 13:
			y = 260;
			break;
		case 14:
			y = 364;
			break;
		case 15:
			y = 360;
			break;
		case 18:
			y = 368;
			break;
		case 19:
		case 20:
		case 26:
		case 38:
		case 46:
		case 50:
			y = 146;
			break;
		case 22:
		case 24:
		case 27:
		case 41:
		case 45:
			y = 144;
			break;
		case 31:
			y = 254;
			break;
		case 36:
			y = 230;
			break;
		case 39:
			y = 152;
			break;
		case 42:
			y = 234;
			break;
		case 43:
		case 44:
			y = 182;
			break;
		case 47:
			y = 300;
			break;
		case 48:
			y = 180;
			break;
		case 51:
			y = 332;
			break;
		case 52:
			y = 220;
			break;
		default:
			y = 0;
			break;
		}
		return y;
	}

}

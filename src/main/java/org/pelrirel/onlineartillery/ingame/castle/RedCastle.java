/*
 * Places the red castle on the right side of the map at a fixed x, with a per-map and per-terrain
 * y taken from three lookup tables. It also mirrors its atlas regions horizontally and limits
 * cannon aim to angles between 90 and 180 degrees. The base Castle constructor calls every
 * override here before this class's constructor body runs, so they may rely only on static
 * constants and the base class's fields.
 */
package org.pelrirel.onlineartillery.ingame.castle;

import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.ingame.view.MessageBubble;

public class RedCastle extends Castle {

	/**
	 * X of the castle's bottom centre. With the group width of 88, the left edge sits at 944.
	 */
	private static final int CASTLE_X = 988;

	public RedCastle(int castleId, int mapNumber, int terrainId) {
		super(castleId, mapNumber, terrainId);
	}

	@Override
	protected void setFlagPosition() {
		// Only called when the atlas has a flag region, so flag is non-null here.
		flag.setPosition(castleType.flagX(), castleType.flagY());
	}
	@Override
	protected String getFlagName() {
		return "flag_red";
	}
	@Override
	protected void setMessagePosition(MessageBubble message) {
		// The bubble's bottom-right corner is pinned to the castle's left edge at its vertical
		// centre, so the bubble extends to the left of the castle.
		message.setPosition(getX(), getY(Align.center), Align.bottomRight);
	}
	@Override
	protected void initCastle(int selectedMapNumber, int terrainId) {
		// Runs from the base constructor after the wall exists; getCastleY picks the mountain,
		// desert or winter table from terrainId.
		setPosition(CASTLE_X, getCastleY(selectedMapNumber, terrainId), Align.bottom);
		cannon.setPosition(castleType.cannonX() + cannon.getHeight(), castleType.cannonY(), Align.bottomRight);
		// The starting angle lies inside the 90 to 180 range that clampAngle keeps.
		cannon.setRotation(135);
		cannonRamp.setPosition(castleType.rampX(), castleType.rampY(), Align.bottomRight);
		// The wall's top centre goes 27 left of the castle's left edge and 13 below its bottom.
		// For example, with the left edge at 944 and bottom at 150, it lands at (917, 137).
		wall.setPosition(getX(Align.left) - WALL_OFFSET, getY() + WALL_START_Y, Align.top);
		// Must run exactly once per atlas, because flip toggles: a second call would restore the
		// original orientation. Each castle loads its own atlas, so other castles are unaffected.
		flipCastles();
	}

	private void flipCastles() {
		castleAtlas.findRegion("ramp").flip(true, false);
		for (int i = 0; i < castleStates.size; i++) {
			castleStates.get(i).flip(true, false);
		}
	}

	/**
	 * Input comes from Vector2.angle(), in degrees. Values in [0,90) or (315,360] snap to 90, and
	 * (180,315] snaps to 180. Anything from 90 to 180 passes through unchanged. For example, 30
	 * gives 90, 200 gives 180 and 120 stays 120.
	 */
	@Override
	protected float clampAngle(float angle) {
		if (90 > angle && angle >= 0 || 360 >= angle && angle > 315) {
			angle = 90;
		} else if (180 < angle && angle <= 315) {
			angle = 180; 
		}
		return angle;
	}

	/**
	 * Returns the bottom y for the castle on mountain terrain. A map number with no case, such as
	 * 1, 12 or 49, leaves y at 0.
	 */
	@Override
	protected float getMountainY(int mapNumber) {
		float y = 0;

		switch (mapNumber) {
		case 3:
			y = 150;
			break;
		case 18:
		case 2:
		case 6:
		case 31:
			y = 152;
			break;
		case 4:
			y = 150;
			break;
		case 5:
			y = 150;
			break;
		case 7:
			y = 150;
			break;
		case 8:
			y = 148;
			break;
		case 9:
			y = 148;
			break;
		case 10:
			y = 154;
			break;
		case 11:
			y = 144;
			break;
		case 13:
			y = 144;
			break;
		case 14:
			y = 148;
			break;
		case 15:
			y = 146;
			break;
		case 19:
			y = 280;
			break;
		case 20:
			y = 258;
			break;
		case 21:
			y = 262;
			break;
		case 22:
			y = 256;
			break;
		case 24:
			y = 260;
			break;
		case 25:
			y = 376;
			break;
		case 26:
			y = 366;
			break;
		case 27:
			y = 360;
			break;
		case 30:
			y = 372;
			break;
		case 32:
			y = 256;
			break;
		case 33:
			y = 150;
			break;
		case 34:
			y = 376;
			break;
		case 35:
			y = 234;
			break;
		case 36:
			y = 150;
			break;
		case 37:
			y = 150;
			break;
		case 38:
			y = 136;
			break;
		case 39:
			y = 150;
			break;
		case 40:
			y = 142;
			break;
		case 41:
			y = 254;
			break;
		case 42:
			y = 148;
			break;
		case 43:
			y = 184;
			break;
		case 44:
			y = 184;
			break;
		case 45:
			y = 148;
			break;
		case 46:
			y = 148;
			break;

		case 47:
			y = 180;
			break;

		case 48:
			y = 300;
			break;

		case 50:
			y = 236;
			break;

		case 51:
			y = 224;
			break;

		case 52:
			y = 334;
			break;

		}

		return y;
	}

	@Override
	protected float getWinterY(int mapNumber) {
		float y = 0;

		switch (mapNumber) {

		case 2:
		case 3:
		case 5:
		case 36:
		case 37:
			y = 148;
			break;
		case 4:
			y = 150;
			break;
		case 6:
			y = 148;
			break;
		case 7:
			y = 146;
			break;
		case 8:
			y = 146;
			break;
		case 9:
			y = 146;
			break;
		case 10:
			y = 150;
			break;
		case 11:
			y = 144;
			break;
		case 13:
			y = 146;
			break;
		case 14:
			y = 146;
			break;
		case 15:
			y = 142;
			break;

		case 18:
			y = 150;
			break;

		case 19:
			y = 280;
			break;
		case 20:
			y = 258;
			break;
		case 21:
			y = 260;
			break;
		case 22:
			y = 256;
			break;
		case 24:
			y = 260;
			break;
		case 25:
			y = 374;
			break;
		case 26:
			y = 364;
			break;
		case 27:
			y = 360;
			break;
		case 30:
			y = 372;
			break;
		case 31:
			y = 148;
			break;
		case 32:
			y = 256;
			break;
		case 33:
			y = 148;
			break;
		case 34:
			y = 376;
			break;
		case 35:
			y = 232;
			break;
		case 38:
			y = 134;
			break;
		case 39:
			y = 150;
			break;
		case 40:
			y = 144;
			break;
		case 41:
			y = 256;
			break;
		case 42:
			y = 148;
			break;
		case 43:
			y = 182;
			break;
		case 44:
			y = 180;
			break;
		case 45:
			y = 146;
			break;
		case 46:
			y = 144;
			break;

		case 47:
			y = 180;
			break;

		case 48:
			y = 302;
			break;

		case 50:
			y = 234;
			break;

		case 51:
			y = 228;
			break;

		case 52:
			y = 334;
			break;

		}

		return y;
	}

	@Override
	protected float getDesertY(int mapNumber) {
		float y = 0;

		switch (mapNumber) {
		case 3:
		case 18:
			y = 150;
			break;
		case 2:
			y = 152;
			break;
		case 4:
			y = 148;
			break;
		case 5:
			y = 146;
			break;
		case 6:
			y = 148;
			break;
		case 7:
			y = 148;
			break;
		case 8:
			y = 146;
			break;
		case 9:
			y = 144;
			break;
		case 10:
			y = 148;
			break;
		case 11:
			y = 144;
			break;
		case 13:
			y = 144;
			break;
		case 14:
			y = 146;
			break;
		case 15:
			y = 144;
			break;
		case 19:
			y = 280;
			break;
		case 20:
			y = 258;
			break;
		case 21:
			y = 260;
			break;
		case 22:
			y = 254;
			break;
		case 24:
			y = 260;
			break;
		case 25:
			y = 374;
			break;
		case 26:
			y = 364;
			break;
		case 27:
			y = 360;
			break;
		case 30:
			y = 372;
			break;
		case 31:
		case 36:
			y = 148;
			break;
		case 32:
			y = 256;
			break;
		case 33:
			y = 150;
			break;
		case 34:
			y = 374;
			break;
		case 35:
			y = 230;
			break;

		case 37:
			y = 142;
			break;

		case 38:
			y = 136;
			break;
		case 39:
			y = 150;
			break;
		case 40:
			y = 146;
			break;
		case 41:
			y = 256;
			break;
		case 42:
			y = 146;
			break;
		case 43:
			y = 182;
			break;
		case 44:
			y = 182;
			break;
		case 45:
			y = 146;
			break;
		case 46:
			y = 144;
			break;

		case 47:

			y = 180;
			break;

		case 48:
			y = 300;
			break;

		case 50:
			y = 232;
			break;

		case 51:
			y = 220;
			break;

		case 52:
			y = 332;
			break;

		}

		return y;
	}
}

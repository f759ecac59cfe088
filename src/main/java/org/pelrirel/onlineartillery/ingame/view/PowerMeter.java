/*
 * Fill image whose visible height swings between empty and full while running. The swing period is
 * set on each start() from a persisted shot count, so the meter speeds up over the first 100
 * shots.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.math.MathUtils;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.ScissorsImage;

public class PowerMeter extends ScissorsImage {

	private float counter;

	private float time;
	private static final float MAX_TIME = 1.12f;
	private static final float MIN_TIME = 0.7f;

	/**
	 * Equals MAX_TIME minus MIN_TIME.
	 */
	private static final float TIME_DIFF = 0.42000002f;
	private static final float MAX_SLOW_SHOOTS = 100f;
	private static final String SHOOTS_COUNT = "total_shoots_made";

	private static final float MAX_VALUE = 3.5f;

	private boolean update;
	private float direction = 1;
	private final PreferencesManager prefs = PreferencesManager.getInstance();
	private boolean useSlowPower;

	public PowerMeter() {
		super(AssetsManager.getInstance().getGameRegion("gauge_fill"));
	}

	@Override
	public void act(float d) {
		super.act(d);
		if (update) {
			counter += direction * d;

			// The counter can overshoot slightly past either end before it reverses, and getPower
			// clamps that.
			if (counter > time || counter < 0) {
				direction *= -1;
			}

			updateBounds(getX(), getY(), getWidth(), counter / time * getHeight());
		}
	}

	public void start() {
		update = true;
		rect.setHeight(0);
		counter = 0;
		direction = 1;

		// The meter speeds up gradually over the first shots
		int shoots = prefs.getInteger(SHOOTS_COUNT, 0);
		if (shoots >= MAX_SLOW_SHOOTS) {
			time = MIN_TIME;
		} else {
			// Uses float division because MAX_SLOW_SHOOTS is a float, so 50 shots gives 1.12 - 0.5
			// * 0.42 = 0.91 seconds per sweep.
			time = MAX_TIME - shoots / MAX_SLOW_SHOOTS * TIME_DIFF;
			prefs.putInteger(SHOOTS_COUNT, ++shoots);
		}
		
		// Overrides the computed time, but the shot count has already been incremented.
		if (useSlowPower) {
			time = MAX_TIME;
		}

	}

	public float height() {
		return rect.getHeight();
	}

	public float getPower() {
		update = false;
		// Stops the swing and scales the fill fraction to 0 to 3.5, so a counter of 0.455 with a
		// time of 0.91 yields 1.75.
		return MathUtils.clamp(counter / time * MAX_VALUE, 0, MAX_VALUE);
	}

	public void setUseSlowPower(boolean useSlowPower) {
		this.useSlowPower = useSlowPower;
	}
}

/*
 * Shows a turn countdown bar made of a glow, a bar background and a clipped fill image, laid out
 * from the left or, when flipped, mirrored from the right. After start, act shrinks the fill in
 * proportion to the seconds left out of 19 until the time runs out. stopTimer halts the countdown
 * and resets the bar to full.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.ScissorsImage;

public class InGameTimer extends Group {

	/**
	 * Length of a turn in seconds; act divides the remaining time by it.
	 */
	private static final int ROUND_DURATION = 19;
	private ScissorsImage fill;
	private float timeLeft;
	private boolean flip;
	/**
	 * start sets this and stopTimer clears it; act counts down only while it is true.
	 */
	private boolean update;
	private TextureRegion bgRegion, fillRegion;

	public InGameTimer(boolean flip) {
		this.flip = flip;

		final AssetsManager am = AssetsManager.getInstance();

		// Glow behind the bar, red for the flipped side, blue otherwise
		String glowColor = flip ? "img_time_bar_red_glow"
				: "img_time_bar_blue_glow";
		AdditiveImage glow = new AdditiveImage(am.getGameRegion(glowColor));

		// The group takes the glow's size, and the bar and fill are centred vertically in it.
		setSize(glow.getWidth(), glow.getHeight());
		addActor(glow);

		bgRegion = am.getGameRegion("img_time_bar");
		Image bg = new Image(bgRegion);
		fillRegion = am.getGameRegion("img_time");
		fill = new ScissorsImage(fillRegion);

		if (flip) {
			bg.setPosition(getWidth(), getHeight() / 2, Align.right);
			// The fill is inset 9 units from the bar's outer end on either side.
			fill.setPosition(getWidth() - 9, getHeight() / 2, Align.right);
		} else {
			bg.setPosition(0, getHeight() / 2, Align.left);
			fill.setPosition(9, getHeight() / 2, Align.left);
		}

		addActor(bg);
		addActor(fill);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (update && timeLeft > 0) {
			timeLeft -= delta;
			// With 9.5 of 19 seconds left, percent is 0.5. Unflipped, the width passed to
			// updateBounds halves. Flipped, the left edge moves right by half the width, so the
			// remainder stays anchored at the right end.
			float percent = timeLeft / ROUND_DURATION;
			if (flip) {
				fill.updateBounds(
						fill.getX() + fill.getWidth() * (1f - percent),
						fill.getY(), fill.getWidth(), fill.getHeight());
			} else {
				fill.updateBounds(fill.getX(), fill.getY(), fill.getWidth()
						* percent, fill.getHeight());
			}
		}
	}

	public void start() {
		update = true;
		resetTimer();
	}

	public void stopTimer() {
		update = false;
		resetTimer();
	}

	private void resetTimer() {
		timeLeft = ROUND_DURATION;
		// Flipping changes the region object itself, so each reset reapplies the orientation from
		// the region's current state. The bounds then go back to the full fill.
		flipRegion(bgRegion);
		flipRegion(fillRegion);
		fill.updateBounds(fill.getX(), fill.getY(), fill.getWidth(),
				fill.getHeight());
	}

	private void flipRegion(TextureRegion region) {
		// Flips only when the current state disagrees with the flag, since flipping twice would
		// restore the original.
		if (flip && !region.isFlipX()) {
			region.flip(true, false);
		} else if (!flip && region.isFlipX()) {
			region.flip(true, false);
		}
	}
}

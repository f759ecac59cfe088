/*
 * Makes a skin-styled button that grows by 10 percent around its center on touch-down and shrinks
 * back on touch-up, playing a sound chosen from its style name. The constructor attaches the touch
 * listener, and a disabled button ignores the press entirely. An optional overlay image fades in
 * and out forever and is hidden while the button is held.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;

/**
 * Button that grows while pressed and plays a sound on release.
 *
 */
public class ScalableButton extends Button {
	private static final float SCALE_COEFFICIENT = 1.1f;
	private float previousWidth;
	private float previousHeight;
	/**
	 * Set true whenever the touch listener is attached; mute clears it, silencing the button while
	 * keeping the scaling.
	 */
	private boolean hasSound;
	private AdditiveImage pulsingImage;

	public ScalableButton(String style) {
		super(AssetsManager.getInstance().getSkin(), style);
		addListener(style);
	}

	public ScalableButton(Drawable up, Drawable down, Drawable checked) {
		super(up, down, checked);
		// A button built from drawables has no style name, so the empty string makes getSound
		// return the default sound.
		addListener("");
	}

	protected void addListener(final String style) {
		hasSound = true;
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true only for enabled buttons also decides whether touchUp arrives,
				// since scene2d sends touchUp only to listeners whose touchDown returned true.
				// This pairs each grow with exactly one shrink.
				boolean click = false;
				if (!isDisabled()) {
					if (pulsingImage != null) {
						pulsingImage.setVisible(false);
					}
					scale(SCALE_COEFFICIENT);
					click = true;
				}
				return click;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Dividing by the same coefficient undoes the grow: width 100 becomes 110 and then
				// 100 again, up to float rounding.
				scale(1 / SCALE_COEFFICIENT);
				if ((getSound(style) != null) && hasSound) {
					AudioManager.getInstance().playSound(getSound(style));
				}
				if (pulsingImage != null) {
					pulsingImage.setVisible(true);
				}
			}
		});
	}

	public void mute() {
		hasSound = false;
	}

	private void setPreviousSizes() {
		previousWidth = getWidth();
		previousHeight = getHeight();
	}

	/**
	 * Scales the button by the given coefficient.
	 * 
	 * <p>Keeps the button's center after scaling.</p>
	 * 
	 * @param coefficient the given percentage coefficient
	 */
	protected void scale(float coefficient) {
		setPreviousSizes();
		setSize(getWidth() * coefficient, getHeight() * coefficient);
		// Shifting by half the size change keeps the center fixed: a 100 x 50 button at (0, 0)
		// scaled by 1.1 becomes 110 x 55 at (-5, -2.5), so its center stays at (50, 25).
		setPosition(
				getX() + (previousWidth - getWidth()) / 2, 
				getY() + (previousHeight - getHeight()) / 2);
	}

	/**
	 * Picks the type of sounds which button produces.
	 * 
	 * @param style
	 *        - the style of the button which decides its' sound
	 * @return type of sound
	 */
	protected String getSound(String style) {
		// Default sound for any style not listed below. "info" yields null, which touchUp treats
		// as silence.
		String sound = "audio/btn_4.ogg";
		switch (style) {
		case "info":
			sound = null;
			break;
		case "cannon":
		case "diamond":
		case "button_packs":
		case "button_inventory":
		case "bottom_cannonball":
		case "people_online":
		case "people_online1":
		case "people_online2":
		case "people_online3":
			sound = "audio/btn_12.ogg";
			break;
		default:
			break;
		}
		return sound;
	}

	public void updatePulsing(boolean pulse, String drawableName) {
		if (pulse) {
			// The overlay is created once, so drawableName matters only on the first pulsing call.
			if (pulsingImage == null) {
				pulsingImage = new AdditiveImage(getSkin().getRegion(
						drawableName));
			}

			addActor(pulsingImage);
			// clear drops earlier actions before the new forever loop is added, so repeated calls
			// do not stack fade loops.
			pulsingImage.clear();
			pulsingImage.addAction(Actions.forever(Actions.sequence(
					Actions.fadeOut(1f), 
					Actions.fadeIn(1f))));
		} else if (pulsingImage != null) {
			// Removing the overlay keeps the instance, so pulsing can resume later with the same
			// image.
			pulsingImage.remove();
		}
	}
}

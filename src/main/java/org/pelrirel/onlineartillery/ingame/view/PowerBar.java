/*
 * Power gauge overlay made of a frame image, a PowerMeter fill and a thumb image that act() keeps
 * on the fill's top edge. start() shows the group and starts the meter. getPower() hides it and
 * reads the value, which also stops the meter. An optional tutorial hint marks a target power on
 * the gauge.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class PowerBar extends Group {

	private Image thumb;
	private PowerMeter power;
	private Image tutHint;

	public PowerBar() {
		setSize(68, 317);
		setPosition(1020, 142);
		setVisible(false);
		setTouchable(Touchable.disabled);
		
		AssetsManager assets = AssetsManager.getInstance();

		Image bg = new Image(assets.getGameRegion("gauge_frame"));
		addActor(bg);

		power = new PowerMeter();
		power.setPosition(getWidth() / 2, 26, Align.bottom);
		addActor(power);

		thumb = new Image(assets.getGameRegion("gauge_top"));
		thumb.setPosition(getWidth() / 2, power.getY(), Align.bottom);
		addActor(thumb);
	}

	public void hideHint() {
		if (tutHint != null && tutHint.hasParent()) {
			tutHint.remove();
		}
	}

	public void showHint(float power) {
		if (tutHint == null) {
			tutHint = new Image(
					AssetsManager.getInstance().getGameRegion("tutorial_power_bar_light"));
		}
		if (!tutHint.hasParent()) {
			addActor(tutHint);
			// Raising the meter and thumb keeps the newly added hint drawn behind them.
			this.power.toFront();
			thumb.toFront();
		}
		// Maps a power in the meter's 0 to 3.5 range onto the fill's height, so a power of 1.75
		// puts the hint halfway up the fill area.
		float y = this.power.getY() + this.power.getHeight() / 3.5F * power;
		tutHint.setPosition(getWidth() / 2, y, Align.center);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (isVisible()) {
			thumb.setY(power.getY() + power.height());
		}
	}

	public void start() {
		power.start();
		setVisible(true);
	}

	public float getPower() {
		hide();
		return power.getPower();
	}

	public void hide() {
		setVisible(false);
	}

	public PowerMeter getPowerMeter() {
		return power;
	}

}

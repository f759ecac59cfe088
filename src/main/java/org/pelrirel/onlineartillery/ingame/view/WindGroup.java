/*
 * Wind indicator in the top-left corner that shows the wind value as text and a flag facing left
 * for negative wind. update swoops the panel off screen and back and installs a new value;
 * addModuleWind then pushes that value further from zero. dispose releases the font built for the
 * label.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;

public class WindGroup extends Group implements Disposable {

	// fields
	private TextureRegion flagImg;
	private Label wind;
	private int windSpeed;
	private boolean isNegative;

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
	}

	public WindGroup() {

		setSize(105, 107);
		setPosition(0, 640, Align.topLeft);

		// Wind bar
		AssetsManager assets = AssetsManager.getInstance();
		Image img = new Image(assets.getGameRegion("wind_bar"));
		addActor(img);
		// The wind bar image's size replaces the group's size, so the earlier 105x107 only served
		// the first top-left placement.
		setSize(img.getWidth(), img.getHeight());

		// Wind flag
		flagImg = assets.getGameRegion("wind");
		img = new Image(flagImg);
		img.setPosition(48, 15, Align.bottom);
		addActor(img);

		initLabel();
	}

	private void initLabel() {
		BitmapFont font = new BitmapFont(Gdx.files.internal("skin/fonts/windFont.fnt"));
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
		wind = new Label("", style);
		wind.setAlignment(Align.center);
		wind.setPosition(48, 75, Align.center);
		addActor(wind);
	}

	/**
	 * Moves the panel to (-width, height + 640), above and to the left of the stage, over 0.4 s,
	 * then brings it back to the top-left over 0.8 s. The value and flag change at once, not when
	 * the panel returns.
	 */
	public void update(final int w) {
		addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						AudioManager.getInstance().playSound("audio/holder_appear.ogg");
					}
				}),
				Actions.moveTo(-getWidth(), getHeight() + 640, 0.4f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						AudioManager.getInstance().playSound("audio/holder_disappear.ogg");
					}
				}),
				Actions.moveTo(0, 640 - getHeight(), 0.8f)));
		windSpeed = w;
		// The sign is fixed here, and a later addModuleWind grows the magnitude in this direction.
		isNegative = w < 0;
		updateWind();
	}

	private void updateWind() {
		wind.setText(String.valueOf(windSpeed));
		wind.setAlignment(Align.center);

		// flag points left for negative wind, right otherwise
		if (windSpeed >= 0 && flagImg.isFlipX()) {
			flagImg.flip(true, false);
		} else if (windSpeed < 0 && !flagImg.isFlipX()) {
			flagImg.flip(true, false);
		}
	}

	/**
	 * Adds value away from zero in the direction set by update: with wind -3, a value of 2 gives
	 * -5, and with wind 3 it gives 5. Wind 0 counts as positive.
	 */
	public void addModuleWind(int value) {
		if (isNegative) {
			windSpeed -= value;
		} else {
			windSpeed += value;
		}
		updateWind();
	}

	public int getValue() {
		return windSpeed;
	}

	@Override
	public void dispose() {
		wind.getStyle().font.dispose();
	}
}

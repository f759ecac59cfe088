/*
 * Shows a chat bubble next to a player with a localized emoticon message, mirrored when flip is
 * set. The bubble starts hidden. show mirrors it, makes it visible and removes it from its parent
 * after four seconds, and shake wobbles it while actions are pending.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class MessageBubble extends Group {

	private Label text;
	private LocalizationManager languages;
	private TextureRegion bubble;
	private boolean flip;

	public MessageBubble(int id, boolean flip) {
		this.flip = flip;
		AssetsManager am = AssetsManager.getInstance();
		// Touch is disabled so the bubble never takes input meant for actors beneath it.
		setTouchable(Touchable.disabled);
		bubble = am.getGameRegion("chat_bubble");
		Image bg = new Image(bubble);
		setSize(bg.getWidth(), bg.getHeight());
		// The centre origin makes the shake rotate around the middle and gives the text its
		// anchor.
		setOrigin(getWidth() / 2, getHeight() / 2);
		addActor(bg);

		Skin skin = am.getSkin();
		languages = LocalizationManager.getInstance();
		// Each id has two message variants picked at random: id 3 reads key emoticon30 or
		// emoticon31.
		String msg = languages.getString(CustomLocale.defaultFormat(
				"emoticon%d%d", id, MathUtils.random(0, 1)));
		text = new Label(msg, skin, "normal_font", skin
				.getColor("blackFont"));
		text.setScale(0.9f);
		text.setAlignment(Align.center);
		// The text is centred 3 units above the bubble's middle.
		text.setPosition(getOriginX(), getOriginY() + 3, Align.center);

		addActor(text);
		setVisible(false);
	}

	public void shake() {
		// Shakes only while actions are pending, such as the timed removal that show adds. Each
		// cycle rotates -5, +10 and -5 degrees, net zero, over 0.2 seconds, and the cycle runs
		// twice.
		if (getActions().size > 0) {
			addAction(Actions.repeat(
					2,
					Actions.sequence(Actions.rotateBy(-5f, 0.05f),
							Actions.rotateBy(10f, 0.1f),
							Actions.rotateBy(-5f, 0.05f))));
		}
	}

	public void show() {
		flipBubble();
		setVisible(true);
		// After 4 seconds the bubble is removed from its parent.
		addAction(Actions.sequence(Actions.delay(4.0f), Actions.removeActor()));
	}
	
	private void flipBubble() {
		// Flips only when the region's state disagrees with the flag, so repeated shows keep the
		// same orientation.
		if (flip && !bubble.isFlipX()) {
			bubble.flip(true, false);
		} else if (!flip && bubble.isFlipX()) {
			bubble.flip(true, false);
		}
	}

	/**
	 * Picks a new random variant for id, like the constructor, and re-centres the label.
	 */
	public void setMessage(int id) {
		String msg = languages.getString(CustomLocale.defaultFormat(
				"emoticon%d%d", id, MathUtils.random(0, 1)));
		text.setText(msg);
		text.setAlignment(Align.center);
	}
}

/*
 * Radial emote menu: eight emote buttons fan out in a circle around a centre arrow button and
 * collapse back into it. Clicking an emote sends an EMOTICON request with the emote and sender
 * ids, hides the enemy castle's message, shows the emote over the player's own castle and closes
 * the menu. Indexes 0 to 7 in buttons are the emotes and the last is the arrow; show and hide loop
 * to size - 1 so the arrow never moves.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.pelrirel.onlineartillery.ingame.castle.Castle;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.smartfox.SFSRequest;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

/**
 * 
 * @description Class which represents chat group to send emoticon messages to opponent
 *
 */
public class ChatGroup extends Group {

	/**
	 * Distance from the group's centre at which the emote buttons settle.
	 */
	private static final float RADIUS = 120f;
	private Array<Button> buttons;
	/**
	 * Cached on the first emote click, so it stays null until then.
	 */
	private Castle myCastle;
	private AssetsManager assets;

	public ChatGroup() {
		setSize(250, 250);
		setTouchable(Touchable.childrenOnly);
		assets = AssetsManager.getInstance();
		addButtons();
		// The group starts visible, so this silently stacks every emote at the centre,
		// transparent, before first use.
		hide(false);
	}
	
	private void addButtons() {
		buttons = new Array<Button>(9);
        for (int i = 0;  i < 8; i++) {
            addButton(i);
        }
		addArrowBtn();
	}
	
	private void addButton(final int id) {
		// Each id selects its own skin style, for example id 3 uses "emote3".
		Button b = new Button(assets.getSkin(), CustomLocale.defaultFormat("emote%s", id));
		buttons.add(b);
		b.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick(id);
			}
		});
		addActor(b);
	}
	
	private void onClick(int id) {
		sendEmoticonRequest(id);
		if (myCastle == null) {
			myCastle = GameScreen.instance.getGameLayer().getMyCastle();
		}
		GameScreen.instance.getGameLayer().getEnemyCastle().hideMessage();
		myCastle.showMessage(id);
		hide(true);
	}
	
	private void sendEmoticonRequest(int id) {
		SFSObject params = new SFSObject();
		params.putInt("emoteId", id);
		params.putInt("senderId", UserVariables.getInstance().getId());
		InGameServer.sendRequest(SFSRequest.EMOTICON, params);
	}
	
	private void addArrowBtn() {
		Button b = new Button(assets.getSkin(), "chat_arrow");
		b.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		b.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide(true);
			}
		});
		buttons.add(b);
		addActor(b);
	}
	
	public void show() {
		// While the player's own castle still shows a message, the message shakes and the menu
		// stays closed. Because myCastle is set only after the first click, the first call always
		// opens the menu.
		if (myCastle != null && myCastle.hasMessage()) {
			myCastle.getMessage().shake();
		} else {
			for (int i = 0; i < buttons.size - 1; i++) {
				buttons.get(i).clearActions();
				moveButtonToAngle(buttons.get(i), i);
			}
			AudioManager.getInstance().playSound("audio/slide_panel_c_open.ogg");
			setVisible(true);
		}
	}

	/**
	 * Places the button on a circle, 45 degrees clockwise per id: id 0 sits right of centre at x =
	 * 125 + 120 - w/2, and id 2 sits below it at angle -90. The start delay grows by 0.05 s per
	 * id, so id 7 begins 0.35 s after id 0.
	 */
	private void moveButtonToAngle(Button button, int id) {
		final int angle = -45 * id;
		float x = getWidth() / 2 + MathUtils.cosDeg(angle) * RADIUS - button.getWidth() / 2;
		float y = getHeight() / 2 + MathUtils.sinDeg(angle) * RADIUS - button.getHeight() / 2;
		button.addAction(Actions.sequence(Actions.delay(0.05f * id), Actions.parallel(Actions.fadeIn(0.1f),
				Actions.moveTo(x, y, 1.5f, Interpolation.elasticOut))));
	}

	/**
	 * Runs only while visible. Each emote becomes transparent at once and jumps back to the centre
	 * without a tween, ready for the next fan-out.
	 */
	public void hide(boolean playSound) {
		if (isVisible()) {
			for (int i = 0; i < buttons.size - 1; i++) {
				buttons.get(i).clearActions();
				buttons.get(i).addAction(
						Actions.sequence(Actions.fadeOut(0f),
								Actions.moveTo(getWidth() / 2 - buttons.get(i).getWidth() / 2, getHeight() / 2 - buttons.get(i).getHeight() / 2)));
			}
			if (playSound) {
				AudioManager.getInstance().playSound("audio/menu_bubble_close.ogg");
			}
			setVisible(false);
		}
	}

}

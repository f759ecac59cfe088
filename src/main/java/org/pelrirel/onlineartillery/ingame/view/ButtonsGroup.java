/*
 * Slide-out panel of four buttons on the right side of the stage (shop, music, sound and
 * disconnect), opened and closed by an arrow button. The buttons start collapsed just off the
 * panel's right edge and spring out one after another when the arrow toggles the visible flag;
 * closing slides them all back to the arrow. moveButtons picks buttons by index, so the order of
 * the add calls in the constructor fixes which target each one gets. hideButtons lets outside code
 * close the panel.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.MusicButton;
import org.pelrirel.onlineartillery.view.ScalableButton;
import org.pelrirel.onlineartillery.view.SoundButton;
import org.pelrirel.onlineartillery.view.dialog.ShopDialog;

/**
 * 
 * @description 
 * Class which represents group containing main buttons on the right side of stage
 * 
 */
public class ButtonsGroup extends Group {

	private ScalableButton arrow;
	/**
	 * True while the buttons are shown; only the arrow click and hideButtons change it.
	 */
	private boolean visible;
	private PreferencesManager prefs;
	private Array<ScalableButton> buttons;
	public static final float SHOW_DURATION = 1.4f;
	public static final int X_OFFSET = 50;

	/**
	 * The add order sets the indexes 0 to 3 in buttons (ball, music, sound, disconnect) that
	 * moveButtons relies on. The arrow is added last and is kept out of that array.
	 */
	public ButtonsGroup() {
		setSize(160, 320);
		setTouchable(Touchable.childrenOnly);
		setPosition(1151, 320, Align.right);
		prefs = PreferencesManager.getInstance();
		buttons = new Array<ScalableButton>(4);
		addBallBtn();
		addMusicBtn();
		addSoundBtn();
		addDisconnectBtn();
		addArrowBtn();
	}

	private void addBallBtn() {
		// While the first-game tutorial flag is set, the shop button is both untouchable and drawn
		// disabled.
		boolean isInTutorial = PreferencesManager.getInstance().getBoolean("show_tutorial_first_game", false);
		ScalableButton ball = new ScalableButton("ball_button");
		// Right-aligned at x = 160 + 50 = 210, which places the collapsed button just outside the
		// group's 160-wide area at mid height 160.
		ball.setPosition(getWidth() + 50, getHeight() / 2, Align.right);
		ball.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
                GameScreen.instance.openDialog(new ShopDialog(true, false));
			}
		});
		ball.setTouchable(isInTutorial ? Touchable.disabled : Touchable.enabled);
		ball.setDisabled(isInTutorial);
		buttons.add(ball);
		addActor(ball);
	}

	private void addMusicBtn() {
		boolean musicOff = prefs.getBoolean("music", false);
		MusicButton music = new MusicButton();
		music.setPosition(getWidth() + 50, getHeight() / 2, Align.right);
		// The checked state mirrors the stored "music" preference, which defaults to false when it
		// is missing. The sound button does the same with "sound".
		music.setChecked(musicOff);
		buttons.add(music);
		addActor(music);
	}

	private void addSoundBtn() {
		boolean soundOff = prefs.getBoolean("sound", false);
		SoundButton sound = new SoundButton();
		sound.setPosition(getWidth() + 50, getHeight() / 2, Align.right);
		sound.setChecked(soundOff);
		buttons.add(sound);
		addActor(sound);
	}

	private void addDisconnectBtn() {
		ScalableButton disconnect = new ScalableButton("disconnect");
		disconnect.setPosition(getWidth() + 50, getHeight() / 2, Align.right);
		disconnect.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				InGameServer.leaveTutorial();
				InGameServer.disconnect();
                PreferencesManager.getInstance().remove("show_tutorial_first_game");
				// Hook that runs after the server calls and the preference removal; it does
				// nothing here, so a subclass or anonymous override can react to the disconnect.
				onBtnDisconnectClicked();
			}
		});
		buttons.add(disconnect);
		addActor(disconnect);
	}

    public void onBtnDisconnectClicked() {

	}

	private void addArrowBtn() {
		arrow = new ScalableButton("right_toggle");
		arrow.mute();
		arrow.setPosition(getWidth(), getHeight() / 2, Align.right);
		arrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				visible = !visible;
				moveArrow();
				moveButtons();
			}
		});
		addActor(arrow);
	}

	/**
	 * Clears running actions first, so a quick reopen or reclose does not leave two moves fighting
	 * over one button. Opening staggers the starts by 0.1 s (0, 0.1, 0.2 and 0.3 s) and sends the
	 * buttons to (50,240), (0,160), (0,70) and (50,0), an arc that bulges away from the arrow.
	 * Closing moves them all to the arrow's right edge in 0.4 s with no delay.
	 */
	private void moveButtons() {
		int i;
		for (i = 0; i < buttons.size; i++) {
			buttons.get(i).clearActions();
		}
		if (visible) {
			buttons.get(0).addAction(Actions.moveTo(50, 240, SHOW_DURATION, Interpolation.elasticOut));
			buttons.get(1).addAction(
					Actions.sequence(Actions.delay(0.1f), Actions.moveTo(0, 160, SHOW_DURATION, Interpolation.elasticOut)));
			buttons.get(2).addAction(
					Actions.sequence(Actions.delay(0.2f), Actions.moveTo(0, 70, SHOW_DURATION, Interpolation.elasticOut)));
			buttons.get(3).addAction(
					Actions.sequence(Actions.delay(0.3f), Actions.moveTo(50, 0, SHOW_DURATION, Interpolation.elasticOut)));
		} else {
			for (i = 0; i < buttons.size; i++) {
				buttons.get(i).addAction(Actions.moveTo(arrow.getRight(), arrow.getY(), 0.4f));
			}
		}
	}

	/**
	 * Shifts the arrow 15 units left on open and back 15 right on close, so a full toggle leaves
	 * it where it started.
	 */
	private void moveArrow() {
		if (visible) {
			arrow.addAction(Actions.moveBy(-15, 0, 0.2f));
			AudioManager.getInstance().playSound("audio/slide_panel_c_open.ogg");
		} else {
			arrow.addAction(Actions.moveBy(15, 0, 0.3f));
			AudioManager.getInstance().playSound("audio/slide_panel_c_close.ogg");
		}
	}

	/**
	 * Method for closing opened group buttons inside gameView
	 * */
	public void hideButtons() {
		// Does nothing when already closed. It unchecks the arrow so the toggle graphic matches
		// the closed state, then plays the same close animation as a click.
		if (visible) {
			visible = false;
			arrow.setChecked(false);
			moveArrow();
			moveButtons();
		}
	}
}

/*
 * Singleton full-screen transition of two doors with a loading icon, plus an optional loading bar
 * and cancel button. A caller first calls loadAssets(action, showLoadingBar, toPlay, listener) to
 * place the doors and build the bar and button, then act(action) to animate. Closing slides the
 * doors together and, after the same duration as the slide, calls the listener's onDoorsClosed
 * through a Timer task. Opening slides them apart, hides the group and cancels any pending task.
 * Layout is on a 1136 by 640 area, with 568 and 320 as its centre.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdEvent;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class Doors extends Group implements Disposable {
	public static final int CLOSE_DOORS = 1;
	public static final int OPEN_DOORS = 2;
	/**
	 * Loading-bar durations in seconds: 13 when heading into a game, 4 otherwise.
	 */
	public static final float PLAY_GAME_LOADING_TIME = 13f;
	public static final float MENU_SCREEN_LOADING_TIME = 4f;
	private static final float DURATION = 0.4f;

	private static Doors instance;

	private AssetsManager assets;

	private DoorsListener listener;

	private LoadingBarGroup loadingBarGroup;

	private Button cancelButton;

	private Image loadingIcon;
	private Image leftDoor;
	private Image rightDoor;

	private Texture loadingIconTexture;
	private Texture leftDoorTexture;
	private Texture rightDoorTexture;

	private Sound openSound;
	private Sound closeSound;

	/**
	 * Pending onDoorsClosed call; open and cancel both cancel it so a stale close does not fire.
	 */
	private Timer.Task task;

	/**
	 * Lazily built and not synchronized; the first call creates textures, so it must run on the
	 * thread that owns the graphics context.
	 */
	public static Doors getInstance() {
		if (instance == null) {
			instance = new Doors();
		}
		return instance;
	}

	private Doors() {
		loadAssets();
	}

	/**
	 * Each call builds new textures, sounds and door images and adds them beside any earlier ones;
	 * the constructor calls it once.
	 */
	public void loadAssets() {
		loadTextures();

		leftDoor = new Image(leftDoorTexture);
		addActor(leftDoor);

		rightDoor = new Image(rightDoorTexture);
		addActor(rightDoor);

		loadingIcon = new Image(loadingIconTexture);
		addActor(loadingIcon);

		openSound = Gdx.audio.newSound(Gdx.files.internal("audio/splash_screen_opens.ogg"));
		closeSound = Gdx.audio.newSound(Gdx.files.internal("audio/splash_screen_close.ogg"));
	}

	private void loadTextures() {
		leftDoorTexture = getTexture("left_door");
		rightDoorTexture = getTexture("right_door");
		loadingIconTexture = getTexture("loading_icon");
	}

	/**
	 * Reads loadingBarGroup, so a bar must already exist, and the first loadAssets call needs
	 * showLoadingBar true.
	 */
	private void initDoors(int actionNumber, DoorsListener listener) {
		loadingBarGroup.setOpenDoors(false);
		this.listener = listener;
		assets = AssetsManager.getInstance();

		// CLOSE_DOORS starts the doors off screen ready to slide in; any other action starts them
		// shut in the centre ready to slide out.
		if (actionNumber == CLOSE_DOORS) {
			doorsToCorners();
		} else {
			doorsToCenter();
		}
	}

	private void doorsToCorners() {
		// Left door's bottom-right corner at x 0 puts it just off the left edge, right door's
		// bottom-left at 1136 just off the right edge, and the icon is centred on the left door's
		// inner edge.
		leftDoor.setPosition(0, 0, Align.bottomRight);
		rightDoor.setPosition(1136f, 0, Align.bottomLeft);
		loadingIcon.setPosition(leftDoor.getX() + leftDoor.getWidth() - loadingIcon.getWidth() / 2f, leftDoor.getHeight() / 2f
				- loadingIcon.getHeight() / 2f + 60f);

	}

	private void doorsToCenter() {
		leftDoor.setPosition(0, 0, Align.bottomLeft);
		rightDoor.setPosition(1136f, 0, Align.bottomRight);
		loadingIcon.setPosition(568f - loadingIcon.getWidth() / 2f,
				320f - loadingIcon.getHeight() / 2f + 60f);
	}

	private void chooseAction(int actionNumber) {
		switch (actionNumber) {
		case CLOSE_DOORS:
			close();
			break;
		case OPEN_DOORS:
			open();
		default:
			break;
		}
	}

	private void playSound(Sound sound) {
		// The sound plays only when the "sound" preference reads false.
		if (!PreferencesManager.getInstance().getBoolean("sound")) {
			sound.play();
		}
	}

	private void open() {
		playSound(openSound);
		hideCancelButton();
		loadingBarGroup.setOpenDoors(true);

		addAction(Actions.show());
		rightDoor.addAction(Actions.moveTo(1136f, 0, DURATION));
		leftDoor.addAction(Actions.moveTo(-568f, 0, DURATION));
		// The icon follows the left door's inner edge as it slides away.
		loadingIcon.addAction(Actions.moveTo(-560f + leftDoor.getWidth() - loadingIcon.getWidth()
				/ 2f, 320f - loadingIcon.getHeight() / 2f + 60f,
				DURATION));
		// The whole group hides once the slide ends, and the bar hides after 0.2 s, while the
		// doors are still moving.
		addAction(Actions.sequence(Actions.delay(DURATION), Actions.hide()));
		loadingBarGroup.addAction(Actions.sequence(Actions.delay(0.2f), Actions.hide()));

		// Cancelling here stops a close that has not finished from calling onDoorsClosed after
		// opening has begun.
		if (task != null) {
			task.cancel();
		}
	}

	private void hideCancelButton() {
		if (cancelButton != null) {
			cancelButton.setVisible(false);
		}
	}

	private void close() {
		playSound(closeSound);
		addAction(Actions.show());
		// Closed positions: left door at x 0 and right door at x 565, with the icon centred at x
		// 568 and raised 60 above y 320.
		rightDoor.addAction(Actions.moveTo(565f, 0, DURATION));
		leftDoor.addAction(Actions.moveTo(0, 0, DURATION));
		loadingIcon.addAction(Actions.moveTo(568f - loadingIcon.getWidth() / 2f,
				320f - loadingIcon.getHeight() / 2f + 60f,
				DURATION));

		// Reads the listener field when it runs, so it calls whichever listener initDoors stored
		// last.
		task = new Timer.Task() {
			@Override
			public void run() {
				listener.onDoorsClosed();
			}
		};

		// Fires after the same DURATION as the slide, so the doors are shut when the listener
		// runs.
		Timer.instance().scheduleTask(task, DURATION);
	}

	private void setCancelButtonListener() {
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Passes the button's visibility as withForce; a hidden button only cancels the
				// pending task.
				Doors.this.cancel(cancelButton.isVisible());
			}
		});
	}

	/**
	 * With force it returns to a new MenuScreen, hides the button and bar, disconnects from the
	 * game server and, if the interstitial flag is set, reports a cancel event once and clears the
	 * flag. In every case it cancels the pending close task.
	 */
	public void cancel(boolean withForce) {
		if (withForce) {
			OnlineArtilleryGame game = ((OnlineArtilleryGame) Gdx.app.getApplicationListener());
			game.setScreen(new MenuScreen());
			hideCancelButton();
			loadingBarGroup.hideLoadingBar();
			InGameServer.disconnect();
			PreferencesManager prefs = PreferencesManager.getInstance();
			boolean afterAd = prefs.getBoolean("has_shown_interstitial", false);
			if (afterAd) {
				Map<String, String> params = new HashMap<String, String>(1);
				params.put("method", "interstitialVideo");
				params.put("from", AdOpenedFrom.PLAY.id());
				params.put("event", AdEvent.CANCEL.id());
				HttpService.sendRequestNoResponse("GET", "trackCommercials", params, null);
				prefs.remove("has_shown_interstitial");
			}
		}
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Each call adds a new button as a child; the field then refers to the newest one.
	 */
	private void addCancelButton() {
		assets = AssetsManager.getInstance();

		TextureRegion regionUp = assets.getLocalizedRegion("cancel");
		TextureRegion regionDown = assets.getLocalizedRegion("cancel_glow");

		TextureRegionDrawable drawableUp = new TextureRegionDrawable(regionUp);
		TextureRegionDrawable drawableDown = new TextureRegionDrawable(regionDown);

		Button.ButtonStyle style = new Button.ButtonStyle(drawableUp, drawableDown, null);

		cancelButton = new Button(style);
		setCancelButtonListener();
		cancelButton.setVisible(true);
		addActor(cancelButton);
	}

	public interface DoorsListener {
		void onDoorsClosed();
	}

	@Override
	public void dispose() {
		// Releases only the loading bar group, and only when one exists.
		dispose(loadingBarGroup);
	}

	private void dispose(Disposable disposable) {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	public void act(int action) {
		if (action == CLOSE_DOORS) {
			// On closing, the bar is hidden before the doors start to move.
			loadingBarGroup.hideLoadingBar();
		}
		chooseAction(action);
	}

	/**
	 * For a game, the 13 s time applies and a cancel button is added unless the first-game
	 * tutorial flag is set. Without showLoadingBar the previous bar is reused, so one must already
	 * exist.
	 */
	public void loadAssets(int actionNumber, boolean showLoadingBar, boolean toPlay, DoorsListener listener) {
		float loadingTime = MENU_SCREEN_LOADING_TIME;
		boolean isInTutorial = PreferencesManager.getInstance().getBoolean(
				"show_tutorial_first_game", false);
		if (toPlay) {
			if (!isInTutorial) {
				addCancelButton();
			}
			loadingTime = PLAY_GAME_LOADING_TIME;
		}
		if (showLoadingBar) {
			initLoadingBar();
			loadingBarGroup.showLoadingBar(toPlay, loadingTime);
		}
		loadingBarGroup.setPosition(568f, 80, Align.center);
		initDoors(actionNumber, listener);
		// The bar was added after the button, so the button is brought to the front to stay
		// clickable above it.
		if (!isInTutorial && toPlay) {
			cancelButton.toFront();
		}
	}

	private void initLoadingBar() {
		// The old bar is removed and disposed, so only one bar stays a child.
		if (loadingBarGroup != null) {
			loadingBarGroup.remove();
			loadingBarGroup.dispose();
		}
		loadingBarGroup = new LoadingBarGroup();
		addActor(loadingBarGroup);
	}

	private Texture getTexture(String imageName) {
		String imagePath = CustomLocale.defaultFormat("loading/%s.png", imageName);
		Texture texture = new Texture(Gdx.files.internal(imagePath));
		// Linear filtering keeps the door and icon textures smooth when scaled.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

}

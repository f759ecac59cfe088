/*
 * Base screen that sets up the camera, FitViewport, stage and input routing in show, then calls
 * the subclass's loadAssets. Each render clears the frame, runs update and draws the stage; update
 * polls the AssetsManager and calls init once, on the first frame loading reports done. Open
 * dialogs form a stack in dialogs: openDialog pushes, onDialogClosed pops, and back or escape
 * closes the top one. With no dialog open, two back presses within Constants.DOUBLE_BACK_DURATION
 * schedule notifications and exit.
 */
package org.pelrirel.onlineartillery.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.Languages;
import org.pelrirel.onlineartillery.util.Constants;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.dialog.AbstractDialog;
import org.pelrirel.onlineartillery.view.dialog.IDialog;
import org.pelrirel.onlineartillery.view.dialog.NoInternetDialog;

/** Base screen for all other screens in the game. */
public abstract class AbstractScreen extends InputAdapter implements Screen, IDialog.DialogLifecycleHandler {

	protected OnlineArtilleryGame game;

	protected OrthographicCamera camera;
	protected Viewport viewport;
	protected SpriteBatch batch;
	protected Stage stage;
	protected InputMultiplexer multiplexer;
	protected PreferencesManager preferences;
	protected AudioManager audio;
	protected AssetsManager assets;
	protected boolean assetsLoaded;
	private LocalizationManager language;
	protected Skin skin;
	protected Array<IDialog> dialogs;

	private long lastBack;

	protected abstract void loadAssets();

	protected abstract void init();

	@Override
	public void show() {
		// The application listener is cast to OnlineArtilleryGame, so that must be the listener in
		// use.
		game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		preferences = PreferencesManager.getInstance();
		assets = AssetsManager.getInstance();
		language = LocalizationManager.getInstance();
		camera = new OrthographicCamera(Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT);
		viewport = new FitViewport(Constants.VIRTUAL_WIDTH, Constants.VIRTUAL_HEIGHT, camera);
		batch = new SpriteBatch();
		stage = new Stage(viewport, batch);
		// The screen comes before the stage, so keyDown sees BACK and ESCAPE before any actor
		// does.
		multiplexer = new InputMultiplexer(this, stage);
		Gdx.input.setInputProcessor(multiplexer);
		// Without catching it, Android's back key would leave the app instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
		// On SplashScreen skin and audio stay null.
		if (!(this instanceof SplashScreen)) {
			skin = assets.getSkin();
			audio = AudioManager.getInstance();
		}

		// Runs last so subclasses can use every field set above.
		loadAssets();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(camera.combined);

		update(delta);

		stage.act(delta);

		stage.draw();
	}

	protected void update(float delta) {
		// assetsLoaded keeps init from running more than once; a subclass that overrides update
		// must call super or init never runs.
		if (!assetsLoaded && assets.update()) {
			assetsLoaded = true;
			init();
		}
	}

	protected <S extends AbstractScreen> void setScreen(S screen) {
		game.setScreen(screen);
	}

	/** Returns String associated with the specified key. */
	protected String getString(String key) {
		return language.getString(key);
	}

	/** Returns formatted String associated with the specified key. */
	protected String getFormatString(String key, Object... args) {
		return language.getFormatString(key, args);
	}

	/** Sets the current language locale and loads localization bundles. */
	protected void changeLanguage(Languages lang) {
		language.changeLanguage(lang);
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	/**
	 * The following methods are from InputAdapter and are given more usage in the different Screens.
	 */

	@Override
	public boolean keyDown(int keycode) {
		// Both keys are consumed, but screen-level handling runs only when game.onBackPressed
		// returns true.
		boolean handled = true;
		switch (keycode) {

		case Keys.BACK:
			boolean exit = game.onBackPressed();
			if (exit) {
				onBackPressed();
			}
			return handled;

		case Keys.ESCAPE:
			exit = game.onBackPressed();
			if (exit) {
				onBackPressed();
			}
			return handled;

		default:
			// InputAdapter returns false here, so the multiplexer passes other keys on to the
			// stage.
			handled = super.keyDown(keycode);
		}
		return handled;
	}

	@Override
	public void dispose() {
		// Only the stage and batch are freed here; textures from getTexture belong to the caller.
		stage.dispose();
		batch.dispose();
	}

	protected void hideAllDialogs() {
		if (dialogs != null) {
			for (int i = 0; i < dialogs.size; i++) {
				// Each call closes the dialog on top of the stack through onBackPressed.
				onBackPressed();
			}
		}
	}

	protected void onBackPressed() {
		if (dialogs == null || dialogs.size <= 0) {
			// lastBack starts at 0, so the first press always falls outside the window; for
			// example, with a 2000 ms window, a second press 500 ms after the first exits.
			boolean readyToClose = TimeUtils.timeSinceMillis(lastBack) <= Constants.DOUBLE_BACK_DURATION;
			if (readyToClose) {
				onDoubleBack();
			} else {
				OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
				String message = LocalizationManager.getInstance().getString("doubleTapToast");
				game.showToast(message, false);
				// Stamping the time here starts the window for the second press.
				lastBack = TimeUtils.millis();
			}
		} else {
			// The array is popped in onDialogClosed, not here.
			dialogs.peek().closeDialog();
		}
	}

	protected void onDoubleBack() {
		// Reminders are scheduled before the app exits.
		game.scheduleNotifications();
		Gdx.app.exit();
	}

	protected void showToast(String message, boolean isError) {
		game.showToast(message, isError);
	}

	/**
	 * Adds a specified actor to the stage.
	 */
	protected void addActor(Actor actor) {
		stage.addActor(actor);
	}

	/**
	 * Adds the specified dialog to the screen and creates the dialogs array if it is null. Setups up the dialog to work
	 * with a lifecycle handler.
	 */
	public void openDialog(Actor dialog) {
		openDialog(dialog, 0);
	}

	public void openDialog(Actor dialog, int tabNumber) {
		// A NoInternetDialog is skipped while one is already open; any other dialog is added, and
		// the tab is applied only to AbstractDialog instances.
		if (!containsNoInternetDialog() || !(dialog instanceof NoInternetDialog)) {
			if (dialog instanceof AbstractDialog) {
				((AbstractDialog) dialog).setActiveTab(tabNumber);
			}
			addDialog(dialog);
		}
	}

	private void addDialog(Actor dialog) {
		// Actors that are not IDialog are not added to the stage at all; onDialogOpen fires before
		// the dialog is pushed.
		if (dialog != null && dialog instanceof IDialog) {
			onDialogOpen();
			if (dialogs == null) {
				// Created on first use with room for two dialogs; the Array grows as needed.
				dialogs = new Array<IDialog>(2);
			}
			((IDialog) dialog).addDialogLifecycleHandler(this);
			dialogs.add((IDialog) dialog);
			addActor(dialog);
		}
	}

	private boolean containsNoInternetDialog() {
		if (dialogs != null) {
			for (int i = 0; i < dialogs.size; i++) {
				if (dialogs.get(i) instanceof NoInternetDialog) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pops the last element from the dialogs array.
	 */
	@Override
	public void onDialogClosed(IDialog dialog) {
		// The top entry is popped whichever dialog reports, so dialogs must close in reverse order
		// of opening; an extra call only logs.
		if (dialogs.size > 0) {
			dialogs.pop();
		} else {
			Gdx.app.debug("Crash", "onDialogClosed, is called more than once!!!");
		}
	}

	/** Returns and sets texture with linear filter. */
	protected Texture getTexture(String texturePath) {
		// Linear filtering smooths the texture when the FitViewport scales it.
		Texture texture = new Texture(Gdx.files.internal(texturePath));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	@Override
	public void onDialogOpen() {
		// To be overriden
	}

	public void onSuccessfulPurchase(PurchaseDiamondsResponse response) {
		// To be overriden

	}

	public void giveReward(AdOpenedFrom adOpenedFrom) {
		// To be overriden

	}

	public void interstitialEnded(AdOpenedFrom adOpenedFrom) {
		// To be overriden
	}

	public void updateProfileImage(Texture texture) {
		// To be overriden
	}

	public void closeOto() {
		// To be overriden
	}
}

/*
 * Builds a modal dialog as a scene2d Group covering a 1136x640 area: a dimming image behind an
 * inner dialog group that holds a background, optional tabs, subclass content, a bottom border and
 * a loader, drawn in that order. The constructor plays an opening sound and builds the whole
 * layout, so the abstract hooks setTabs and initContent run before any subclass field initializer
 * or constructor body. The inner group starts below the visible area, slides up with a bounce
 * while the dim fades in, and closeDialog reverses this, schedules removal and notifies an
 * optional lifecycle handler. Removal from a parent triggers dispose, and tab clicks reach
 * updateView through tabChanged and setActiveTab.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.screens.AbstractScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.CannonLoader;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public abstract class AbstractDialog<R extends BaseResponse> extends Group implements
		TabButtonsContainer.OnTabChangedListener, IDialog {

	public static final String BOTTOM_BAR_IMAGE_PATH = "dialog_bottom";
	public static final float DIALOG_BUTTONS_Y = -30; // y position of the bottom buttons

	private static final String DIALOG_BACKGROUND_IMAGE_PATH = "large_dialog";
	private static final String DIALOG_DIM_IMAGE_PATH = "dialogDim";
	private static final String CLOSE_DIALOG_BTN_PATH = "btn_x_dialog";
	private static final String GREEN_BUTTON_STYLE_NAME = "button_green";

	private static final float DIALOG_SHOW_DURATION = 0.6f;
	private static final float DIALOG_HIDE_DURATION = 0.2f;
	private static final float BOTTOM_BAR_X = 8;
	private static final float BOTTOM_BAR_Y = 5;
	private static final float TAB_CONTAINER_Y_FIX = 4;
	private static final float TABS_CONTAINER_LEFT_MARGIN = 20;

	protected Actor contentView;
	protected TabButtonsContainer tabs;
	protected boolean isInGame;

	private Image dimBackground;
	protected Skin skin;
	protected CannonLoader cannonLoader;
	protected AssetsManager assets;
	protected Group dialog;
	protected R contentData;
	private ScalableTextButton okButton;
	private ScalableTextButton buyMoreButton;
	private LocalizationManager localizationManager;
	private DialogLifecycleHandler handler;
	private AudioManager audioManager;

	public AbstractDialog(DialogSize size) {
		this(size, false);
	}

	/**
	 * The managers and skin are assigned before init because every layout step below reads skin or
	 * assets, and the subclass hooks called from init may use them too.
	 */
	public AbstractDialog(DialogSize size, boolean isInGame) {
		this.isInGame = isInGame;
		localizationManager = LocalizationManager.getInstance();
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();
		audioManager = AudioManager.getInstance();
		audioManager.playSound("audio/btn_win_packs_my.ogg");
		init(size.getWidth(), size.getHeight());
	}

	private void init(float dialogWidth, float dialogHeight) {
		// The outer group must have its 640 height before initDialog runs, since show() reads
		// getHeight() to work out how far to slide the dialog.
		setSize(1136, 640);
		initDimBackground();
		initDialog(dialogWidth, dialogHeight);
	}

	private void initDimBackground() {
		dimBackground = new Image(skin, DIALOG_DIM_IMAGE_PATH);
		dimBackground.setSize(1136, 640);
		// Starts fully transparent so the fadeIn queued in show() brings it from alpha 0 to 1.
		dimBackground.getColor().a = 0;
		addActor(dimBackground);
	}

	private void initDialog(float dialogWidth, float dialogHeight) {
		dialog = new Group();
		dialog.setSize(dialogWidth, dialogHeight);
		// Align.top puts the inner group's top edge at y 0 and its center at x 568, so it starts
		// entirely below the visible area.
		dialog.setPosition(1136 / 2f, 0, Align.top);
		initDialogLayout();
		// show() only queues actions, so calling it before addActor works; they run once the group
		// is acted on the stage.
		show();
		addActor(dialog);
	}

	/**
	 * The call order sets the draw order: content is drawn over the tabs, and the loader over
	 * everything added here.
	 */
	private void initDialogLayout() {
		initDialogBackground();
		initTabs();
		contentView = initContent();
		dialog.addActor(contentView);
		initBottomBorder();
		initLoader();
	}

	private void initDialogBackground() {
		Image dialogBackground = new Image(skin, DIALOG_BACKGROUND_IMAGE_PATH);
		dialogBackground.setFillParent(true);
		dialog.addActor(dialogBackground);
	}

	private void initTabs() {
		// A null from setTabs means no tab bar, and tabChanged then never switches tabs.
		tabs = setTabs();
		if (tabs != null) {
			// Places the tab bar against the top edge with a 4-unit gap; with a 600-high BIG
			// dialog and 60-high tabs it lands at y 536.
			float tabsY = dialog.getHeight() - (tabs.getHeight() + TAB_CONTAINER_Y_FIX);
			tabs.setPosition(TABS_CONTAINER_LEFT_MARGIN, tabsY);
			tabs.setOnTabClickedListener(this);
			dialog.addActor(tabs);
		}
	}

	private void initBottomBorder() {
		NinePatch bottomImage = assets.getNinePatch("ui/uiPack.atlas", BOTTOM_BAR_IMAGE_PATH);
		Image bottomBorder = new Image(bottomImage);
		// Insets the border 8 units on each side but adds 3 back; a 500-wide dialog gives width
		// 487, spanning x 8 to 495.
		bottomBorder.setWidth(dialog.getWidth() - (2 * BOTTOM_BAR_X) + 3);
		bottomBorder.setPosition(BOTTOM_BAR_X, BOTTOM_BAR_Y);
		// Touch is disabled so the border cannot swallow clicks on buttons drawn over the bottom
		// edge.
		bottomBorder.setTouchable(Touchable.disabled);
		dialog.addActor(bottomBorder);
	}

	private void initLoader() {
		cannonLoader = new CannonLoader();
		float loaderX = dialog.getWidth() / 2;
		float loaderY = dialog.getHeight() / 2;
		cannonLoader.setPosition(loaderX, loaderY, Align.center);
		dialog.addActor(cannonLoader);
	}

	protected abstract Actor initContent();

	protected abstract TabButtonsContainer setTabs();

	@Override
	public void tabChanged(int newTabIndex) {
		// The check passes only for a tab other than the current one, so re-clicking the active
		// tab neither refreshes content nor plays the sound.
		if (isSelectedTabActive(newTabIndex)) {
			setActiveTab(newTabIndex);
			audioManager.playSound("audio/tab_change.ogg");
		}
	}

	private boolean isSelectedTabActive(int index) {
		return tabs != null && tabs.hasTabs() && tabs.getActiveTab() != index;
	}

	/**
	 * Needs a non-null tabs container; contentView is null only if initContent returned null.
	 */
	public void setActiveTab(int index) {
		tabs.setActiveTab(index);
		if (contentView != null) {
			updateView(index);
		}
	}

	/**
	 * Empty hook; subclasses refill their content for the given tab here.
	 */
	protected void updateView(int activeTab) {
	}

	protected void addCloseDialogButton() {
		final Button closeButton = new Button(skin, CLOSE_DIALOG_BTN_PATH);
		// offsets let the button overlap the dialog's top-right corner
		float closeButtonX = dialog.getWidth() - (closeButton.getWidth() - 10);
		// With a 500-wide dialog and a 60-wide button, x becomes 450, so the button sticks 10
		// units past the right edge; the y offset likewise lets it rise 15 units above the top.
		float closeButtonY = dialog.getHeight() - (closeButton.getHeight() - 15);
		closeButton.setPosition(closeButtonX, closeButtonY);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeDialog();
			}
		});
		dialog.addActor(closeButton);
	}

	/**
	 * No click listener is attached here; callers reach the button through getBuyMoreButton, and
	 * its right edge sits 20 units left of center, mirroring the ok button 20 units right of
	 * center.
	 */
	protected void addBuyMoreButton() {
		buyMoreButton = new ScalableTextButton(GREEN_BUTTON_STYLE_NAME,
				"buyMore");
		float buyMoreButtonX = (dialog.getWidth() / 2) - buyMoreButton.getWidth() - 20;
		buyMoreButton.setPosition(buyMoreButtonX, DIALOG_BUTTONS_Y);
		dialog.addActor(buyMoreButton);
	}

	protected void addBuyMoreButton(float x, float y, int align, EventListener listener) {
		addBuyMoreButton("buyMore", x, y, align, listener);
	}

	protected void addBuyMoreButton(String bundleKey, float x, float y, int align, EventListener listener) {
		buyMoreButton = new ScalableTextButton(GREEN_BUTTON_STYLE_NAME,
				bundleKey);
		buyMoreButton.setPosition(x, y, align);
		buyMoreButton.addListener(listener);
		dialog.addActor(buyMoreButton);
	}

	protected void addOkButton() {
		okButton = new ScalableTextButton(GREEN_BUTTON_STYLE_NAME,
				"ok");
		float buyMoreButtonX = (dialog.getWidth() / 2) + 20;
		okButton.setPosition(buyMoreButtonX, DIALOG_BUTTONS_Y);
		dialog.addActor(okButton);
	}

	// show the dialog
	private void show() {
		// Moves up by half of stage height plus dialog height; a 300-high dialog moves 470, ending
		// with its bottom at 170, which centers it vertically.
		float y = (getHeight() + dialog.getHeight()) / 2;
		dialog.addAction(Actions.moveBy(0, y, DIALOG_SHOW_DURATION,
				getShowInterpolation()));
		dimBackground.addAction(Actions.fadeIn(DIALOG_SHOW_DURATION));
	}

	private Interpolation getShowInterpolation() {
		float[] widths = new float[] { 1.2f, 0.4f };
		return new Interpolation.BounceOut(widths, new float[] { 2, 0.03f });
	}

	protected Screen getContainingScreen() {
		// Assumes the application listener is OnlineArtilleryGame; any other type throws
		// ClassCastException.
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		return game.getScreen();
	}

	protected void openAnotherDialog(AbstractDialog anotherDialog) {
		openAnotherDialog(anotherDialog, 0);
	}

	protected void openAnotherDialog(AbstractDialog anotherDialog, int tab) {
		Screen screen = getContainingScreen();
		// On any other screen type nothing happens: this dialog stays open and the new one is not
		// shown.
		if (screen instanceof AbstractScreen) {
			closeDialog();
			((AbstractScreen) screen).openDialog(anotherDialog, tab);
		}
	}

	protected void openDiamondsShop() {
		openAnotherDialog(new BuyDiamondsDialog(false));
	}

	protected String getString(String key) {
		return localizationManager.getString(key);
	}

	protected String getFormatString(String key, Object... objects) {
		return localizationManager.getFormatString(key, objects);
	}

	// close the dialog
	@Override
	public void closeDialog() {
		// The slide distance is the negative of the one in show(), returning the dialog to its
		// start below the screen.
		dimBackground.addAction(Actions.fadeOut(DIALOG_HIDE_DURATION));
		float y = -(getHeight() + dialog.getHeight()) / 2;
		dialog.addAction(Actions.sequence(Actions.moveBy(0, y,
				DIALOG_HIDE_DURATION)));
		// The removal delay matches the hide duration, so the group is detached as the slide ends
		// and remove() then calls dispose.
		this.addAction(Actions.sequence(Actions.delay(DIALOG_HIDE_DURATION),
				Actions.removeActor()));
		audioManager.playSound("audio/btn_x.ogg");

		// The handler is told at once, before the hide animation finishes.
		if (handler != null) {
			handler.onDialogClosed(this);
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean remove() {
		// super.remove() returns false when there is no parent, so dispose runs only on an actual
		// detach.
		boolean remove = super.remove();
		if (remove) {
			dispose();
		}
		return remove;
	}

	@Override
	public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
		// Holds a single handler; a later call replaces the earlier one.
		this.handler = handler;
	}

	public ScalableTextButton getOkButton() {
		return okButton;
	}

	public ScalableTextButton getBuyMoreButton() {
		return buyMoreButton;
	}

	/**
	 * Dialog sizes on the 1136x640 stage, taken from the layouts that use them: MINI fits the
	 * 550-wide stars at x 42.5 and the 600x300 settings, SMALL the 819-wide header at x 15, BIG the
	 * 938-wide top groups at x 15 reaching y 524 under the tabs.
	 */
	public enum DialogSize {
		EXTRA_MINI(500, 300),
		MINI(635, 380),
		SMALL(850, 450),
		MEDIUM(900, 500),
		MEDIUM_WIDE(968, 500),
		MEDIUM_HIGHER(900, 560),
		BIG(968, 600),
		OTO(620, 440);

		private final float width;
		private final float height;

		DialogSize(float width, float height) {
			this.width = width;
			this.height = height;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}
}

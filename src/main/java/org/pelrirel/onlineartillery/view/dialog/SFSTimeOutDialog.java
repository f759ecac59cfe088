/*
 * Builds a full-screen 1136x640 overlay with a dimmed background and a 637x335 popup that drops in
 * from above with a bounce. The popup shows two localized labels and yes/no buttons. Either button
 * records the choice in actionOk and closes the dialog: the dim is removed, the whole overlay
 * slides down and removes itself, and the registered lifecycle handler is told at once. The
 * handler can therefore read isActionOk without waiting for the animation.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.ScalableTextButton;

/**
 * Dialog meant to be shown when connection time out between client and server has occurred.
 */
public class SFSTimeOutDialog extends Group implements IDialog {

	private Group dialog;
	private AssetsManager assets;
	private Image bg;

	/**
	 * False until yes is clicked, and false again if no is clicked afterwards.
	 */
	private boolean actionOk;

	private DialogLifecycleHandler handler;

	public SFSTimeOutDialog() {
		// Fixed size for the 1136x640 layout; later positions, such as the 320 centre line, assume
		// it.
		setSize(1136f, 640f);

		assets = AssetsManager.getInstance();

		bg = new Image(assets.getSkin(), "dialogDim");
		bg.setSize(1136f, 640f);
		addActor(bg);
		initDialog();
	}

	private void initDialog() {
		dialog = new Group();
		dialog.setSize(637, 335);
		// The popup is centred horizontally and starts just above the top edge. The show action
		// then moves it to its final y.
		dialog.setPosition(getWidth() / 2f, getHeight(), Align.bottom);

		initDialogBackground();

		// Title label 40 below the popup top and message label at the popup centre, both at font
		// scale 1.4.
		addLabel("game", dialog.getWidth() / 2f, dialog.getHeight() - 40, 1.4f);
		addLabel("sfsTimeOut", dialog.getWidth() / 2f,
				dialog.getHeight() / 2f, 1.4f);

		addButtons();

		setOpenDialogAction();

		addActor(dialog);
	}

	private void initDialogBackground() {
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas",
				"special_popup");
		Image dialogBackground = new Image(ninePatch);
		// Fills the popup, so the nine-patch stretches to 637x335.
		dialogBackground.setFillParent(true);
		dialog.addActor(dialogBackground);
	}

	private void addLabel(String bundleKey, float x, float y, float fontScale) {
		LocalizationManager language = LocalizationManager.getInstance();
		String text = language.getString(bundleKey);
		Label label = new Label(text, assets.getSkin());
		label.setFontScale(fontScale);
		label.setPosition(x, y, Align.center);
		label.setAlignment(Align.center);
		dialog.addActor(label);
	}

	/**
	 * In popup coordinates yes starts at 318.5 - 180 = 138.5 and no at 318.5 + 30 = 348.5.
	 */
	private void addButtons() {
		addYesButton();
		addNoButton();
	}

	private void addYesButton() {
		ScalableTextButton yesButton = addButton("yes", dialog.getWidth() / 2
				- 180);
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				actionOk = true;
				closeDialog();
			}
		});
	}

	private void addNoButton() {
		ScalableTextButton noButton = addButton("no", dialog.getWidth() / 2
				+ 30);
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				actionOk = false;
				closeDialog();
			}
		});
	}

	private ScalableTextButton addButton(String bundleKey, float x) {
		ScalableTextButton button = new ScalableTextButton("orange", bundleKey);
		// Lowered by half its height and raised by 10, so each button straddles the popup's bottom
		// edge.
		button.setPosition(x, -button.getHeight() / 2 + 10);
		dialog.addActor(button);
		return button;
	}

	private void setOpenDialogAction() {
		// Centre line of the 640-high overlay; the target y is 320 - 335 / 2 = 152.5, and x stays
		// at the centred start.
		float screenCenterY = 320f;
		float actionDestinationY = screenCenterY - dialog.getHeight() / 2;
		dialog.addAction(getShowAction(dialog.getX(), actionDestinationY));
	}

	private Action getShowAction(float destinationX, float destinationY) {
		float[] widths = { 1.2f, 0.4f };
		// Moves over 0.6 s with a bounce-out easing.
		return Actions.moveTo(destinationX, destinationY, 0.6f,
				new Interpolation.BounceOut(widths, new float[] { 2f, 0.03f }));
	}

	@Override
	public void closeDialog() {
		// The dim is removed at once, not after the slide.
		bg.remove();
		// Moves the whole overlay, not only the popup, to y -335 over 0.2 s, then detaches it from
		// its parent.
		this.addAction(Actions.sequence(
				Actions.moveTo(getX(), -dialog.getHeight(), 0.2f),
				Actions.removeActor()));
		// The handler is called before the slide finishes.
		if (handler != null) {
			handler.onDialogClosed(this);
		}
	}

	@Override
	public void dispose() {

	}

	public boolean isActionOk() {
		return actionOk;
	}

	@Override
	public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
		// Only one handler is kept; a second call replaces the first.
		this.handler = handler;
	}
}

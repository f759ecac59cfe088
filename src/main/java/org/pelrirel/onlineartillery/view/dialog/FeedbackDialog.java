/*
 * Builds a fixed-size feedback form as a scene2d Dialog. It has an email field and a message area
 * placed at absolute positions beside two padded label rows, a red cancel button, an orange send
 * button and an X button in the title bar. On construction it plays an opening sound, gives the
 * email field keyboard focus and raises the on-screen keyboard. Every close path reports to the
 * lifecycle handler and hides the keyboard. Only the send button, through result, reads both
 * fields and passes them to the game's sendFeedback.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.FeedbackTextArea;
import org.pelrirel.onlineartillery.view.ScalableTextButton;

public class FeedbackDialog extends Dialog implements IDialog {
	/**
	 * Must equal the object registered for the send button in addButtons, because result compares
	 * the clicked button's object with it.
	 */
	private static final String SEND = "send";
	private DialogLifecycleHandler handler;
	private TextField emailTextField;
	private FeedbackTextArea messageTextArea;
	private LocalizationManager localizationManager;
	private Label emailLabel;
	private Label messageLabel;
	private Skin skin;
	private AudioManager audio = AudioManager.getInstance();

	public FeedbackDialog(String title) {
		super(title, AssetsManager.getInstance().getSkin());
		audio.playSound("audio/btn_win_packs_my.ogg");
		localizationManager = LocalizationManager.getInstance();
		skin = AssetsManager.getInstance().getSkin();
		setTitle();
		setMovable(false);
		setSize(755, 380);
		// With Align.bottom the point 568, 320 is the bottom centre of the 755 x 380 dialog, so it
		// spans x 190.5 to 945.5 and y 320 to 700.
		setPosition(568, 320, Align.bottom);
		// The text fields are created in addActors, so showKeyboard must run after it; otherwise
		// the focus target would be null.
		addActors();
		showKeyboard();
	}

	private void setTitle() {
		getTitleLabel().setAlignment(Align.center);
	}

	private void addActors() {
		addButtons();
		addLabels();
		addTextFields();
	}

	private void addButton(String type, String text, String object) {
		ScalableTextButton scalableTextButton = new ScalableTextButton(type, text);
		Table buttonTable = getButtonTable();
		button(scalableTextButton, object);
		buttonTable.getCell(scalableTextButton).padBottom(30f);
		// Each button gets its own row, so the buttons stack vertically. The same 420 px left pad
		// is applied again to the whole button table on every call.
		buttonTable.padLeft(420f);
		buttonTable.row();
	}

	private void addButtons() {
		addCloseDialogButton();
		addButton("red", "cancel", "cancel");
		addButton("orange", "feedbackDialogSendButton", "send");
	}
	
	/**
	 * Reads the text of any TextField. FeedbackTextArea is passed here too, so it is a TextField
	 * subtype.
	 */
	private String getLabelText(TextField textField){
		return textField.getText();
	}

	private void addLabels() {
		emailLabel = addLabel(localizationManager.getString("feedbackDialogEmailLabel"));
		messageLabel = addLabel(localizationManager.getString("feedbackDialogMessageLabel"));
		setLabelsPosition();
	}

	private void setLabelsPosition() {
		// The label rows are placed by padding alone, while the text fields are separate actors at
		// absolute coordinates. Changing these pads can therefore move labels away from their
		// fields.
		Table contentTable = getContentTable();
		contentTable.padTop(110);
		contentTable.getCell(emailLabel).padRight(50).padBottom(70);
		contentTable.getCell(messageLabel).padRight(470);
	}

	private Label addLabel(String text) {
		Label label = new Label(text, skin, "ui_big");
		text(label);
		getContentTable().row();
		return label;
	}

	private void addTextField() {
		emailTextField = new TextField("", skin);
		emailTextField.setPosition(70, 215);
		emailTextField.setSize(400, 55);
		addActor(emailTextField);
	}

	private void addTextArea() {
		messageTextArea = new FeedbackTextArea("", skin);
		messageTextArea.setPosition(70, 70);
		messageTextArea.setSize(400, 100);
		addActor(messageTextArea);
	}

	private void addTextFields() {
		addTextField();
		addTextArea();
	}

	/**
	 * The object is the one registered in addButton. Every button closes the dialog (Dialog hides
	 * it) and hides the keyboard, and only "send" sends the feedback.
	 */
	@Override
	protected void result(Object object) {
		super.result(object);
		// The handler must be set through addDialogLifecycleHandler before any button is pressed,
		// because both this method and closeDialog call it without a null check.
		handler.onDialogClosed(this);
		hideKeyboard();
		if (object.equals(SEND)) {
			sendFeedback();
		}
	}

	private void sendFeedback() {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		String email = getLabelText(emailTextField);
		String message = getLabelText(messageTextArea);
		game.sendFeedback(email, message);
	}

	private void hideKeyboard() {
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	private void showKeyboard() {
		// Focus goes to the email field on the menu screen's stage, so typing starts there.
		getScreen().getStage().setKeyboardFocus(emailTextField);
		Gdx.input.setOnscreenKeyboardVisible(true);
	}

	@Override
	public void closeDialog() {
		handler.onDialogClosed(this);
		hideKeyboard();
		hide();
	}

	@Override
	public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
		this.handler = handler;
	}

	@Override
	public void dispose() {
	}

	private void addCloseDialogButton() {
		Button closeButton = new Button(skin, "btn_x_dialog");
		float closeButtonX = getWidth();
		float closeButtonY = getHeight();
		closeButton.setPosition(closeButtonX - 400, closeButtonY - 400);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeDialog();
				audio.playSound("audio/btn_x.ogg");
			}

		});
		// Negative padding pushes the X button out past the right and top edges of the title
		// table.
		getTitleTable().add(closeButton).padRight(-70f).padTop(-10f);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * Assumes the game's current screen is a MenuScreen; otherwise the cast throws
	 * ClassCastException.
	 */
	private MenuScreen getScreen() {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		return (MenuScreen) game.getScreen();
	}
}

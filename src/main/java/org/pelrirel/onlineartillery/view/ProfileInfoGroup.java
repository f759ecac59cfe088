/*
 * Builds a profile panel from a ProfileResponse: an avatar at the top left (from a cached external
 * image file if present, else a default region), a half-scale division badge below it, a "choose"
 * button, and a nine-patch table to the right with rows for name, league, points, wins, last five
 * games and medals. Nothing is built when the data is null. Renaming works in steps: the rename
 * button opens the on-screen keyboard and a TextField, and a custom InputMultiplexer becomes the
 * global input processor. On Enter it removes the field and sends a changeName request, whose
 * callbacks update the label and UserVariables or show an error toast. Names longer than 11
 * characters are displayed cut to 11 with a separate "..." label.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.ingame.Medal;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class ProfileInfoGroup extends Group {
	private AssetsManager assets;
	private Skin skin;
	private ProfileResponse data;
	private Table profileInfoContainer;
	private AvatarGroup avatarGroup;
	private InputMultiplexer multiplexer;
	private Label nameValue;
	/**
	 * Holds the full name, while nameValue may show a truncated version; the text field and the
	 * error path read this field.
	 */
	private String name;
	private Label dotsLabel;

	private static final String PROFILE_VALUE_STYLE = "ui_big_white";
	private static final String PROFILE_LABEL_STYLE = "ui_big";
	/**
	 * Used as the text field's maximum length; the displayed name is cut at 15 - 4 = 11
	 * characters.
	 */
	private static final int MAX_USER_NAME_LENGTH = 15;
	private static final float PROFILE_CONTAINER_PADDING = 20f;
	private static final float PROFILE_INFO_CONTAINER_MARGIN = 20f;
	private static final float DIVISION_SCALE = 0.5f;
	private static final float DIVISION_TOP_MARGIN = 30f;

	public ProfileInfoGroup(ProfileResponse data, float groupWidth, float groupHeight) {
		setSize(groupWidth, groupHeight);
		this.data = data;
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();
		initProfileTabContent();
	}

	private void initProfileTabContent() {
		if (data != null) {
			avatarGroup = new AvatarGroup();
			FileHandle fileHandle = Gdx.files
					.external("Android/data/org.pelrirel.onlineartillery/cache/avatarImage.png");
			// Each build with an existing cached file creates a new Texture from that file.
			if (fileHandle.exists()) {
				avatarGroup.setAvatarTexture(new Texture(fileHandle));

			} else {
				avatarGroup.setTextureRegion(assets.getUIRegion("default_avatar"));
			}

			float avatarY = getHeight() - avatarGroup.getHeight();
			avatarGroup.setPosition(0, avatarY);
			DivisionStage division = new DivisionStage(data.getDivisionType(),
					data.getDivisionStage());
			division.setScale(DIVISION_SCALE);

			// Centers the scaled badge under the avatar: with avatar width 200 and badge width
			// 160, x = 100 - 80 × 0.5 = 60.
			float xPos = avatarGroup.getWidth() / 2 - division.getWidth() * DIVISION_SCALE / 2;
			// Drops the badge below the avatar by its scaled height plus 30 + 60 = 90 units.
			float yPos = avatarGroup.getY() - division.getHeight() * DIVISION_SCALE
					- DIVISION_TOP_MARGIN - DIVISION_TOP_MARGIN * 2;
			division.setPosition(xPos, yPos);
			// The table fills the width to the right of the avatar, after a 20-unit gap.
			float profileInfoContainerWidth = getWidth() - (avatarGroup.getRight()
					+ PROFILE_INFO_CONTAINER_MARGIN);

			// Must run before addActor below, because it creates profileInfoContainer.
			initProfileInfoContainer(profileInfoContainerWidth, getHeight(),
					avatarGroup.getRight());

			addActor(avatarGroup);
			addActor(division);
			addActor(profileInfoContainer);

			initChooseButton();
		}
	}

	private void initChooseButton() {
		ScalableTextButton chooseButton = new ScalableTextButton("button_blue",
				"choose");
		chooseButton.setPosition(0, 100);
		chooseButton.setWidth(148);
		chooseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
						.getApplicationListener();
				game.selectSource();
			}
		});
		addActor(chooseButton);
	}

	/**
	 * Cells are left-aligned with 15 units of bottom padding, inside a 20-unit pad anchored
	 * top-left.
	 */
	private void initProfileInfoContainer(float groupWidth, float groupHeight, float ownerGroupX) {
		profileInfoContainer = new Table(skin);
		profileInfoContainer.setSize(groupWidth, groupHeight);
		profileInfoContainer.setX(ownerGroupX + PROFILE_INFO_CONTAINER_MARGIN);
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas",
				"popup_row");
		profileInfoContainer.setBackground(new NinePatchDrawable(
				ninePatch));
		profileInfoContainer.pad(PROFILE_CONTAINER_PADDING).left().top();
		profileInfoContainer.defaults().left().padBottom(15);
		initProfileInfo();
	}

	private void initProfileInfo() {
		name = data.getName();
		float buttonXPosition = 230f;
		// The name row, dots and rename button exist only for a non-null name; the remaining rows
		// are always added.
		if (name != null) {
			nameValue = new Label(name, skin, PROFILE_VALUE_STYLE);
			addDotsLabel(nameValue);

			// A 14-character name shows its first 11 characters and the dots, and the rename
			// button moves from 230 to 250 past the name's preferred width to make room for them.
			if (name.length() > MAX_USER_NAME_LENGTH - 4) {
				nameValue.setText(name.substring(0, MAX_USER_NAME_LENGTH - 4));
				dotsLabel.setVisible(true);
				buttonXPosition = 250f;
			} else {
				dotsLabel.setVisible(false);
			}
			LabeledActor name = new LabeledActor(getLabelText(0), nameValue, PROFILE_LABEL_STYLE, skin);
			profileInfoContainer.add(name);

			// Repositions the dots 25 units past the possibly truncated text's width, replacing
			// the +20 placement made before truncation.
			dotsLabel.setX(nameValue.getX() + nameValue.getPrefWidth() + 25);

			ScalableButton renameButton = new ScalableButton("rename_button");
			addRenameButtonListener(renameButton, nameValue);
			// The rename button and dots are added as free actors rather than table cells, so they
			// are placed by hand against the container's height.
			profileInfoContainer.addActor(renameButton);
			renameButton.setPosition(nameValue.getPrefWidth() + buttonXPosition, profileInfoContainer.getHeight() - 58);

			profileInfoContainer.row();

		}

		LabeledActor league = new LabeledActor(getLabelText(1),
				getLeagueImage(data.getDivisionType()), PROFILE_LABEL_STYLE,
				skin);
		profileInfoContainer.add(league);

		profileInfoContainer.row();
		Label pointsValue = new Label(String.valueOf(data.getPoints()), skin,
				PROFILE_VALUE_STYLE);
		LabeledActor points = new LabeledActor(getLabelText(2), pointsValue,
				PROFILE_LABEL_STYLE, skin);
		profileInfoContainer.add(points);

		profileInfoContainer.row();
		Label winsValue = new Label(String.valueOf(data.getWins()), skin,
				PROFILE_VALUE_STYLE);
		LabeledActor wins = new LabeledActor(getLabelText(3), winsValue,
				PROFILE_LABEL_STYLE, skin);
		profileInfoContainer.add(wins);

		profileInfoContainer.row();
		LastFiveGames lastGames = new LastFiveGames(data.getLastFiveGames(),
				5f, -5f);
		LabeledActor lastFiveGames = new LabeledActor(getLabelText(4),
				lastGames, PROFILE_LABEL_STYLE, skin);
		profileInfoContainer.add(lastFiveGames);

		profileInfoContainer.row();
		getMedalsGroup();
	}

	/**
	 * Hides the button and dots and shows the editor; the button becomes touchable again only
	 * after Enter is handled.
	 */
	private void addRenameButtonListener(final ScalableButton scalableButton, final
	Label nameValue) {
		scalableButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(true);
				initTextField(nameValue, scalableButton);
				scalableButton.setTouchable(Touchable.disabled);
				scalableButton.setVisible(false);
				dotsLabel.setVisible(false);
			}
		});
	}

	private void initTextField(final Label nameValue, final ScalableButton scalableButton) {
		// Prefilled with the full name rather than the truncated label text, with the cursor at
		// its end and input capped at 15 characters.
		final TextField textField = new TextField(name, skin, "change_name");
		textField.setWidth(350);
		float x = profileInfoContainer.getX() + 210;
		float y = profileInfoContainer.getY()
				+ profileInfoContainer.getHeight() - 55;
		textField.setPosition(x, y);
		textField.setMaxLength(MAX_USER_NAME_LENGTH);
		addActor(textField);
		// Relies on the group already being attached to a stage when the button is clicked.
		getStage().setKeyboardFocus(textField);
		textField.setCursorPosition(name.length());
		nameValue.setVisible(false);
		initMultiplexer(textField, nameValue, scalableButton);
	}

	private void initMultiplexer(final TextField textField,
								 final Label nameValue, final ScalableButton scalableButton) {
		// keyTyped reads the text before removing the field, then restores the label and button,
		// hides the keyboard, detaches the stage and sends the request. Every character, Enter
		// included, is still passed to the processors through super.
		multiplexer = new InputMultiplexer(getScreen(), getStage()) {
			@Override
			public boolean keyTyped(char character) {
				// "\n" or "\r" => ENTER pressed
				if (character == '\n' || character == '\r') {
					String newName = textField.getText();
					textField.remove();
					nameValue.setVisible(true);
					scalableButton.setVisible(true);
					scalableButton.setTouchable(Touchable.enabled);
					Gdx.input.setOnscreenKeyboardVisible(false);
					multiplexer.removeProcessor(getStage());
					sentChangeNameRequest(newName, nameValue, scalableButton);
				}
				return super.keyTyped(character);
			}
		};
		multiplexer.addProcessor(getStage());
		// Replaces the application-wide input processor; the multiplexer is still installed after
		// Enter.
		Gdx.input.setInputProcessor(multiplexer);
	}

	/**
	 * Assumes the current screen is a MenuScreen; any other screen makes this cast throw.
	 */
	private MenuScreen getScreen() {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		return (MenuScreen) game.getScreen();
	}

	/**
	 * Adds the medals row only for a non-empty array; medal types that Medal.getMedal does not
	 * resolve are skipped. Each known medal appends its image and then its count, left to right.
	 */
	private void getMedalsGroup() {
		ProfileResponse.MedalInfo[] medalsInfo = data.getMedalInfo();
		if (medalsInfo.length > 0) {
			Group medalContainer = new Group();
			for (int i = 0; i < medalsInfo.length; i++) {
				Medal medal = Medal.getMedal(medalsInfo[i].getType());
				if (medal != null) {
					medalImage(medalContainer, medal.img());
					getMedalCount(medalContainer, medalsInfo[i].getCount(),
							medal.fontColor());
				}
			}
			LabeledActor medals = new LabeledActor(getLabelText(5),
					medalContainer, PROFILE_LABEL_STYLE, skin);
			profileInfoContainer.add(medals);

		}
	}

	private void medalImage(Group medalContainer, String medalImage) {
		Image medal = new Image(assets.getUIRegion(medalImage));
		// The container sits at x = 0, so its right edge equals its accumulated width, and each
		// new actor starts where the last one ended.
		medal.setX(medalContainer.getRight());
		medalContainer.addActor(medal);
		medalContainer.setWidth(medalContainer.getWidth() + medal.getWidth());
	}

	private void getMedalCount(Group medalContainer, int count, String color) {
		// A count of 3 yields "x3"; after it, 10 extra units of width separate it from the next
		// medal.
		String medalsText = CustomLocale.defaultFormat("x%s", count);
		Label medalCount = new Label(medalsText, skin);
		medalCount.setX(medalContainer.getRight());
		medalCount.setColor(skin.getColor(color));
		medalContainer.addActor(medalCount);
		medalContainer.setWidth(medalContainer.getWidth()
				+ medalCount.getWidth() + 10);
	}

	/**
	 * Ids 0 to 5 map to the row captions; any other id yields an empty string.
	 */
	private String getLabelText(int id) {
		String labelText = "";
		switch (id) {
		case 0:
			labelText = getString("profileDialogPropertyName");
			break;
		case 1:
			labelText = getString("profileDialogPropertyLeague");
			break;
		case 2:
			labelText = getString("profileDialogPropertyPoints");
			break;
		case 3:
			labelText = getString("profileDialogPropertyWins");
			break;
		case 4:
			labelText = getString("profileDialogPropertyLastGames");
			break;
		case 5:
			labelText = getString("profileDialogPropertyMedals");
			break;
		}

		return labelText;
	}

	protected String getString(String key) {
		return LocalizationManager.getInstance().getString(key);
	}

	private Image getLeagueImage(int logoId) {
		return new Image(assets.getLocalizedRegion("screen_league", logoId));
	}

	public Image getProfileImage() {
		return avatarGroup.getAvatar();
	}

	/**
	 * Sends the new name as account_name_new with a GET to changeName. Only the
	 * successful-response callback repositions the dots, whether the server accepts or rejects the
	 * name.
	 */
	private void sentChangeNameRequest(final String newName, final Label
			nameLabel, final ScalableButton scalableButton) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("account_name_new", newName);
		// On request failure or error the label keeps the previous name and an error toast is
		// shown.
		HttpService.sendRequest("GET",
				"changeName", parameters,
				new ClientRequestListener<SuccessResponse>() {
					@Override
					public void onRequestSuccessful(SuccessResponse httpResponse) {
						if (httpResponse.isSuccess()) {
							onChangeNameSuccess(newName, nameLabel, scalableButton);
						} else {
							onChangeNameError();
						}
						dotsLabel.setX(nameLabel.getX()
								+ nameLabel.getPrefWidth() + 25);
					}

					@Override
					public void onRequestFailed(int failureCode) {
						onChangeNameError();
					}

					@Override
					public void onRequestError(Throwable error) {
						onChangeNameError();
					}
				});
	}

	/**
	 * The name field still holds the previous name here, because only onChangeNameSuccess updates
	 * it.
	 */
	private void onChangeNameError() {
		// On rejection the dots are shown again if the name is truncated, and the label keeps its
		// old text.
		dotsLabel.setVisible(name.length() > MAX_USER_NAME_LENGTH - 4);
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		game.showToast(getString("errorChangingName"), false);
	}

	private void onChangeNameSuccess(String newName, Label nameLabel,
									 ScalableButton scalableButton) {
		// Applies the same 11-character truncation and button offsets as the initial build, but to
		// the new name. nameLabel and nameValue are the same label here, so the button follows the
		// new text's preferred width.
		float buttonXPosition = 230f;
		nameLabel.setText(newName);
		name = newName;
		// The tournament history and the tutorial read the name from UserVariables.
		UserVariables.createNewInstance(UserVariables.getInstance().getId(), newName);
		if (nameLabel.getText().length() > MAX_USER_NAME_LENGTH - 4) {
			nameLabel.setText(nameLabel.getText().toString()
					.substring(0, MAX_USER_NAME_LENGTH - 4));
			dotsLabel.setVisible(true);
			buttonXPosition = 250f;
		} else {
			dotsLabel.setVisible(false);
		}

		scalableButton.setX( nameValue.getPrefWidth() + buttonXPosition);
	}

	private void addDotsLabel(Label nameValue)
	{
		// Starts hidden, 20 units past the untruncated name, 50 below the container's top;
		// initProfileInfo and the rename callbacks later decide its visibility and final x.
		dotsLabel = new Label("...", skin, PROFILE_VALUE_STYLE);
		dotsLabel.setPosition(nameValue.getX() + nameValue.getPrefWidth() + 20,
				profileInfoContainer.getHeight() - 50);
		dotsLabel.setVisible(false);
		profileInfoContainer.addActor(dotsLabel);
	}
}

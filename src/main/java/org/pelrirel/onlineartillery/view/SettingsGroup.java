/*
 * Builds the settings panel: music and sound rows, each with a toggle button, a caption and an
 * on/off status label, split by one centered separator. Constructor order matters: the buttons and
 * labels must exist before checkSounds, which toggles the button and shows "off" for each of the
 * music and sound preferences that is true. Clicking a toggle re-reads its preference and updates
 * the matching status label through changeLabelStatus. Helpers for English and German language
 * buttons keep one of the pair checked and store the chosen language code.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.Languages;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/**
 * Renders the settings screen items - "Music" and "Sound".
 *
 */
public class SettingsGroup extends Group {
	private AssetsManager assets;
	private LocalizationManager local;
	private Skin skin;
	private Label musicStatusLabel;
	private Label soundStatusLabel;
	private MusicButton musicButton;
	private SoundButton soundButton;
	private ScalableButton enButton;
	private ScalableButton deButton;
	private PreferencesManager prefs;

	public SettingsGroup() {
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();
		local = LocalizationManager.getInstance();
		prefs = PreferencesManager.getInstance();

		// Fixed 600 x 300 size; initSeparator reads getWidth, so the size must be set before it
		// runs.
		setSize(600f, 300f);
		initButtons();
		initLabels();
		initSeparators();
		checkSounds();
	}

	private Label initLabel(String text, String style, float x, float y,
			float scale) {
		Label label = new Label(text, skin, style);
		label.setPosition(x, y);
		label.setFontScale(scale);
		addActor(label);
		return label;
	}

	private void initLabels() {
		initLabel(getString("music"), "default", 50, 205, 1.6f);
		initLabel(getString("sound"), "default", 50, 75, 1.6f);
		initMusicStatusLabel();
		initSoundStatusLabel();
	}

	private void initMusicStatusLabel() {
		// Starts as "on"; checkSounds switches it to "off" when the music preference is true.
		String text = "on";
		musicStatusLabel = initLabel(getString(text), "ui_big", 500, 205, 1.2f);
		addActor(musicStatusLabel);
	}

	private void initSoundStatusLabel() {
		String text = "on";
		soundStatusLabel = initLabel(getString(text), "ui_big", 500, 75, 1.2f);
		addActor(soundStatusLabel);
	}

	// Returns the text of the given key with the proper localization.
	private String getString(String key) {
		return local.getString(key);
	}

	private ScalableButton initScalableButton(String style, float x) {
		// Language buttons share a row at y 25; only x varies.
		ScalableButton button = new ScalableButton(style);
		button.setPosition(x, 25f);
		addActor(button);

		return button;
	}

	private void initMusicButton() {
		musicButton = new MusicButton();
		musicButton.setPosition(400f, 180f);

		// Updates the music status label from the music preference on each click.
		musicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				changeLabelStatus(musicStatusLabel);
			}
		});

		addActor(musicButton);
	}

	private void initSoundButton() {
		soundButton = new SoundButton();
		soundButton.setPosition(400f, 50f);

		soundButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				changeLabelStatus(soundStatusLabel);
			}
		});

		addActor(soundButton);
	}

	// Changes the text of the status label from "on" to "off" and reverse.
	private void changeLabelStatus(Label labelStatus) {
		String key = "music";

		// The label object picks which preference to read: the sound label maps to "sound", any
		// other label to "music".
		if (labelStatus.equals(soundStatusLabel)) {
			key = "sound";
		}
		String newText = "on";
		// A true preference shows "off", the same mapping checkSounds uses at startup.
		if (prefs.getBoolean(key)) {
			newText = "off";
		}

		labelStatus.setText(getString(newText));
	}

	private void initButtons() {
		initMusicButton();
		initSoundButton();
	}

	private void initEnButton() {
		enButton = initScalableButton("lang_en", 402f);
		setLangEnListener();
	}

	private void initDeButton() {
		deButton = initScalableButton("lang_de", 502f);
		setLangDeListener();
	}

	private void checkSounds() {
		if (prefs.getBoolean("music")) {
			// toggle flips the button to match the stored state, since an unchecked button starts
			// beside an "on" label.
			musicButton.toggle();
			musicStatusLabel.setText(getString("off"));
		}
		if (prefs.getBoolean("sound")) {
			soundButton.toggle();
			soundStatusLabel.setText(getString("off"));
		}
	}

	// Changes the language and stores it in the preferences.
	private void setLanguage(Languages language) {
		local.changeLanguage(language);
		// Stores the language's code under "language" after switching the active locale.
		prefs.putString("language", language.languageCode());
	}

	private void setLangDeListener() {
		setLanguageButtonListener(deButton, Languages.GERMAN);
	}

	private void setLangEnListener() {
		setLanguageButtonListener(enButton, Languages.ENGLISH);
	}

	private void setLanguageButtonListener(final Button button,
			final Languages language) {
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A scene2d Button flips its checked state in its own click listener before this
				// one runs. A click on the already selected language therefore leaves it
				// unchecked, and the else branch checks it again, so the active language cannot be
				// deselected.
				if (button.isChecked()) {
					super.clicked(event, x, y);
					setLanguage(language);
					// One language at a time.
					if (button.equals(enButton)) {
						deButton.setChecked(false);
					} else {
						enButton.setChecked(false);
					}
				} else {
					button.setChecked(true);
				}
			}
		});
	}

	// Initializes the separators
	private void initSeparators() {
		initSeparator(155f);
	}

	private void initSeparator(float y) {
		Image separator = new Image(assets.getNinePatch("ui/uiPack.atlas",
				"separator_big"));
		separator.setWidth(550f);
		// Align.center puts the separator's center at x 318 (half of 600, plus 18) and y 155,
		// between the music row at 180 to 205 and the sound row at 50 to 75.
		separator.setPosition(getWidth() / 2f + 18, y, Align.center);
		addActor(separator);
	}
}

/*
 * Keeps one lazily created I18NBundle for the current language and serves localized strings from
 * it. changeLanguage swaps the bundle in memory only and does not store the choice.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class LocalizationManager {

	private static LocalizationManager instance;
	private I18NBundle bundle;

	public static LocalizationManager getInstance() {
		if (instance == null) {
			// The default is ENGLISH.countryCode(), which is "GB". No entry has "GB" as its
			// language code, so with no stored preference getLanguage falls back to ENGLISH.
			String langCode = PreferencesManager.getInstance().getString(
					"language",
					Languages.ENGLISH.countryCode());
			Languages language = Languages.getLanguage(langCode);
			instance = new LocalizationManager(language);
		}
		return instance;
	}

	private LocalizationManager(Languages language) {
		createLanguageBundle(language);
	}

	private void createLanguageBundle(Languages language) {
		FileHandle baseFileHandle = Gdx.files.internal(language.path());
		Locale locale = new Locale(language.languageCode(),
				language.countryCode());
		bundle = I18NBundle.createBundle(baseFileHandle, locale);
	}

	public void changeLanguage(Languages language) {
		createLanguageBundle(language);
	}

	public String getString(String objectBundle) {
		// I18NBundle.get throws MissingResourceException for a key the bundle does not contain.
		return bundle.get(objectBundle);
	}

	public String getFormatString(String objectBundle, Object... objects) {
		return CustomLocale.defaultFormat(bundle.get(objectBundle), objects);
	}
}

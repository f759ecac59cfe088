/*
 * Every read and write passes straight to one libGDX Preferences store, opened under
 * PREFERENCES_NAME when getInstance is first called.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Singleton over the game's preferences (on Android the SharedPreferences that SplashFragment
 * writes). Every put and remove is flushed at once, so callers never flush.
 */
public class PreferencesManager {

	private static final String PREFERENCES_NAME = "org.pelrirel.onlineartillery";

	private static PreferencesManager instance;
	private Preferences prefs;

	public static PreferencesManager getInstance() {
		// Creation is lazy and unsynchronized; it reads Gdx.app, so the first call must come after
		// the libGDX application exists.
		if (instance == null) {
			instance = new PreferencesManager();
		}
		return instance;
	}

	private PreferencesManager() {
		prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
	}

	/**
	 * With no default, a missing key reads as false; the int getter likewise gives 0.
	 */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInteger(String key) {
		return prefs.getInteger(key);
	}

	public int getInteger(String key, int defValue) {
		return prefs.getInteger(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key) {
		return prefs.getString(key);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		// Flushing on each put means a run of puts writes the store once per call.
		prefs.flush();
	}

	public void putInteger(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public void putLong(String key, long value) {
		prefs.putLong(key, value);
		prefs.flush();
	}

	public void putString(String key, String value) {
		prefs.putString(key, value);
		prefs.flush();
	}

	public void remove(String key) {
		// Removal is flushed too, so the key is gone from storage at once.
		prefs.remove(key);
		prefs.flush();
	}
}

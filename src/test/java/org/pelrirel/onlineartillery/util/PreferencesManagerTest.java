/*
 * Checks that PreferencesManager writes puts and removals through to the store on disk by itself,
 * by reading the file anew after each step.
 */
package org.pelrirel.onlineartillery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PreferencesManagerTest {

	private static HeadlessApplication app;

	@BeforeClass
	public static void startApp() {
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	@AfterClass
	public static void stopApp() {
		app.exit();
	}

	// A fresh read of the store on disk, as the next start of the game would make it.
	private static Preferences freshRead() {
		// Built on the same name and directory, it loads the file when constructed, so it sees
		// only what has been flushed.
		return new HeadlessPreferences("org.pelrirel.onlineartillery", ".prefs/");
	}

	@Test
	public void writesAndRemovalsLastWithoutTheCallerFlushing() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		// A clock value taken per run, so a value left on disk by an earlier run cannot pass the
		// first asserts.
		long stamp = System.nanoTime();
		prefs.putLong("test_long", stamp);
		prefs.putString("test_string", "s" + stamp);
		prefs.putInteger("test_int", 7);
		prefs.putBoolean("test_boolean", true);

		Preferences stored = freshRead();
		assertEquals(stamp, stored.getLong("test_long"));
		assertEquals("s" + stamp, stored.getString("test_string"));
		assertEquals(7, stored.getInteger("test_int"));
		assertTrue(stored.getBoolean("test_boolean"));

		prefs.remove("test_long");
		prefs.remove("test_string");
		prefs.remove("test_int");
		prefs.remove("test_boolean");
		// Read again after the removals, because the earlier read still holds the old keys.
		stored = freshRead();
		assertFalse(stored.contains("test_long"));
		assertFalse(stored.contains("test_string"));
		assertFalse(stored.contains("test_int"));
		assertFalse(stored.contains("test_boolean"));
	}
}

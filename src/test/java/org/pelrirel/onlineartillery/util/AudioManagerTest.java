/*
 * Checks that AudioManager obeys and flips the "sound" and "music" preferences by swapping
 * Gdx.audio for a proxy whose sounds and music only record the calls made on them. A headless
 * libGDX app is started once for the class. Each test first saves the two preferences and the real
 * Gdx.audio, and restores them afterwards. The assertions count the recorded calls, such as
 * "sound.play".
 */
package org.pelrirel.onlineartillery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AudioManagerTest {

	private static HeadlessApplication app;

	/**
	 * JUnit builds a new instance for each test, so each test sees only its own calls, in the
	 * order they were made.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Audio realAudio;
	private boolean musicWas;
	private boolean soundWas;

	@BeforeClass
	public static void startApp() {
		// Set before the application is built so that no native libraries are loaded.
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	@AfterClass
	public static void stopApp() {
		app.exit();
	}

	// Sounds and music that only note what is done with them, as "sound.play", "music.pause".
	private Object recorder(Class<?> type, final String tag) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			calls.add(tag + method.getName());
			Class<?> r = method.getReturnType();
			// A null answer for a primitive return type would make the proxy throw
			// NullPointerException, so primitives get zero or false instead.
			return r == long.class ? 0L : r == int.class ? 0 : r == float.class ? 0f : r == boolean.class ? false : null;
		});
	}

	@Before
	public void recordAudio() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Saved so that restore can put back whatever value the tests overwrite.
		musicWas = prefs.getBoolean("music");
		soundWas = prefs.getBoolean("sound");
		realAudio = Gdx.audio;
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class },
				(proxy, method, args) -> method.getName().equals("newSound") ? recorder(Sound.class, "sound.")
						: method.getName().equals("newMusic") ? recorder(Music.class, "music.") : null);
	}

	@After
	public void restore() {
		Gdx.audio = realAudio;
		PreferencesManager.getInstance().putBoolean("music", musicWas);
		PreferencesManager.getInstance().putBoolean("sound", soundWas);
	}

	@Test
	public void soundPreferenceDecidesWhetherSoundsPlayAndTheToggleWritesIt() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		AudioManager audio = AudioManager.getInstance();
		prefs.putBoolean("sound", false);
		audio.playSound("audio/test_click.ogg");
		// With "sound" stored false, one Sound.play is recorded; after the toggle stores true, the
		// next playSound adds none, so the count stays 1.
		assertEquals(1, calls.stream().filter("sound.play"::equals).count());

		audio.toggleSound();
		assertTrue(prefs.getBoolean("sound"));
		audio.playSound("audio/test_click.ogg");
		assertEquals(1, calls.stream().filter("sound.play"::equals).count());

		audio.toggleSound();
		assertFalse(prefs.getBoolean("sound"));
	}

	@Test
	public void musicPreferenceDecidesWhetherMusicPlaysAndTheToggleWritesIt() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		AudioManager audio = AudioManager.getInstance();
		prefs.putBoolean("music", false);
		audio.toggleMusic();
		assertTrue(prefs.getBoolean("music"));
		audio.playMusic("audio/test_theme.mp3");
		audio.resumeMusic();
		// Neither playMusic nor resumeMusic reaches Music.play while "music" is stored true.
		assertFalse(calls.contains("music.play"));

		// Turning music on plays the track asked for while it was off, and off again pauses it.
		audio.toggleMusic();
		assertFalse(prefs.getBoolean("music"));
		assertTrue(calls.contains("music.play"));
		audio.toggleMusic();
		assertEquals("music.pause", calls.get(calls.size() - 1));
	}
}

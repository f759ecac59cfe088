package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * Plays the game's sounds and its one looping music track. The "sound" and "music" preferences
 * mean muted when true; the toggles write them.
 */
public class AudioManager {

	private static final String SOUND_KEY = "sound";
	private static final String MUSIC_KEY = "music";

	private static AudioManager instance;

	private PreferencesManager prefs;
	private Music music;
	private String musicPath;

	public static AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	private AudioManager() {
		prefs = PreferencesManager.getInstance();
	}

	public void playSound(String path) {
		if (!prefs.getBoolean(SOUND_KEY)) {
			AssetsManager.getInstance().getSound(path).play();
		}
	}

	/**
	 * The track loops and replaces the previous one; asking for the current track again keeps it
	 * going. While music is off only the path is kept, so turning it on plays it.
	 */
	public void playMusic(String path) {
		if (music != null && !path.equals(musicPath)) {
			music.stop();
			music.dispose();
			music = null;
		}
		musicPath = path;
		if (!prefs.getBoolean(MUSIC_KEY)) {
			startMusic();
		}
	}

	private void startMusic() {
		if (music == null) {
			music = Gdx.audio.newMusic(Gdx.files.internal(musicPath));
			music.setLooping(true);
		}
		music.play();
	}

	public void pauseMusic() {
		if (music != null) {
			music.pause();
		}
	}

	public void resumeMusic() {
		if (music != null && !prefs.getBoolean(MUSIC_KEY)) {
			music.play();
		}
	}

	public void toggleMusic() {
		boolean musicOff = !prefs.getBoolean(MUSIC_KEY);
		prefs.putBoolean(MUSIC_KEY, musicOff);
		if (musicOff) {
			pauseMusic();
		} else if (musicPath != null) {
			startMusic();
		}
	}

	public void toggleSound() {
		prefs.putBoolean(SOUND_KEY, !prefs.getBoolean(SOUND_KEY));
	}
}

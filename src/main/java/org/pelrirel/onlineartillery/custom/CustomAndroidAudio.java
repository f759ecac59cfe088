/*
 * Builds sounds and music from a file handle's plain file path. Each CustomSound wraps an id
 * loaded into one shared SoundPool, and each CustomMusic wraps its own prepared MediaPlayer kept
 * in the musics list. The package-private pause, resume and dispose act on all of them together,
 * and pause records which musics were playing so resume restarts only those. The musics lock
 * guards both lists, since a CustomMusic's dispose removes itself from them.
 */
package org.pelrirel.onlineartillery.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's Audio on Android for files read by path (CustomAndroidFileHandle): sounds on a
 * SoundPool, music on MediaPlayer. libGDX's AndroidAudio is final and takes only its own handles.
 */
public class CustomAndroidAudio implements Audio {

	private final SoundPool soundPool;
	private final List<CustomMusic> musics = new ArrayList<CustomMusic>();
	private final List<CustomMusic> pausedMusics = new ArrayList<CustomMusic>();

	public CustomAndroidAudio(Context context, AndroidApplicationConfiguration config) {
		// One pool serves every sound, so config.maxSimultaneousSounds caps the streams playing at
		// once across all of them.
		soundPool = new SoundPool(config.maxSimultaneousSounds, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
		throw new GdxRuntimeException("AudioDevice is not used by the game");
	}

	@Override
	public AudioRecorder newAudioRecorder(int samplingRate, boolean isMono) {
		throw new GdxRuntimeException("AudioRecorder is not used by the game");
	}

	@Override
	public Sound newSound(FileHandle file) {
		// SoundPool.load returns at once while decoding goes on; a play before it ends gets stream
		// id 0, which start reports as -1.
		return new CustomSound(soundPool, soundPool.load(file.file().getPath(), 1));
	}

	@Override
	public Music newMusic(FileHandle file) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.file().getPath());
			// prepare is synchronous, so the returned music can be played at once.
			player.prepare();
		} catch (Exception e) {
			// The player is released before throwing so a failed file does not keep it, and it is
			// never added to musics.
			player.release();
			throw new GdxRuntimeException("Error loading audio file: " + file, e);
		}
		CustomMusic music = new CustomMusic(player);
		synchronized (musics) {
			musics.add(music);
		}
		return music;
	}

	/** Pauses the playing musics (to go on in resume) and every sound. */
	void pause() {
		synchronized (musics) {
			for (CustomMusic music : musics) {
				// Only musics playing now are recorded, so one the game paused itself stays paused
				// after resume.
				if (music.isPlaying()) {
					music.pause();
					pausedMusics.add(music);
				}
			}
		}
		soundPool.autoPause();
	}

	void resume() {
		synchronized (musics) {
			for (CustomMusic music : pausedMusics) {
				music.play();
			}
			// Cleared so a second resume does not restart the same tracks.
			pausedMusics.clear();
		}
		soundPool.autoResume();
	}

	void dispose() {
		synchronized (musics) {
			// A copy is walked because each dispose removes its music from musics under the same
			// lock, which would break iteration over the live list.
			for (CustomMusic music : new ArrayList<CustomMusic>(musics)) {
				music.dispose();
			}
		}
		soundPool.release();
	}

	private static class CustomSound implements Sound {
		private final SoundPool soundPool;
		private final int soundId;
		/**
		 * Non-zero stream ids from every play or loop of this sound; only stop clears them, so
		 * pause and resume also reach streams that already ended.
		 */
		private final List<Integer> streamIds = new ArrayList<Integer>();

		CustomSound(SoundPool soundPool, int soundId) {
			this.soundPool = soundPool;
			this.soundId = soundId;
		}

		@Override
		public long play() {
			return play(1);
		}

		@Override
		public long play(float volume) {
			return play(volume, 1, 0);
		}

		@Override
		public long play(float volume, float pitch, float pan) {
			return start(volume, pitch, pan, 0);
		}

		@Override
		public long loop() {
			return loop(1);
		}

		@Override
		public long loop(float volume) {
			return loop(volume, 1, 0);
		}

		@Override
		public long loop(float volume, float pitch, float pan) {
			return start(volume, pitch, pan, -1);
		}

		private long start(float volume, float pitch, float pan, int loop) {
			// Pan lowers the far channel: pan 0.5 at volume 1 gives left 0.5 and right 1, and pan
			// -0.5 gives left 1 and right 0.5.
			float left = pan > 0 ? volume * (1 - pan) : volume;
			float right = pan < 0 ? volume * (1 + pan) : volume;
			// Loop -1 repeats until stopped and 0 plays once; pitch goes in as the playback rate.
			int streamId = soundPool.play(soundId, left, right, 1, loop, pitch);
			if (streamId != 0) {
				streamIds.add(streamId);
			}
			return streamId == 0 ? -1 : streamId;
		}

		@Override
		public void stop() {
			for (int streamId : streamIds) {
				soundPool.stop(streamId);
			}
			streamIds.clear();
		}

		@Override
		public void pause() {
			for (int streamId : streamIds) {
				soundPool.pause(streamId);
			}
		}

		@Override
		public void resume() {
			for (int streamId : streamIds) {
				soundPool.resume(streamId);
			}
		}

		@Override
		public void dispose() {
			stop();
			soundPool.unload(soundId);
		}

		@Override
		public void stop(long soundId) {
			// The long is cut back to int; ids handed out by start were ints to begin with.
			soundPool.stop((int) soundId);
		}

		@Override
		public void pause(long soundId) {
			soundPool.pause((int) soundId);
		}

		@Override
		public void resume(long soundId) {
			soundPool.resume((int) soundId);
		}

		@Override
		public void setLooping(long soundId, boolean looping) {
			soundPool.setLoop((int) soundId, looping ? -1 : 0);
		}

		@Override
		public void setPitch(long soundId, float pitch) {
			soundPool.setRate((int) soundId, pitch);
		}

		@Override
		public void setVolume(long soundId, float volume) {
			soundPool.setVolume((int) soundId, volume, volume);
		}

		@Override
		public void setPan(long soundId, float pan, float volume) {
			soundPool.setVolume((int) soundId, pan > 0 ? volume * (1 - pan) : volume, pan < 0 ? volume * (1 + pan) : volume);
		}
	}

	private class CustomMusic implements Music, MediaPlayer.OnCompletionListener {
		private final MediaPlayer player;
		/**
		 * MediaPlayer offers no volume getter, so the last volume set is remembered for getVolume.
		 */
		private float volume = 1;
		private OnCompletionListener onCompletionListener;

		CustomMusic(MediaPlayer player) {
			this.player = player;
			// Registers itself so MediaPlayer completions reach the listener set through
			// setOnCompletionListener.
			player.setOnCompletionListener(this);
		}

		@Override
		public void play() {
			player.start();
		}

		@Override
		public void pause() {
			if (player.isPlaying()) {
				player.pause();
			}
		}

		@Override
		public void stop() {
			player.pause();
			// Seeking back to 0 after pausing makes the next play start from the beginning.
			player.seekTo(0);
		}

		@Override
		public boolean isPlaying() {
			return player.isPlaying();
		}

		@Override
		public void setLooping(boolean isLooping) {
			player.setLooping(isLooping);
		}

		@Override
		public boolean isLooping() {
			return player.isLooping();
		}

		@Override
		public void setVolume(float volume) {
			this.volume = volume;
			player.setVolume(volume, volume);
		}

		@Override
		public float getVolume() {
			return volume;
		}

		@Override
		public void setPan(float pan, float volume) {
			// Stores the overall volume, not the per-channel values worked out from the pan.
			this.volume = volume;
			player.setVolume(pan > 0 ? volume * (1 - pan) : volume, pan < 0 ? volume * (1 + pan) : volume);
		}

		@Override
		public void setPosition(float position) {
			// Seconds to milliseconds: 2.5 becomes 2500.
			player.seekTo((int) (position * 1000));
		}

		@Override
		public float getPosition() {
			return player.getCurrentPosition() / 1000f;
		}

		@Override
		public void dispose() {
			// Removed from both lists so a later pause, resume or dispose of the audio does not
			// touch the released player.
			player.release();
			synchronized (musics) {
				musics.remove(this);
				pausedMusics.remove(this);
			}
		}

		@Override
		public void setOnCompletionListener(OnCompletionListener listener) {
			onCompletionListener = listener;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(this);
			}
		}
	}
}

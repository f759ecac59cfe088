/*
 * Replaces libGDX's audio and files backends with custom ones after the fragment initializes. It
 * then forwards pause, resume and dispose to the custom audio.
 */
package org.pelrirel.onlineartillery.custom;

import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

public class CustomAndroidFragmentApplication extends AndroidFragmentApplication {

	protected CustomAndroidAudio customAudio;
	protected CustomAndroidFiles customFiles;

	@Override
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		View innerView = super.initializeForView(listener, config);
		customAudio = new CustomAndroidAudio(getActivity(), config);
		// Passes no Android asset manager, and uses the activity's internal files directory as the
		// local path.
		customFiles = new CustomAndroidFiles(null, getActivity().getFilesDir().getAbsolutePath());
		addLifecycleListener(new LifecycleListener() {

			@Override
			public void resume() {
				customAudio.resume();
			}

			@Override
			public void pause() {
				customAudio.pause();
			};

			@Override
			public void dispose() {
				customAudio.dispose();
			};
		});
		// Must come after customAudio and customFiles are built, because the overridden getters
		// return those fields and would give null any earlier.
		Gdx.files = getFiles();
		Gdx.audio = getAudio();

		return innerView;
	}

	@Override
	public Audio getAudio() {
		return customAudio;
	}

	@Override
	public Files getFiles() {
		return customFiles;
	}
}

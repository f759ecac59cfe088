package org.pelrirel.onlineartillery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.pelrirel.onlineartillery.util.ObbHelper;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;

/** Starts MainActivity under Robolectric, the test standing in for Android's OBB mount. */
final class AndroidStart {

	static final String ASSETS = new File("src/main/assets").getAbsolutePath();

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** Robolectric's StorageManager mounts nothing: this one mounts the OBB at src/main/assets. */
	@Implements(StorageManager.class)
	public static class ObbMount extends ShadowStorageManager {
		@Implementation
		protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
			listener.onObbStateChange(rawPath, OnObbStateChangeListener.MOUNTED);
			return true;
		}

		@Implementation
		protected boolean isObbMounted(String rawPath) {
			return false;
		}

		@Implementation
		protected String getMountedObbPath(String rawPath) {
			return ASSETS;
		}
	}

	/** Robolectric has no EGL: the device check for OpenGL ES 2.0 passes, so libGDX builds its view. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class Gl20 {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/**
	 * Starts the activity with the expansion file present or not, and the config URL given. The main
	 * looper is not run, so what background work answers waits for await.
	 */
	static MainActivity start(boolean obbPresent, String configUrl, Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A new process on a device: the preferences singleton must not keep an earlier test's file.
		Field preferences = PreferencesManager.class.getDeclaredField("instance");
		preferences.setAccessible(true);
		preferences.set(null, null);
		app.getSharedPreferences("org.pelrirel.onlineartillery", Context.MODE_PRIVATE).edit()
				.putString("config_url", configUrl).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (obbPresent) {
			File obb = new File(ObbHelper.getObbFullPath(app));
			obb.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(obb);
			out.write(new byte[] { 1, 2, 3 });
			out.close();
		}
		return Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).resume().get();
	}

	/** Runs the main looper until the game fragment has its view. */
	static OnlineArtilleryFragment game(final MainActivity activity) throws Exception {
		return await(new Callable<OnlineArtilleryFragment>() {
			@Override
			public OnlineArtilleryFragment call() {
				Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OnlineArtilleryFragment.TAG);
				return fragment != null && fragment.getView() != null ? (OnlineArtilleryFragment) fragment : null;
			}
		});
	}

	/** Runs the main looper until the condition gives a value (background work answers there). */
	static <T> T await(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T value;
		while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return value;
	}
}

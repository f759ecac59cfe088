/*
 * Mounts the main expansion file through StorageManager and reports the result to one optional
 * listener. mountExpansion checks external storage, then checks that the file exists and is
 * non-empty, then mounts it. If the file is already mounted, it first unmounts it and mounts again
 * from the unmount callback. Once mounting succeeds, the resolved mount path is passed to
 * onObbExpansionMounted. The obbStateListener field is shared by the unmount and mount steps, and
 * each step overwrites it.
 */
package org.pelrirel.onlineartillery.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;

public class ObbManager {

	private static final String TAG = ObbManager.class.getSimpleName();

	private OnObbExpansionMountListener onObbExpansionMountListener;
	private Context ctx;
	private StorageManager sm;
	// StorageManager keeps only a weak reference to the listener, so it is held here.
	private OnObbStateChangeListener obbStateListener;

	public ObbManager(Context ctx,
			OnObbExpansionMountListener onObbExpansionMountListener) {
		this.ctx = ctx;
		this.onObbExpansionMountListener = onObbExpansionMountListener;
		sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);

	}

	public interface OnObbExpansionMountListener {
		public void onObbExpansionMounted(String mountPath);

		public void onObbExpansionFileMissing();

		public void onMediaUnavailable();
	}

	public void mountExpansion() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File mainExp = getObbExpansion();
			// A zero-length file is treated the same as a missing one.
			if (mainExp.exists() && mainExp.length() > 0) {
				final String obbPath = ObbHelper.getObbFullPath(ctx);
				Log.d(TAG, "Mounting file: " + obbPath);
				if (sm.isObbMounted(obbPath)) {
					Log.d(TAG, "Already mounted. Remounting...");
					remountObb(obbPath);
				} else {
					Log.d(TAG, "Not mounted.");
					mountObb(obbPath);
				}
			} else {
				Log.w(TAG, "Expansion file missing: " + mainExp.getAbsolutePath());
				notifyExpansionFileMissing();
			}
		} else {
			Log.w(TAG, "Media not mounted");
			notifyMediaUnavailable();
		}
	}

	private File getObbExpansion() {
		final String obbPath = ObbHelper.getObbFullPath(ctx);
		File mainExp = new File(obbPath);
		return mainExp;
	}

	private void remountObb(final String obbPath) {
		Log.d(TAG, "Unmouting...");
		unmountObb(obbPath, new OnObbStateChangeListener() {
			@Override
			public void onObbStateChange(String path, int state) {
				Log.d(TAG, "unmounting code + " + state);
				// ERROR_NOT_MOUNTED also leads to mountObb, so a file that stopped being mounted
				// between the check and the unmount request still gets mounted.
				if (state == OnObbStateChangeListener.UNMOUNTED
						|| state == OnObbStateChangeListener.ERROR_NOT_MOUNTED) {
					Log.d(TAG, "unmounted");
					mountObb(obbPath);
				}
			}
		});
	}

	private void unmountObb(String obbPath,
			final OnObbStateChangeListener listener) {
		obbStateListener = listener;
		// Passing true forces the unmount even if files inside the mount are still open.
		sm.unmountObb(obbPath, true, listener);
	}

	private void mountObb(String obbPath) {
		boolean isAlreadyMounted = sm.isObbMounted(obbPath);
		// If the file is still mounted at this point, nothing is requested and the listener gets
		// no callback.
		if (!isAlreadyMounted) {
			Log.d(TAG, "Mounting...");
			obbStateListener = new OnObbStateChangeListener() {
				@Override
				public void onObbStateChange(String path, int state) {
					Log.d(TAG, "mounting code + " + state);
					// Only MOUNTED is forwarded. Other states, including errors, are only logged,
					// so the listener gets no call for them.
					if (state == OnObbStateChangeListener.MOUNTED) {
						Log.d(TAG, "mounted");
						String mountPath = sm.getMountedObbPath(path);
						notifyExpansionMounted(mountPath);
					}
				}
			};
			// A null key mounts the OBB as unencrypted.
			sm.mountObb(obbPath, null, obbStateListener);
		}
	}

	private void notifyExpansionMounted(String path) {
		if (onObbExpansionMountListener != null) {
			onObbExpansionMountListener.onObbExpansionMounted(path);
		}
	}

	private void notifyExpansionFileMissing() {
		if (onObbExpansionMountListener != null) {
			onObbExpansionMountListener.onObbExpansionFileMissing();
		}
	}

	private void notifyMediaUnavailable() {
		if (onObbExpansionMountListener != null) {
			onObbExpansionMountListener.onMediaUnavailable();
		}
	}
}

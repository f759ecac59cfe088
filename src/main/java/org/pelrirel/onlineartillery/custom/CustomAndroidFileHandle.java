package org.pelrirel.onlineartillery.custom;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

/**
 * A handle of a file under the mounted expansion directory. libGDX's own Android handle can't be
 * built outside its package; the files here are plain absolute files, so the assets are not used.
 */
public class CustomAndroidFileHandle extends FileHandle {

	public CustomAndroidFileHandle(AssetManager assets, String fileName, FileType type) {
		super(fileName, type);
	}
}

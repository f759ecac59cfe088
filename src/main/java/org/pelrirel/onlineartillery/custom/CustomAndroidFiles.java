package org.pelrirel.onlineartillery.custom;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class CustomAndroidFiles extends AndroidFiles {

	public CustomAndroidFiles(AssetManager assets) {
		super(assets);
	}

	public CustomAndroidFiles(AssetManager assets, String localpath) {
		super(assets, localpath);
	}

	/**
	 * The FileType argument is ignored. Every lookup goes to the mounted directory.
	 */
	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		return getFHandle(path);
	}

	@Override
	public FileHandle internal(String path) {
		return getFHandle(path);
	}
	
	// Resolves every path against the mounted assets directory as an absolute file.
	private FileHandle getFHandle(String fileName) {
		// replace strips every occurrence of the mount path. So M + "/a.png" becomes "/a.png", and
		// the result is M + "//a.png".
		String onlyFileName= fileName.replace(AssetsManager.mountedAssetsPath, "");
		String resultPath = AssetsManager.mountedAssetsPath + "/" +onlyFileName;
		return new CustomAndroidFileHandle(assets, resultPath, Files.FileType.Absolute);
	}
}

/*
 * Holds the app's file locations, computed by init from a Context. Fixed internal paths sit under
 * the files dir; the download directory and storage root use the storage root from StorageUtils,
 * or the cache dir when none is found. Getters must wait for init, since before it the paths are
 * null and new File(null) throws NullPointerException.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;

import com.kyokux.lib.android.util.StorageUtils;

import java.io.File;

public enum StoragePaths {
	INSTANCE;

	private String apkPath = null;
	private String startPagePath = null;
	private String drawablePath = null;
	private String floatLayerPath = null;

	private String downloadPath = null;
	private String storageRoot = null;

	private void ensureDownloadDir() {
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public final File getStartPageFile() {
		return new File(startPagePath);
	}

	public final void init(Context context) {
		String storage = context.getFilesDir().getAbsolutePath();
		apkPath = storage + File.separator + "TvBrowser.apk";
		startPagePath = storage + File.separator + "startpage";
		drawablePath = storage + File.separator + "TvBackgroundDrawable";
		floatLayerPath = storage + File.separator + "floatlayer";
		String sd_root = null;
		try {
			sd_root = StorageUtils.getStorageRoot(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A lookup that throws is treated like a null root, so both paths fall back to the cache
		// dir.
		if (sd_root == null) {
			downloadPath = context.getCacheDir().getAbsolutePath();
			storageRoot = downloadPath;
		} else {
			storageRoot = sd_root;
			downloadPath = sd_root + "/obnoro/tvbrowser/download";
		}
		ensureDownloadDir();
	}

	public final File getDrawableDir() {
		return new File(drawablePath);
	}

	public File getApkFile() {
		return new File(apkPath);
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getStorageRoot() {
		return storageRoot;
	}
}

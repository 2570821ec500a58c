/*
 * Fetches the splash image metadata and downloads the image into the start page directory.
 * requestSplashData builds the request URL from the cache key's type and the hash of any cached
 * file. SplashJsonListener then stores the returned path and hash here and calls enqueueLoad,
 * which queues a FileDownloadRequest on the secondary queue. Cached files are named key_hash.ext,
 * and hasLocalCopy records the file it matches in localPath for later calls.
 */
package com.obnoro.tvbrowser.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.network.FileDownloadRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;

import java.io.File;

import org.json.JSONObject;

public class SplashManager {
	
	private String path = null;
	private String localPath = null;
	private String hash;
	Response.ErrorListener errorListener = new SplashBlankErrorListener(this);
	
	private static class SingletonHolder {
		private static final SplashManager instance = new SplashManager();
	}
	
	public static SplashManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Partner builds get 1_ plus the partner name, all others get 0_splash; the activity must be a
	 * MainActivity, or the cast throws ClassCastException.
	 */
	public String getCacheKey(Activity activity) {
		if (activity == null) {
			return null;
		}

		MainActivity mainActivity = (MainActivity) activity;
        String partner = mainActivity.getPartner();

		String retStr = "";
        if (!TextUtils.isEmpty(partner)) {
            final String customKey = "1_";
            retStr = customKey + partner;
        } else {
            final String defaultKey = "0_splash";
            retStr = defaultKey;
        }

		return retStr;
	}

	public void enqueueLoad(String cacheKey, String hash) {
		String startImageUrl = getPath();
		File dir = StoragePaths.INSTANCE.getStartPageFile();

		// This scan also refreshes the localPath field, so getLocalPath returns the file just
		// found.
		boolean exists = hasLocalCopy(cacheKey);
		String localPath = null;
		if (exists) {
			localPath = getLocalPath();
		}
		
		FileDownloadRequest request = new FileDownloadRequest(Request.Method.GET, startImageUrl, cacheKey, hash, localPath, exists, dir, errorListener);
		RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
	}
	
	public boolean hasLocalCopy(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}

		final File dir = StoragePaths.INSTANCE.getStartPageFile();

		File[] files = ImageFileStore.getInstance().listFiles(dir);
		if (files.length == 0) {
			return false;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (TextUtils.isEmpty(fileName)) {
				continue;
			}
			final char hashSeparator = '_';
			// The key is the part of the name before the last underscore, so 0_splash_ab12.png
			// matches key 0_splash; the first match wins and is saved as localPath.
			int pos = fileName.lastIndexOf(hashSeparator);
			if (pos < 0) {
				continue;
			}
			if (key.equals(fileName.substring(0, pos))) {
				setLocalPath(file.getAbsolutePath());
				return true;
			}
		}
		
		return false;
	}

	public String getPath() {
		return path;
	}
	
	public String findLocalHash(final String key) {
		String hash = null;
		if (hasLocalCopy(key)) {
			String path = getLocalPath();
			final char hashSeparator = '_';
			// The hash lies between the last underscore and the last dot, giving ab12 from
			// .../0_splash_ab12.png; with no dot the hash stays null.
			int hashStart = path.lastIndexOf(hashSeparator);
			int hashEnd = path.lastIndexOf(".");
			if (hashEnd >= 0) {
				hash = path.substring(hashStart + 1, hashEnd);
			}
		}
		
		return hash;
	}

	public int parseKeyType(String key) {
		int type = 0;
		final String customKeyType = "1";
		// Only the part before the first underscore counts: 1_tv gives 1, and 0_splash gives 0.
		String[] keys = key.split(String.valueOf('_'));
		if (keys[0].equals(customKeyType)) {
			type = 1;
		}
		return type;
    }

	public String getLocalPath() {
		return localPath;
	}

	public String getHash() {
		return hash;
	}

	public void requestSplashData(final String cacheKey) {
		int keyType = parseKeyType(cacheKey);
		String localHash = findLocalHash(cacheKey);
		String url = UrlFactory.getStartPageUrl(keyType, localHash);
		RequestQueue requestQueue = RequestQueueHolder.INSTANCE.getSecondaryQueue();
		// The null body makes this a plain GET; the response goes to SplashJsonListener with the
		// same cacheKey.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new SplashJsonListener(this, cacheKey), new SplashErrorListener(this));
		if (null != requestQueue) {
			requestQueue.add(request);
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}


}

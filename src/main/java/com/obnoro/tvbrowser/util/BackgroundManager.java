/*
 * Keeps downloaded background images in step with a remote config list. getLocalPath answers
 * lookups by tag from local files and, at most once per hour of uptime, queues a config request.
 * BackgroundSuccessListener then fills backgrounds and hands the list to startDownload.
 * startDownload runs one DownloadThread that checks each entry's local file against its hash code
 * and fetches missing or stale ones. Failures are only logged, through BackgroundErrorListener.
 */
package com.obnoro.tvbrowser.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.Background;
import com.obnoro.tvbrowser.bean.BackgroundList;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.kyokux.lib.android.util.HttpClient2;
import com.kyokux.lib.android.log.Logger;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class BackgroundManager {
	/**
	 * Uptime milliseconds of the last queued config request; it is -1 until the first one, so the
	 * first call always fetches.
	 */
	private long lastCheckTime = -1L;

	/**
	 * Tag-to-entry map written by BackgroundSuccessListener and replaced whole on each non-empty
	 * response.
	 */
	Map<String, Background> backgrounds = null;

	private BackgroundManager() {
	}

	private static class InstanceHolder {
		private static final BackgroundManager instance = new BackgroundManager();
	}

	public static BackgroundManager getInstance() {
		return InstanceHolder.instance;
	}

	private DownloadThread downloadThread = null;

	/**
	 * Flags a running thread to stop at its next loop check, without waiting for it, then starts a
	 * fresh thread over the new list.
	 */
	void startDownload(List<Background> downloads) {
		if (downloadThread != null) {
			if (downloadThread.isRunning()) {
				downloadThread.cancel();
			}
		}
		downloadThread = new DownloadThread(downloads);
		downloadThread.start();
	}

	private class DownloadThread extends Thread {
		private volatile boolean running = false;
		private volatile boolean cancelled = false;
		private List<Background> pending = null;

		public DownloadThread(List<Background> pending) {
			setName("tvbrowser-background-download-thread");
			this.pending = pending;
		}

		public boolean isRunning() {
			return running;
		}

		public void cancel() {
			// checked at the head of the download loop
			cancelled = true;
		}

		@Override
		public void run() {
			running = true;
			// Entries are taken from the head of the list. An entry is removed once its file is
			// confirmed or downloaded, or after an IOException, when its partial file is deleted and
			// the entry waits for the next list.
			while (!cancelled && pending != null && !pending.isEmpty()) {
				Background one = pending.get(0);
				String localPath = Background.findLocalFilePath(one.getTag());
				// A local file whose name carries the expected hash code is kept; one with a
				// different or missing tag is deleted and downloaded again.
				if (!TextUtils.isEmpty(localPath)) {
					String tag = FilenameUtils.getName(localPath);
					tag = extractTag(tag);
					if (TextUtils.isEmpty(tag) || !tag.equals(one.getHashcode())) {
						new File(localPath).delete();
					} else {
						pending.remove(0);
						continue;
					}
				}
				Request request = new Request.Builder().url(one.getUrl()).build();
				try {
					Response response = HttpClient2.execute(request);
					if (!response.isSuccessful()) {
						throw new IOException("background answer " + response.code());
					}
					FileUtils.copyInputStreamToFile(response.body().byteStream(), one.generateLocalFile());
					pending.remove(0);
				} catch (IOException e) {
					e.printStackTrace();
					one.generateLocalFile().delete();
					pending.remove(0);
				}
			}
			running = false;
		}
	}

	/**
	 * Returns the text between the first "_" and the first "."; for "bg_a1b2.jpg" that is "a1b2".
	 * With no "_" the result starts at index 0.
	 */
	private String extractTag(String filename) {
		return filename.substring(filename.indexOf("_") + 1, filename.indexOf("."));
	}

	private void requestConfig() {
		long currentTime = SystemClock.uptimeMillis();
		// 3600000 ms is one hour. A first call at uptime 5000 queues a request, a call at
		// 3,000,000 is ignored (a gap of 2,995,000), and one at 3,605,000 queues again. The stamp
		// is taken before queuing, so a failed request still waits the full hour.
		if (lastCheckTime <= 0 || (currentTime - lastCheckTime) >= 3600000L) {
			lastCheckTime = currentTime;
			GsonRequest<BackgroundList> request = new GsonRequest<BackgroundList>(com.android.volley.Request.Method.GET,
					UrlFactory.getCheckBackgroundUrl(), BackgroundList.class, new BackgroundSuccessListener(BackgroundManager.this),
					new BackgroundErrorListener(BackgroundManager.this));
			RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
		} else {
			Logger.debug("BackgroundManager", "ignore fetch background config request; current time: " + currentTime + ", last check time: "
					+ lastCheckTime);
		}
	}

	public String getLocalPath(String tag) {
		Logger.debug("BackgroundManager", "fetch background: " + tag);
		if (TextUtils.isEmpty(tag)) {
			return null;
		}
		// The method does not wait for the config request, so it returns whatever file exists now;
		// a file fetched because of this check is found only by a later call.
		requestConfig();
		return Background.findLocalFilePath(tag);
	}
}

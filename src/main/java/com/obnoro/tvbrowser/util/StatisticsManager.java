package com.obnoro.tvbrowser.util;

import android.os.SystemClock;

import com.obnoro.tvbrowser.webview.PageStatisticsCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that times each page from onPageStart to onPageEnd and hands the duration to the
 * callback given at the start. An end without a start is ignored.
 */
public class StatisticsManager {

	private final Map<String, Long> startTimes = new HashMap<String, Long>();
	private final Map<String, PageStatisticsCallback> callbacks = new HashMap<String, PageStatisticsCallback>();

	private StatisticsManager() {
	}

	private static class InstanceHolder {
		private static final StatisticsManager instance = new StatisticsManager();
	}

	public static StatisticsManager getInstance() {
		return InstanceHolder.instance;
	}

	public void onPageStart(String page, PageStatisticsCallback callback) {
		startTimes.put(page, SystemClock.elapsedRealtime());
		callbacks.put(page, callback);
	}

	public void onPageEnd(String page) {
		Long start = startTimes.remove(page);
		PageStatisticsCallback callback = callbacks.remove(page);
		if (start == null || callback == null) {
			return;
		}
		callback.onPageEnd(SystemClock.elapsedRealtime() - start);
	}
}

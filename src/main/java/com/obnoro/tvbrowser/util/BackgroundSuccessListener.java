/*
 * Turns a background list response into the manager's tag map and starts downloading its entries;
 * a null or empty result leaves the previous map alone and starts nothing.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.obnoro.tvbrowser.bean.Background;
import com.obnoro.tvbrowser.bean.BackgroundList;

import java.util.HashMap;

class BackgroundSuccessListener implements Response.Listener<BackgroundList> {
	final BackgroundManager manager;

	BackgroundSuccessListener(BackgroundManager m) {
		manager = m;
	}

	@Override
	public void onResponse(BackgroundList response) {
		if (response == null || response.getResult() == null || response.getResult().isEmpty())
			return;
		manager.backgrounds = new HashMap<String, Background>();
		for (Background b : response.getResult()) {
			// With duplicate tags the map keeps the last entry, while the download list still
			// holds both.
			manager.backgrounds.put(b.getTag(), b);
		}
		manager.startDownload(response.getResult());
	}

}

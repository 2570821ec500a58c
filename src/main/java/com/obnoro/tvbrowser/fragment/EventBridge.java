package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;

class EventBridge implements DownloadManager.DownloadListener2 {
	final MainFragment fragment;

	EventBridge(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(int status, DownloadTask task) {
		// Posts each download state change to the UI thread, where EventToastTask handles it.
		this.fragment.getActivity().runOnUiThread(new EventToastTask(this, status, task));
	}
}

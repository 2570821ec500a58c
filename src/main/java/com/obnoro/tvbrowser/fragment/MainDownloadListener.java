package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;

class MainDownloadListener implements DownloadManager.DownloadStateListener {
	final MainFragment fragment;

	MainDownloadListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(int status, DownloadTask task) {
		// Posts each download state change to the UI thread, where MainDownloadStatusToast handles it.
		this.fragment.getActivity().runOnUiThread(new MainDownloadStatusToast(this, status, task));
	}
}

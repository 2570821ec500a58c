/*
 * Shows the download tasks held by the DownloadManager singleton in a list and keeps their speed
 * and percent up to date. onCreateView initialises the manager before building the adapter,
 * because the adapter's constructor already calls refresh, which reads the pending tasks. onResume
 * registers a state listener and onPause removes it, so the listener is registered only while the
 * page is resumed. While any task is in the started state, refresh posts message 0 to a
 * RefreshHandler, whose handler calls refresh again. This forms a loop that ends once no task is
 * started. a() and a(Intent) declare and answer this page's voice scene.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.os.handler.WeakHandler;
import com.kyokux.lib.util.UrlUtils;

import org.apache.commons.io.FilenameUtils;

import java.util.List;

public class DownloadFragment extends ServiceBoundFragment {

	/**
	 * The currently selected item's row position.
	 */
	int selectedPosition = -1;
	/**
	 * The download list adapter.
	 */
	BaseAdapter adapter = null;
	/**
	 * The download listener.
	 */
	private final DownloadManager.DownloadStateListener downloadListener = new DownloadTaskCallback(this);

	@Override
	protected GridMenuDialog createDialog(Activity context) {
		return new DownloadMenu(this, context);
	}

	@Override
	public String a() {
		// Declares the voice scene and its backSearch command. a(Intent) compares against the same
		// scene name and command string, so the two must change together.
		return "{\"_scene\": \"com.obnoro.tvbrowser:DownloadFragment\"," +
				"\"_commands\": {" +
				"\"backSearch\": [ \"返回\", \"退出\", \"离开\" ]" +
				"}" +
				"}";
	}

	@Override
	public void a(Intent intent) {
		// Every intent goes to the voice feedback first. The check below adds spoken feedback only
		// for this scene's backSearch command.
		getVoiceFeedback().a(intent);
		// hasExtra is tested before getStringExtra, so equals is not reached when the scene extra
		// is absent.
		if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:DownloadFragment") &&
				intent.hasExtra("_command") && "backSearch".equals(intent.getStringExtra("_command"))) {
			getVoiceFeedback().a("返回", 2);
		}
	}

	@Override
	public String getPageName() {
		return PageType.DOWNLOAD.name();
	}

	@Override
	public boolean shouldRestoreFocus() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_download, container, false);

		ListView listView = (ListView) view.findViewById(R.id.list_download);
		listView.setOnItemClickListener(new DownloadItemClickListener(this));
		listView.setOnItemSelectedListener(new SelectionListener(this));

		// Must run before the adapter is built, since the DownloadAdapter constructor calls
		// refresh and reads getPendingTasks at once.
		DownloadManager.INSTANCE.init();

		adapter = new DownloadAdapter();
		listView.setAdapter(adapter);

		// the empty view
		listView.setEmptyView(view.findViewById(R.id.layout_download_empty));

		return view;
	}

	@Override
	public void onPause() {
		// Undoes the addListener in onResume, so registrations stay paired across repeated pause
		// and resume cycles.
		DownloadManager.INSTANCE.removeListener(downloadListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// add download listener
		DownloadManager.INSTANCE.addListener(downloadListener);
		// Focus goes to the list by looking it up through the activity's view tree each time the
		// page resumes.
		getActivity().findViewById(R.id.list_download).requestFocus();
	}

	class DownloadAdapter extends BaseAdapter {

		/**
		 * Stays null until the first refresh. getCount and getItem treat null as an empty list.
		 */
		private List<DownloadTask> tasks = null;
		/**
		 * Created lazily on the first refresh, which the constructor triggers, and reused
		 * afterwards so that removeMessages reaches the same queue that sendEmptyMessage filled.
		 */
		private Handler refreshHandler = null;

		public DownloadAdapter() {
			super();
			refresh();
		}

		/**
		 * Returns false for a null or empty list. Otherwise it returns true as soon as one task is
		 * in S_STARTED.
		 */
		private boolean hasRunningTask() {
			if (tasks == null || tasks.size() < 1) {
				return false;
			}

			for (DownloadTask task : tasks) {
				if (task.getState() == DownloadTask.S_STARTED) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Reloads the tasks, then schedules or cancels the next pass, then redraws the rows. For
		 * example, with two tasks where one is started, message 0 is sent and the handler calls
		 * refresh again. Once no task is started, the else branch clears any pending message and
		 * the loop stops.
		 */
		public void refresh() {
			tasks = DownloadManager.INSTANCE.getPendingTasks();

			if (refreshHandler == null) {
				refreshHandler = new RefreshHandler(this);
			}

			// keep refreshing while a task is in state 4 (downloading), otherwise stop
			if (hasRunningTask()) {
				refreshHandler.sendEmptyMessage(0);
			} else {
				refreshHandler.removeMessages(0);
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tasks == null ? 0 : tasks.size();
		}

		@Override
		public Object getItem(int position) {
			// A position out of range gives null instead of throwing. getView then returns null
			// for that row.
			return tasks == null || position < 0 || position >= tasks.size() ? null : tasks.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DownloadTask item = (DownloadTask) getItem(position);
			if (item == null) {
				return null;
			}

			// A new row inflates the layout and caches its child views in a holder on the view's
			// tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_download, null);
				DownloadViewHolder holder = new DownloadViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.fileName = (TextView) convertView.findViewById(R.id.txt_file_name);
				holder.fileSize = (TextView) convertView.findViewById(R.id.txt_file_size);
				holder.speed = (TextView) convertView.findViewById(R.id.txt_speed);
				holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);
				convertView.setTag(holder);
			}

			DownloadViewHolder holder = (DownloadViewHolder) convertView.getTag();

			// The extension is compared without regard to case, so "a.ApK" gets the APK icon. A
			// name without an extension has an empty extension and gets the file icon.
			if ("APK".equalsIgnoreCase(FilenameUtils.getExtension(item.getFileName()))) {
				holder.icon.setImageResource(R.drawable.ic_apk);
			} else {
				holder.icon.setImageResource(R.drawable.ic_file);
			}

			holder.fileName.setText(item.getFileName());
			holder.fileSize.setText(UrlUtils.formatSize(item.getTotalSize()));

			// state 4: downloading, state 5: complete
			switch (item.getState()) {
				case DownloadTask.S_STARTED:
					holder.speed.setVisibility(View.VISIBLE);
					holder.speed.setText(getString(R.string.txt_speed, UrlUtils.formatSize(item.getSpeed())));
					// %d prints the progress number and %% adds a literal percent sign, so a
					// progress of 42 shows as "42%".
					holder.percent.setText(String.format("%d%%", item.getProgress()));
					break;

				case DownloadTask.S_FINISHED:
					holder.speed.setVisibility(View.GONE);
					holder.percent.setText(R.string.txt_complete);
					break;

				// Any other state hides the speed and clears the percent. This is needed because a
				// recycled view may still hold text from a started row.
				default:
					holder.speed.setVisibility(View.GONE);
					holder.percent.setText("");
					break;
			}

			return convertView;
		}

		private class DownloadViewHolder {
			private ImageView icon;
			private TextView fileName;
			private TextView fileSize;
			private TextView speed;
			private TextView percent;
		}
	}

	/**
	 * Reaches the adapter only through getReference(). It handles message 0 alone and ignores
	 * every other message.
	 */
	private static class RefreshHandler extends WeakHandler<DownloadAdapter> {
		public RefreshHandler(DownloadAdapter downloadAdapter) {
			super(downloadAdapter);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// When no adapter is returned, refresh is skipped and no new message is
					// posted, so the refresh loop ends.
					if (getReference() != null) {
						getReference().refresh();
					}
					break;

				default:
					break;
			}
		}
	}
}

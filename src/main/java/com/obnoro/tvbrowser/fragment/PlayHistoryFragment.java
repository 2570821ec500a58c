/*
 * Shows the play history from PlayHistoryDao, grouped under date-label rows. On each resume the
 * records are reloaded and setItems rebuilds the rows: a tag row (type 1) goes in front of each
 * record whose date label differs from the previous one, followed by the record rows (type 2).
 * getView picks one of two layouts by row type. The menu listeners and the item listeners in this
 * package work directly on this fragment's package-private fields (adapter, list view, selected
 * view, position and record). removeItem depends on those fields describing the row being deleted.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.PlayRecordHistory;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryTag;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.util.TimeFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlayHistoryFragment extends ServiceBoundFragment {

	/**
	 * The currently selected item's row position.
	 */
	int selectedPosition = -1;
	int focusedPosition = -1;

	/**
	 * Its tag holds the PlayRecordHistory that getView stored on the row. The click, delete and
	 * removeItem code all read it from there.
	 */
	View selectedItemView = null;
	View focusedView = null;
	/**
	 * Set in onCreateView. removeItem uses it to move the selection and to scan the visible child
	 * rows.
	 */
	ListView listView = null;

	// The selected row's playRecordItem.
	PlayRecordHistory selectedRecord = null;
	PlayRecordHistory focusedRecord = null;

	/**
	 * Created empty in onCreateView and filled with setItems in onResume.
	 */
	PlayHistoryAdapter historyAdapter = null;

	/**
	 * Scratch label that setItems uses to remember the last date it emitted. It is created in
	 * onCreateView, so setItems must not run before that.
	 */
	private PlayRecordHistoryTag dateTag = null;

	@Override
	protected GridMenuDialog createDialog(Activity activity) {
		return new HistoryMenuDialog(this, activity);
	}

	@Override
	public String a() {
		// Names this scene and maps backSearch to three spoken phrases. a(Intent) matches the
		// same scene and command strings, so both places must change together.
		return "{\"_scene\": \"com.obnoro.tvbrowser:PlayHistoryFragment\"," +
				"\"_commands\": {" +
				"\"backSearch\": [ \"返回\", \"退出\", \"离开\" ]" +
				"}" +
				"}";
	}

	@Override
	public void a(Intent intent) {
		// Every intent goes to the voice feedback. Only backSearch on this scene also sends
		// feedback.
		getVoiceFeedback().a(intent);
		if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:PlayHistoryFragment") &&
				intent.hasExtra("_command") && "backSearch".equals(intent.getStringExtra("_command"))) {
			getVoiceFeedback().a("返回", 2);
		}
	}

	class PlayHistoryAdapter extends BaseAdapter {

		List<PlayRecordHistoryItem> items = null;   // the raw items
		LinkedList<PlayRecordHistory> rows = null;  // the date tags and items list

		private PlayHistoryAdapter() {
		}

		@Override
		public int getCount() {
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only while rows is null. A position out of range goes straight to
			// LinkedList.get.
			return rows == null ? null : rows.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		// row types: 1 is a date tag, 2 is a play record
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PlayRecordHistory item = (PlayRecordHistory) getItem(position);

			if (item != null) {
				if (item.getType() == 1) {

					if (convertView == null) {
						convertView = View.inflate(getActivity(), R.layout.item_tag_player_history, null);
					} else {
						// Each row's tag is set at the end of getView, so a recycled view's tag
						// type shows which layout it holds. A record layout is re-inflated here as
						// a tag layout.
						if (((PlayRecordHistory) convertView.getTag()).getType() == 2) {
							// is the item type, so recreate a new view for convertView
							convertView = View.inflate(getActivity(), R.layout.item_tag_player_history, null);
						}
					}

					PlayRecordHistoryTag tag = (PlayRecordHistoryTag) item;

					TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date_history);
					txt_date.setText(tag.getTag());
					ImageView img_circle = (ImageView) convertView.findViewById(R.id.img_circle_label);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_circle.getLayoutParams();
					// The circle is 20 units times CommonUtils.scale, cut to an int. With a scale
					// of 1.5 it becomes 30 by 30.
					layoutParams.width = (int) (20 * CommonUtils.scale);
					layoutParams.height = (int) (20 * CommonUtils.scale);
					img_circle.setLayoutParams(layoutParams);
				} else if (item.getType() == 2) {
					if (convertView == null) {
						convertView = View.inflate(getActivity(), R.layout.item_player_history, null);
					}
					else {
						// A tag layout is replaced here, because a record row needs different
						// child views.
						if (((PlayRecordHistory) convertView.getTag()).getType() == 1) {
							// is the date tag, so recreate a new view for convertView
							convertView = View.inflate(getActivity(), R.layout.item_player_history, null);
						}
					}

					PlayRecordHistoryItem record = (PlayRecordHistoryItem) item;
					TextView txt_already_time = (TextView) convertView.findViewById(R.id.movie_already_time);
					TextView txt_title = (TextView) convertView.findViewById(R.id.movie_title);
					txt_title.setText(record.getItem().getVideoTitle());

					// A record counts as complete within the last minute of a positive duration.
					// With a duration of 600000 ms, any position from 540000 ms on shows the
					// complete text. A duration of 0 never counts as complete.
					if (record.getPosition() >= record.getDuration() - 60 * 1000 && record.getDuration() > 0) {
						txt_already_time.setText(R.string.txt_complete_time);
					} else {
						// Positions up to one minute are shown as 60000 ms. For example, 30
						// seconds watched is displayed as one minute.
						if (record.getPosition() > 60 * 1000) {
							txt_already_time.setText(TimeFormatter.format(record.getPosition(), getResources().getString(R.string.txt_already_time)));
						} else {
							txt_already_time.setText(TimeFormatter.format(60 * 1000L, getResources().getString(R.string.txt_already_time)));
						}
					}
				}

				// Storing the row object as the tag is what the recycling checks above and the
				// listeners depend on.
				convertView.setTag(item);
			}

			return convertView;
		}

		/**
		 * Returns true when the last emitted label is empty or null, or differs from this record's
		 * label. It returns false when they match.
		 */
		private boolean needsDateTag(PlayRecordHistoryItem item) {
			if ("".equals(dateTag.getTag()) || dateTag.getTag() == null || !dateTag.getTag().equals(CommonUtils.formatTimeLabel(item.getDate()))) {
				return true;
			} else {
				if (dateTag.getTag().equals(CommonUtils.formatTimeLabel(item.getDate()))) {
					return false;
				} else {
					return false;
				}
			}
		}

		private void addDateTag(PlayRecordHistoryItem item) {
			PlayRecordHistoryTag tag = new PlayRecordHistoryTag(CommonUtils.formatTimeLabel(item.getDate()));
			rows.add(tag);
		}

		/**
		 * Because setItems always puts a tag first, any record row sits at index 1 or higher, so
		 * selectedPosition - 1 is a valid index for a selected record. Example: with rows [T(A),
		 * r1, T(B), r2], deleting r1 at index 1 also drops T(A), because tags lie on both sides.
		 * That leaves [T(B), r2] with the selection at 1. Deleting r2 at index 3 takes the
		 * last-row branch: it selects 1 and drops T(B), leaving [T(A), r1].
		 */
		public void removeItem(PlayRecordHistoryItem item) {
			if (item.getType() != rows.get(selectedPosition - 1).getType()) {
				if (selectedPosition != rows.size() - 1) {
					if (item.getType() != rows.get(selectedPosition + 1).getType()) {
						rows.remove(rows.get(selectedPosition - 1));
					}
					rows.remove(item);
					listView.setSelection(selectedPosition);
				} else {
					// The last row takes its tag with it. The selection moves two rows up, past
					// the tag, unless those two rows are all the list holds.
					if (listView.getCount() != 2) {
						listView.setSelection(selectedPosition - 2);
					}

					rows.remove(item);
					rows.remove(rows.get(selectedPosition - 1));
				}
			} else {
				// The record has a record above it. The selection stays at this index if another
				// record follows, moves one down if a tag follows, and moves one up when this is
				// the last visible row.
				if (selectedPosition != listView.getLastVisiblePosition()) {
					if (item.getType() == rows.get(selectedPosition + 1).getType()) {
						listView.setSelection(selectedPosition);
					} else {
						listView.setSelection(selectedPosition + 1);
					}
				} else {
					listView.setSelection(selectedPosition - 1);
				}

				rows.remove(item);
			}

			// For a selected record, this finds the visible tag row whose label matches the
			// record's date, colours that tag white with the blue circle, and sets the right-hand
			// background on the selected row view. The list is redrawn only inside this branch.
			if (selectedRecord.getType() == 2) {
				for (int i = 0; i < listView.getChildCount(); i++) {
					if (((PlayRecordHistory) listView.getChildAt(i).getTag()).getType() == 1) {
						if (((PlayRecordHistoryTag) listView.getChildAt(i).getTag()).getTag().equals(CommonUtils.formatTimeLabel(((PlayRecordHistoryItem) selectedRecord).getDate()))) {
							TextView txt_date = (TextView) listView.getChildAt(i).findViewById(R.id.txt_date_history);
							txt_date.setTextColor(getResources().getColor(android.R.color.white));
							View img_label = listView.getChildAt(i).findViewById(R.id.img_circle_label);
							img_label.setBackgroundResource(R.drawable.ic_tag_circle_blue);
							// set record item view background
							selectedItemView.findViewById(R.id.right_content).setBackgroundResource(R.drawable.bg_history_right_text);
						}

					}
				}

				notifyDataSetChanged();
			}
		}

		/**
		 * null clears both lists. Otherwise the records are copied and the rows are built in
		 * order. For example, records labelled A, A, B give [T(A), r1, r2, T(B), r3].
		 */
		public void setItems(List<PlayRecordHistoryItem> records) {
			if (records == null) {
				this.items = null;
				this.rows = null;
			} else {
				this.items = new ArrayList<>(records);
				this.rows = new LinkedList<>();
				for (PlayRecordHistoryItem record : items) {
					if (needsDateTag(record)) {
						addDateTag(record);
						rows.add(record);
						dateTag.setTag(CommonUtils.formatTimeLabel(record.getDate()));
					} else {
						rows.add(record);
					}
				}

				// Resetting the label to "" makes the next build emit a tag before its first
				// record again.
				dateTag.setTag("");
			}
		}
	}

	@Override
	public String getPageName() {
		return PageType.PLAY_HISTORY.name();
	}

	@Override
	protected View getDefaultFocusView() {
		View view = getView();
		// Returns null until the fragment's view has been created.
		return view == null ? null : view.findViewById(R.id.list_player_history);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_player_history, container, false);

		dateTag = new PlayRecordHistoryTag("");

		ImageView img_default = (ImageView) view.findViewById(R.id.head_image);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_default.getLayoutParams();
		// These sizes in units are multiplied by CommonUtils.scale. With a scale of 2, the head
		// image becomes 140 by 140.
		layoutParams.width = (int) (70 * CommonUtils.scale);
		layoutParams.height = (int) (70 * CommonUtils.scale);
		img_default.setLayoutParams(layoutParams);

		ImageView menu_hint = (ImageView) view.findViewById(R.id.menu_hint);
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menu_hint.getLayoutParams();
		menuParams.width = (int) (429 * CommonUtils.scale);
		menuParams.height = (int) (48 * CommonUtils.scale);
		menu_hint.setLayoutParams(menuParams);

		ImageView img_empty = (ImageView) view.findViewById(R.id.sad_no_history);
		LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) img_empty.getLayoutParams();
		emptyParams.width = (int) (90 * CommonUtils.scale);
		emptyParams.height = (int) (90 * CommonUtils.scale);
		img_empty.setLayoutParams(emptyParams);

		listView = (ListView) view.findViewById(R.id.list_player_history);

		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnItemSelectedListener(new HistoryItemSelectedListener(this));

		listView.setEmptyView(view.findViewById(R.id.player_history_empty));

		// The adapter starts with no rows. onResume fills it.
		historyAdapter = new PlayHistoryAdapter();
		listView.setAdapter(historyAdapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so deletions made elsewhere show up when the page returns.
		// setItems does not notify, which is why the next call redraws the list.
		List<PlayRecordHistoryItem> items = PlayHistoryDao.listPlayRecords();
		historyAdapter.setItems(items);
		historyAdapter.notifyDataSetChanged();
		getActivity().findViewById(R.id.list_player_history).requestFocus();
	}
}

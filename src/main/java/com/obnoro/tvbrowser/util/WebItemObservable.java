/*
 * Process-wide hub for favorites: each notify method first changes the stored favorites through
 * FavoriteDao and then tells every named listener the outcome. Listeners are kept by name in
 * insertion order, so adding one under an existing name replaces the old listener. getItems reads
 * the stored list fresh on each call and returns it reversed.
 */
package com.obnoro.tvbrowser.util;

import android.database.DataSetObservable;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.database.FavoriteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebItemObservable extends DataSetObservable {

	public interface WebItemListener {
		public void onAllChanged(boolean result);

		public void onItemAdded(boolean result, WebItem item);

		public void onItemRemoved(boolean result, WebItem item);
	}

	private static class InstanceHolder {
		private static final WebItemObservable bookmarksObservable = new WebItemObservable();
	}

	public static WebItemObservable getInstance() {
		return InstanceHolder.bookmarksObservable;
	}

	private Map<String, WebItemListener> listeners = null;
	private boolean enabled = false;

	private WebItemObservable() {
	}

	/**
	 * what selects the callback: 0 for item added, 1 for item removed, 2 for all changed; other
	 * values call nothing. With no listeners it returns at once.
	 */
	private void dispatch(boolean result, int what, WebItem item) {
		if (listeners == null || listeners.size() < 1) {
			return;
		}
		Iterator<WebItemListener> iterator = listeners.values().iterator();
		WebItemListener listener = null;
		while (iterator.hasNext()) {
			listener = iterator.next();
			switch (what) {
			case 0:
				listener.onItemAdded(result, item);
				break;
			case 1:
				listener.onItemRemoved(result, item);
				break;
			case 2:
				listener.onAllChanged(result);
				break;
			default:
				break;
			}
		}
	}

	public void notifyItemAdded(WebItem value) {
		// A null item skips the DAO and reports failure with a null item.
		if (value == null)
			dispatch(false, 0, null);
		else {
			boolean ret = FavoriteDao.addFavorite(value);
			dispatch(ret, 0, value);
		}
	}

	public void notifyItemRemoved(WebItem value) {
		if (value == null) {
			dispatch(false, 1, null);
		} else {
			boolean ret = FavoriteDao.removeFavorite(value);
			dispatch(ret, 1, value);
		}
	}

	/**
	 * Clears all stored favorites, then reports the DAO result.
	 */
	public void notifyAllChanged() {
		boolean ret = FavoriteDao.clearFavorites();
		dispatch(ret, 2, null);
	}

	public void addListener(String name, WebItemListener listener) {
		if (listeners == null) {
			listeners = new LinkedHashMap<String, WebItemListener>();
		}
		listeners.put(name, listener);
	}

	public void removeListener(String name) {
		if (listeners != null) {
			listeners.remove(name);
		}
	}

	public List<WebItem> getItems() {
		List<WebItem> items = new ArrayList<WebItem>();
		List<WebItem> oldies = FavoriteDao.listFavorites();
		if (oldies != null && oldies.size() > 0) {
			items.addAll(oldies);
		}
		// The list is a new one, so the DAO's order is shown back to front and callers may change
		// it freely.
		Collections.reverse(items);
		return items;
	}

}

/*
 * Runs a clicked tile's action: reads the GridItem from the view tag and passes its ActionItem to
 * ActionDispatcher.dispatch with the grid's activity cast to MainActivity.
 */
package com.obnoro.tvbrowser.content;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.GridItem;

class ItemClickListener implements View.OnClickListener {
	final ContentGrid grid;

	ItemClickListener(ContentGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onClick(View v) {
		GridItem tag = (GridItem) v.getTag();
		ActionDispatcher.dispatch((MainActivity) grid.activity, tag.getActionItem());
	}
}

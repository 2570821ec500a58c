/*
 * Animates a tile when it gains or loses focus, scrolls the grid to keep a focused tile in view,
 * and keeps ContentGrid.focusedIndex in step.
 */
package com.obnoro.tvbrowser.content;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvpicture.R;

class FocusChangeListener implements View.OnFocusChangeListener {

	final ContentGrid grid;

	FocusChangeListener(ContentGrid grid) {
		this.grid = grid;
	}

	/**
	 * Picks a zoom-in or zoom-out animation by the tile's area in cells: 1 uses the 20 set, 2 the
	 * 10 set, 3 to 4 the 5 set, and larger tiles the 3 set; e.g. a 2x2 tile (area 4) gets
	 * zoomin_5_center on focus.
	 */
	private int getAnimationRes(View view) {
		boolean focus = view.hasFocus();
		
		GridItem contentItem = (GridItem)view.getTag();
    	int area = contentItem.getRowSpec() * contentItem.getColumnSpec();

    	return area == 1 ? (focus ? R.anim.zoomin_20_center : R.anim.zoomout_20_center) : 
    		(area > 1 && area <= 2 ? (focus ? R.anim.zoomin_10_center : R.anim.zoomout_10_center) : 
    			(area > 2 && area <= 4 ? (focus ? R.anim.zoomin_5_center : R.anim.zoomout_5_center) : (focus ? R.anim.zoomin_3_center : R.anim.zoomout_3_center)));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		v.bringToFront();
		v.startAnimation(AnimationUtils.loadAnimation(grid.activity,getAnimationRes(v)));
		GridItem item = (GridItem)v.getTag();
				
		// First-column tiles scroll to the start and last-column tiles to their right edge; middle
		// tiles move by half a cell when within half a cell of a visible edge. E.g. width 1000,
		// scrollX 0, cell 200: a tile ending at 950 leaves 50 < 100, so the view scrolls right by
		// 100.
		if (hasFocus)
		{
			if (item.getColumn() == 0)
				grid.scrollView.smoothScrollTo(0, 0);
			else if (item.getColumn() + item.getColumnSpec() == grid.gridLayout.getColumnCount())
				grid.scrollView.smoothScrollTo(v.getRight(), 0);
			else
			{
				int scrollViewScrollX = grid.scrollView.getScrollX();
				int scrollViewWidth = ((View) grid.scrollView.getParent()).getWidth();

				int itemRight = v.getRight();
				int itemLeft = v.getLeft();

				int cellWidth = (int) grid.activity.getResources().getDimension(R.dimen.size_cell);
				if (scrollViewWidth - (itemRight - scrollViewScrollX) < cellWidth / 2)
					grid.scrollView.smoothScrollBy(cellWidth / 2, v.getTop());
				else if (itemLeft - scrollViewScrollX < cellWidth / 2)
					grid.scrollView.smoothScrollBy(-cellWidth / 2, v.getTop());
			}
		}
	
		grid.focusedIndex = hasFocus ? item.getIndex() : -1;

	}
}

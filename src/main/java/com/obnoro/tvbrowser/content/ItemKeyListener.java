/*
 * Passes D-pad presses on a tile at the grid's edge in that direction to the grid's
 * navigationListener, returning its answer as whether the key was consumed.
 */
package com.obnoro.tvbrowser.content;

import android.view.KeyEvent;
import android.view.View;

import com.obnoro.tvbrowser.bean.GridItem;
import com.kyokux.lib.common.Direction;

class ItemKeyListener implements View.OnKeyListener {
    final ContentGrid grid;

	ItemKeyListener(ContentGrid grid) {
		this.grid = grid;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean ret = false;
    	// Key-up events, and every key while no listener is set, return false and are left to the
    	// view's default key handling.
    	if (event.getAction() != KeyEvent.ACTION_DOWN || grid.navigationListener == null)
    		return ret;
    	
    	GridItem contentItem = (GridItem) v.getTag();
    	switch (keyCode)
    	{
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			ret = (contentItem.getColumn() == 0 ? grid.navigationListener.onNavigate(Direction.LEFT) : false);
    			break;

    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    			// A tile touches the right edge when column plus span equals the column count;
    			// e.g. with 6 columns, column 4 spanning 2 gives 4 + 2 = 6 and passes RIGHT on.
    			ret = (contentItem.getColumn() + contentItem.getColumnSpec() == grid.gridLayout.getColumnCount() ? grid.navigationListener.onNavigate(Direction.RIGHT) : false);
    			break;
    			
    		case KeyEvent.KEYCODE_DPAD_UP:
    			ret = (contentItem.getRow() == 0 ? grid.navigationListener.onNavigate(Direction.UP) : false);
    			break;
    			
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    			ret = (contentItem.getRow() + contentItem.getRowSpec() == grid.gridLayout.getRowCount() ? grid.navigationListener.onNavigate(Direction.DOWN) : false);
    			break;
    			
    		default:
    			break;
    	}
    	
    	return ret;	 
	}
}

/*
 * Handles the direction keys a ContentGrid page passes on, reaching MainFragment's strip, pager
 * and contents through the adapter. Returning true consumes the key; false leaves it to normal
 * focus handling.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.content.ContentGrid;
import com.kyokux.lib.common.Direction;

class ContentKeyListener implements ContentGrid.DirectionListener {
	final MainFragment.TabPagerAdapter adapter;
	
	ContentKeyListener(MainFragment.TabPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onNavigate(Direction direction) {
		boolean handeled = true;
		switch(direction) {
		case UP:{
        	// Up is always consumed and moves focus to the tab strip.
        	this.adapter.getFragment().strip.requestTabFocus();
            break;
        }
        case LEFT:{// 内容无法左移的处理
        	int currentPos = this.adapter.getFragment().pager.getCurrentItem();
            // On the first page a left press is consumed and goes nowhere; on any other page it
            // returns false.
            if (currentPos == 0) {
                handeled = true;
                break;
            }
            handeled = false;
            break;
        }
        case RIGHT:{ // 内容无法右移的处理
        	
            if (this.adapter.getFragment().contents != null && this.adapter.getFragment().contents.getTabList() != null) {
	        	int currentPos = this.adapter.getFragment().pager.getCurrentItem();
	            int totalSize = this.adapter.getFragment().contents.getTabList().size();
	            // Example: with 4 tabs, page 3 consumes the right press; pages 0 to 2, or a
	            // missing tab list, return false.
	            if (currentPos == totalSize - 1) {
	                handeled = true;
	                break;
	            }
	            handeled = false;
	            break;
            }
            handeled = false;
            break;
        }
		default:
        	handeled = false;
			break;
        }
		return handeled;
	}

}

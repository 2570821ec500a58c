/*
 * Links the strip to the pager: choosing a strip tab smoothly scrolls the pager to that position.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.component.PagerStrip;

class PageStripListener implements PagerStrip.OnStripChangeListener {
	final MainFragment fragment;
	
	PageStripListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onTabSelected(int position) {
		this.fragment.pager.setCurrentItem(position, true);
	}

}

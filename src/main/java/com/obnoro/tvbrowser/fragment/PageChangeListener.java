/*
 * Keeps the strip and the background in step with the pager: a selected page selects its strip tab
 * and opens its scene, and scrolling calls syncFocus.
 */
package com.obnoro.tvbrowser.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final MainFragment fragment;
	
	PageChangeListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.fragment.syncFocus();
	}

	@Override
	public void onPageSelected(int position) {
		this.fragment.strip.selectTab(position);
        this.fragment.openScene(position);
	}

}

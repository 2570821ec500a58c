/*
 * Closes the dialog it is set on at any key, down or up, and returns false, so the key is not
 * marked consumed.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements android.content.DialogInterface.OnKeyListener {
	final MainFragment fragment;
	
	DismissKeyListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		dialog.dismiss();
		return false;
	}

}

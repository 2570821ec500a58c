/*
 * Hides the soft keyboard when the search box reports any of five editor actions and returns true
 * so the event counts as handled. Any other action id returns false and is left to default
 * handling.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                // No search is started here; this branch only closes the keyboard.
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;

            default:
                return false;
        }
    }
}

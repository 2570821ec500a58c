/*
 * Handles the keyboard action of the address field. On go, search, send, next or done it opens the
 * trimmed text through CommonUtils.openAddress, hides the soft keyboard and reports the action as
 * consumed.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.util.CommonUtils;

class ToInternetEditorActionListener implements TextView.OnEditorActionListener {

    final ToInternetFragment fragment;

    ToInternetEditorActionListener(ToInternetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Trimmed first, so "  abc  " is passed on as "abc".
        String text = v.getText().toString().trim();
        boolean consumed = false;
        // Other action ids, such as IME_NULL from a hardware Enter, do not match and return false,
        // leaving the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            CommonUtils.openAddress((MainActivity) fragment.getActivity(), text);
            consumed = true;
            // getActivity() must be non-null here; the edited view's window token tells the input
            // method which window's keyboard to close.
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return consumed;
    }
}

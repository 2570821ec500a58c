/*
 * Click listener for the address page's button. It reads the trimmed text of urlInput and, when
 * the clicked view is btn_to_internet, opens it through CommonUtils.openAddress.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

class ToInternetSearchClickListener implements View.OnClickListener {

    final ToInternetFragment fragment;

    ToInternetSearchClickListener(ToInternetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The text is read before the id check, so urlInput must already be set by onCreateView;
        // clicks from any other view id do nothing.
        String url = fragment.urlInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_to_internet:
                CommonUtils.openAddress((MainActivity) fragment.getActivity(), url);
                break;
            default:
                break;
        }
    }
}

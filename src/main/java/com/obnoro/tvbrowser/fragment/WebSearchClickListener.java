/*
 * Starts a web search from the trimmed search box text and opens the built URL in the web page
 * through MainActivity. It differs from the video search listener only in the URL builder used.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.util.UrlFactory;

class WebSearchClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    WebSearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // searchInput is assigned in onCreateView before this listener is attached to its button.
        String input = fragment.searchInput.getText().toString().trim();
        Bundle data = new Bundle();
        data.putString("extra_url", UrlFactory.getWebSearchUrl(input));
        ((MainActivity) fragment.getActivity()).switchFragment(PageType.WEB, data);
    }
}

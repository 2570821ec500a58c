/*
 * Parses the JSONP text answer to ShoppingItemFragment.loadComments. When the answer holds at
 * least one comment, it sets a new CommentAdapter on the fragment's comment list; every other case
 * leaves the list as it was.
 */
package com.obnoro.tvbrowser.fragment;

import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.ShoppingComment;
import com.obnoro.tvbrowser.bean.ShoppingComments;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

class CommentsCallback implements com.android.volley.Response.Listener<String> {

    final ShoppingItemFragment fragment;

    CommentsCallback(ShoppingItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        // The prefix must match the callback=jsonp_reviews parameter in the request URL; an answer
        // of any other shape is ignored and the list keeps its empty view.
        if (!TextUtils.isEmpty(response) && response.startsWith("jsonp_reviews(") && response.endsWith(")")) {
            // strip the JSONP parentheses around the JSON body
            String json = response.substring(response.indexOf('(') + 1, response.lastIndexOf(')'));
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                ShoppingComments comments = null;
                try {
                    // comments stays null when the JSON is malformed, which skips the adapter step
                    // below.
                    comments = gson.fromJson(json, ShoppingComments.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (comments != null) {
                    List<ShoppingComment> list = comments.getComments();
                    // getActivity() is null once the fragment is detached, and an empty list
                    // leaves the adapter unset.
                    if (list != null && list.size() >= 1 && fragment.getActivity() != null) {
                        ShoppingItemFragment.CommentAdapter adapter = fragment.new CommentAdapter(list);
                        fragment.commentList.setAdapter(adapter);
                    }
                }
            }
        }
    }
}

/*
 * Receives a log request's response text and does nothing with it.
 */
package com.obnoro.tvbrowser.log;

import com.android.volley.Response;

final class LogCallback implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
    }
}

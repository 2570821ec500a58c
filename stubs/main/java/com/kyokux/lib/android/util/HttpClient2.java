// Stand-in for the kyokux utility library (com.kyokux.lib): shared OkHttp 2 client.
package com.kyokux.lib.android.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class HttpClient2 {

    private static final OkHttpClient client = new OkHttpClient();

    /** Blocks until the response arrives; not for the main thread. */
    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /** Runs the call on the client's threads and reports to the callback there. */
    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}

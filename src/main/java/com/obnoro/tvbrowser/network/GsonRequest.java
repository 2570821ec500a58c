package com.obnoro.tvbrowser.network;

import com.a.a.a.f;
import com.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.q;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Request whose JSON response body is parsed into an object of the given
 * type with Gson.
 */
public class GsonRequest<T> extends n<T> {

    private final Gson gson;
    private final Class<T> responseType;
    private final q.b_2<T> listener;

    public GsonRequest(int method, String url,
            Class<T> responseType, q.b_2<T> listener,
            q.a_2 errorListener) {
        // A new Gson is made for every request.
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        gson = new Gson();
    }

    @Override
    protected q<T> a(k response) {
        q<T> out = null;
        String json;
        try {
            // Only these three failures are caught. Each is wrapped in m and returned through q.a,
            // and any other exception thrown here propagates.
            json = new String(response.b, f.a(response.c));
            out = q.a(gson.fromJson(json, responseType),
                    f.a(response));
        } catch (UnsupportedEncodingException e) {
            out = q.a(new m(e));
        } catch (JsonSyntaxException e) {
            out = q.a(new m(e));
        } catch (OutOfMemoryError e) {
            out = q.a(new m(e));
        }
        return out;
    }

    @Override
    protected void a(T response) {
        // The listener is called unconditionally, so it must not be null.
        listener.a(response);
    }
}

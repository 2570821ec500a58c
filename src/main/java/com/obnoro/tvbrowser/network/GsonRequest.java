package com.obnoro.tvbrowser.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Request whose JSON response body is parsed into an object of the given
 * type with Gson.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson;
    private final Class<T> responseType;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url,
            Class<T> responseType, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // A new Gson is made for every request.
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        gson = new Gson();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> out = null;
        String json;
        try {
            // Only these three failures are caught. Each is wrapped in ParseError and returned through Response.error,
            // and any other exception thrown here propagates.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            out = Response.success(gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            out = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            out = Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            out = Response.error(new ParseError(e));
        }
        return out;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is called unconditionally, so it must not be null.
        listener.onResponse(response);
    }
}

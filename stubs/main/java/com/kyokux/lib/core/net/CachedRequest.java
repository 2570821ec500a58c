// Stand-in for the kyokux utility library (com.kyokux.lib): GET request with a file cache.
package com.kyokux.lib.core.net;

import com.kyokux.lib.android.app.ContextHolder;
import com.kyokux.lib.android.util.HttpClient2;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Keeps the body of a GET in a cache file: cachePath names the file; without it the file is
 * fileName in the app's cache directory. start() refreshes the file in the background. execute()
 * never goes to the network on the calling thread: it answers with what the file holds (empty when
 * there is none yet), and without useCache it also starts a refresh.
 */
public class CachedRequest {

    private final boolean useCache;
    private final File cacheFile;
    private final String url;

    private CachedRequest(Builder builder) {
        this.useCache = builder.useCache;
        this.cacheFile = builder.cachePath != null ? new File(builder.cachePath)
                : new File(ContextHolder.getContext().getCacheDir(), builder.fileName);
        this.url = builder.url;
    }

    public Result execute() {
        if (!useCache) {
            start();
        }
        return new Result(readCache());
    }

    /** Fetches the url on the HTTP client's threads; a successful body replaces the cache file. */
    public void start() {
        HttpClient2.enqueue(new Request.Builder().url(url).build(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    writeCache(response.body().bytes());
                } else {
                    response.body().close();
                }
            }
        });
    }

    private byte[] readCache() {
        if (!cacheFile.isFile()) {
            return new byte[0];
        }
        try {
            BufferedSource source = Okio.buffer(Okio.source(cacheFile));
            try {
                return source.readByteArray();
            } finally {
                source.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    // Written beside the cache file and renamed over it, so a reader never sees half a body.
    private void writeCache(byte[] body) throws IOException {
        File temp = new File(cacheFile.getPath() + ".tmp");
        BufferedSink sink = Okio.buffer(Okio.sink(temp));
        try {
            sink.write(body);
        } finally {
            sink.close();
        }
        if (!temp.renameTo(cacheFile)) {
            temp.delete();
            throw new IOException("cannot replace " + cacheFile);
        }
    }

    public static class Result {

        private final byte[] body;

        Result(byte[] body) {
            this.body = body;
        }

        public byte[] getBody() {
            return body;
        }
    }

    public static class Builder {

        private boolean useCache;
        private String fileName;
        private String cachePath;
        private String url;

        public Builder useCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder cachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public CachedRequest build() {
            return new CachedRequest(this);
        }
    }
}

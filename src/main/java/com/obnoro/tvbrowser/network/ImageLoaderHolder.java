/*
 * Enum singleton holding one Volley ImageLoader. The loader is built once, when INSTANCE is first
 * used, on RequestQueueHolder's primary queue with a TwoLevelImageCache, so that first use also
 * creates the primary queue.
 */
package com.obnoro.tvbrowser.network;

import com.android.volley.toolbox.ImageLoader;
import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.imagecache.TwoLevelImageCache;

public enum ImageLoaderHolder {
    INSTANCE;

    private ImageLoader imageLoader;

    ImageLoaderHolder() {
        imageLoader = new ImageLoader(
                RequestQueueHolder.INSTANCE.getPrimaryQueue(),
                new TwoLevelImageCache(BrowserApplication.getContext()));
    }

    public final ImageLoader getImageLoader() {
        return imageLoader;
    }
}

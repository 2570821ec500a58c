package com.obnoro.tvbrowser.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory level of the image cache: least recently used bitmaps go first once their bytes
 * pass the given size.
 */
class MemoryImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public MemoryImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}

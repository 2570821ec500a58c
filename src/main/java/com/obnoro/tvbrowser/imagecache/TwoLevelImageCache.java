/*
 * Volley image cache that checks a MemoryImageCache first and falls back to a DiskImageCache,
 * copying disk hits into memory. Puts go only to disk. Disk keys are the decimal hashCode of the
 * key, so key "a" is stored as "97".
 */
package com.obnoro.tvbrowser.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class TwoLevelImageCache implements ImageLoader.ImageCache {
    private MemoryImageCache memoryCache = null;
    private DiskImageCache diskCache = null;

    public TwoLevelImageCache(Context context) {
        this.memoryCache = new MemoryImageCache(52428800);
        // The disk limit is 104857600 bytes (100 MiB), with entries written as WEBP at quality
        // 100.
        this.diskCache = new DiskImageCache(context, context.getPackageCodePath(), 104857600, Bitmap.CompressFormat.WEBP, 100);
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap result = this.memoryCache.getBitmap(key);
        if (result == null) {
            try {
                result = this.diskCache.getBitmap(String.valueOf(key.hashCode()));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (result != null) {
                this.memoryCache.put(key, result);
            }
        }
        return result;
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        this.diskCache.putBitmap(String.valueOf(key.hashCode()), data);
    }
}

/*
 * Background job that stores one bitmap in DiskImageCache's DiskLruCache under a key. The entry is
 * committed only when compression succeeds and is aborted otherwise.
 */
package com.obnoro.tvbrowser.imagecache;

import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

class DiskCacheWriter implements Runnable {
    final Bitmap bitmap;
    final DiskImageCache cache;
    final String key;

    DiskCacheWriter(DiskImageCache cache, String key, Bitmap bitmap) {
        this.cache = cache;
        this.key = key;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        DiskLruCache.Editor editor = null;
        try {
            editor = this.cache.diskCache.edit(this.key);
            // DiskLruCache returns null while another edit of the same key is open, and then
            // nothing is written.
            if (editor != null) {
                if (this.cache.writeBitmap(this.bitmap, editor)) {
                    this.cache.diskCache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (Exception e) {
            // On any exception, an open edit is aborted so the key is not left locked. A failure
            // of that abort is ignored.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {
                }
            }
        }
    }
}

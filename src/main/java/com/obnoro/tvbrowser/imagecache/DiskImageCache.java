/*
 * Volley ImageLoader.ImageCache backed by a DiskLruCache with one value per entry, kept under the
 * app cache directory. getBitmap decodes on the calling thread. putBitmap hands each write to a
 * new thread running DiskCacheWriter, which calls writeBitmap with the format and quality given at
 * construction.
 */
package com.obnoro.tvbrowser.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DiskImageCache implements ImageLoader.ImageCache {
    /**
     * Stays null if opening fails. getBitmap then catches the resulting exception and returns
     * null, and DiskCacheWriter also catches it.
     */
    DiskLruCache diskCache = null;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 70;

    public DiskImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat format, int quality) {
        try {
            // Uses app version 1 and one value per entry, with diskCacheSize as the byte limit.
            // format and quality are assigned only if open succeeds; otherwise JPEG at 70 remains.
            this.diskCache = DiskLruCache.open(buildCacheFile(context, uniqueName), 1, 1, diskCacheSize);
            this.format = format;
            this.quality = quality;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File buildCacheFile(Context context, String uniqueName) {
        return new File(context.getCacheDir().getPath() + File.separator + uniqueName);
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = this.diskCache.get(key);
            if (snapshot == null) {
                if (snapshot != null) {
                    snapshot.close();
                }
                return null;
            }
            // Index 0 is the only value, since the cache was opened with one value per entry.
            InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                // decodeStream yields null for data it cannot decode, so such an entry reads as a
                // miss.
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in, 8192));
            }
            if (snapshot != null) {
                snapshot.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            if (snapshot != null) {
                snapshot.close();
            }
            return bitmap;
        } catch (Throwable th) {
            if (snapshot != null) {
                snapshot.close();
            }
            throw th;
        }
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        // Returns at once, so a getBitmap for the same key can miss until the writer thread
        // commits.
        new Thread(new DiskCacheWriter(this, key, data)).start();
    }

    boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            // The stream is closed in finally even if compress throws. DiskCacheWriter uses the
            // returned flag to commit or abort.
            return bitmap.compress(this.format, this.quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}

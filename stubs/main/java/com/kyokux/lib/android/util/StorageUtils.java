// Stand-in for the kyokux utility library (com.kyokux.lib): storage locations.
package com.kyokux.lib.android.util;

import android.content.Context;
import android.os.Environment;

public final class StorageUtils {

    /** Root of the mounted external storage, or null when none is mounted. */
    public static String getStorageRoot(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

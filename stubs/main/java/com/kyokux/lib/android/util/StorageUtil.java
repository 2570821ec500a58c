// Stand-in for the kyokux utility library (com.kyokux.lib): free space of a storage path.
package com.kyokux.lib.android.util;

import android.os.StatFs;

public final class StorageUtil {

    /** Space available to the app on the file system holding the path, in KB. */
    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024;
    }
}

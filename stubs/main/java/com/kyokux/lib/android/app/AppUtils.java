// Stand-in for the kyokux utility library (com.kyokux.lib): application helpers.
package com.kyokux.lib.android.app;

import android.content.pm.PackageManager;

public final class AppUtils {

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    /** A null package name counts as not installed. */
    public static boolean isInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

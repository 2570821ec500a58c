// Stand-in for the kyokux utility library (com.kyokux.lib): package installer launcher.
package com.kyokux.lib.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class AppInstaller {

    /** Starts the system installer for the APK; throws ActivityNotFoundException when none answers. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

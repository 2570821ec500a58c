// Stand-in for the kyokux utility library (com.kyokux.lib): file opening intents.
package com.kyokux.lib.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class IntentUtils {

    // Opens the file with ACTION_VIEW and the MIME type of its extension (any type when unknown).
    // Throws ActivityNotFoundException when no app takes it.
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.obnoro.tvbrowser.bean;

import android.net.Uri;

import com.obnoro.tvbrowser.util.StoragePaths;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

/**
 * A scene background. Its local copy is "<tag>_<hashcode>.<ext of url>" in the drawable folder,
 * so the tag must hold no "_" and the hashcode no ".".
 */
public class Background {

    private String tag;
    private String hashcode;
    private String url;

    /**
     * The path of the first local file named "<tag>_...", or null when there is none.
     */
    public static String findLocalFilePath(String tag) {
        File[] files = StoragePaths.INSTANCE.getDrawableDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(tag + "_")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * The file this background is saved to; the drawable folder is created if missing.
     */
    public File generateLocalFile() {
        File dir = StoragePaths.INSTANCE.getDrawableDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, tag + "_" + hashcode + "." + FilenameUtils.getExtension(Uri.parse(url).getPath()));
    }

    public String getHashcode() {
        return hashcode;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

}

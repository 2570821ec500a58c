/*
 * Remembers one image file moved aside as temp.png in a base directory, so it can later be moved
 * back or deleted. moveToTemp fills the two shared fields that restoreFromTemp and deleteTemp
 * read, so only the latest move is tracked. The lazy holder class gives one shared instance.
 */
package com.obnoro.tvbrowser.util;

import java.io.File;

public class ImageFileStore {
    File originalFile = null;
    File tempFile = null;

    public void deleteTemp() {
        if (null != tempFile) {
            tempFile.delete();
        }
    }

    public void moveToTemp(boolean hasLocalCopy , String localPath , File baseDir) {
        if (hasLocalCopy) {
            originalFile = new File(localPath);
            tempFile = new File(baseDir + File.separator + "temp.png");
            originalFile.renameTo(tempFile);
        }
    }

    public File[] listFiles(File baseDir) {
        if (!baseDir.exists()) {
            // mkdir creates only the final directory level.
            baseDir.mkdir();
        }

        return baseDir.listFiles();
    }

    public void restoreFromTemp() {
        if (null != tempFile && null != originalFile) {
            tempFile.renameTo(originalFile);
        }
    }

    public static ImageFileStore getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ImageFileStore instance = new ImageFileStore();
    }

}

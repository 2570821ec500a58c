/*
 * Holds one download's URL, mode, state, save path and expected size. It writes every state or
 * mode change through DownloadDao, and times the periods spent in S_STARTED. Speed and progress
 * are worked out from the size of the file on disk measured against that time and the expected
 * size.
 */
package com.obnoro.tvbrowser.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obnoro.tvbrowser.database.DownloadDao;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;

public class DownloadTask {

    public static final int S_IDLE = 0;
    public static final int S_WAITING = 1;
    public static final int S_PAUSED = 2;
    public static final int S_ERROR = 3;
    public static final int S_STARTED = 4;
    public static final int S_FINISHED = 5;
    public static final int S_CANCELED = 6;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_AUTO = 1;

    private int state = S_IDLE;
    private int mode = MODE_NORMAL;
    private String url = null;
    private String savePath = null;
    private long totalSize = 0;
    /**
     * activeMillis adds up the time spent in S_STARTED. A startMillis of 0 means no started period
     * is being timed.
     */
    private long activeMillis = 0;
    private long startMillis = 0;

    public DownloadTask(String url, int mode) {
        this.url = url;
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setMode(int mode) {
        this.mode = mode;
        DownloadDao.updateDownload(this);
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Leaving S_STARTED adds the elapsed time to activeMillis. For example, starting at an uptime
     * of 10,000 and pausing at 25,000 adds 15,000.
     */
    public void setState(int state) {
        this.state = state;
        DownloadDao.updateDownload(this);

        if (this.state == S_STARTED) {
            startMillis = SystemClock.uptimeMillis();
        } else if (startMillis > 0) {
            activeMillis += (SystemClock.uptimeMillis() - startMillis);
            startMillis = 0;
        }
    }

    public int getState() {
        return state;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Uses the save path once it is set and otherwise the URL, keeping only the text after the
     * last separator.
     */
    public String getFileName() {
        String fileName = savePath;
        if (TextUtils.isEmpty(fileName)) {
            fileName = url;
        }
        return FilenameUtils.getName(fileName);
    }

    /**
     * Divides the bytes on disk, including bytes from earlier sessions, by whole seconds of active
     * time. For example, 3,000,000 bytes over 2,500 ms counts as 2 s and gives 1,500,000 bytes per
     * second. Less than one second gives 0.
     */
    public long getSpeed() {
        if (TextUtils.isEmpty(savePath)) {
            return 0;
        }

        long speed = 0;
        File file = new File(savePath);
        long downloadSize = 0;
        if (file.exists()) {
            downloadSize = FileUtils.sizeOf(file);
        }

        long deltaMillis = (activeMillis + (startMillis > 0 ? SystemClock.uptimeMillis() - startMillis : 0));
        long deltaSeconds = deltaMillis / 1000;
        if (deltaSeconds > 0) {
            speed = downloadSize / deltaSeconds;
        }

        return speed;
    }

    /**
     * Gives an integer percentage, multiplying before dividing. For example, 512,000 of 2,048,000
     * bytes gives 25. An unknown or non-positive size gives 0.
     */
    public int getProgress() {
        if (TextUtils.isEmpty(savePath)) {
            return 0;
        }

        int progress = 0;
        File file = new File(savePath);
        if (file.exists()) {
            if (totalSize > 0) {
                progress = (int) (FileUtils.sizeOf(file) * 100 / totalSize);
            }
        }

        return progress;
    }

}

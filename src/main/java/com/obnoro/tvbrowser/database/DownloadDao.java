/*
 * Keeps download records in a table looked up by url, with no key constraint. A download starts as
 * a row holding only its url. Later writes match that url and fill in the total length, mode, save
 * path and state. listDownloads turns each row back into a DownloadTask. Methods that take a
 * SQLiteDatabase work on the caller's handle, as the upgrade migration does; the others fetch one
 * from the shared helper.
 */
package com.obnoro.tvbrowser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.obnoro.tvbrowser.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDao {

    static final String TABLE_NAME = "download";
    static final String COLUMN_URL = "url";
    /**
     * Existing databases hold the column under this exact spelling, so the string must stay as
     * written to match it.
     */
    static final String COLUMN_TOTAL_LENGTH = "total_lenth";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_SAVE_PATH = "path";
    private static final String COLUMN_STATE = "state";

    /**
     * No primary key or unique constraint, so several rows may share one url.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        builder.append(COLUMN_URL);
        builder.append(" TEXT,");
        builder.append(COLUMN_TOTAL_LENGTH);
        builder.append(" INTEGER,");
        builder.append(COLUMN_TYPE);
        builder.append(" INTEGER,");
        builder.append(COLUMN_SAVE_PATH);
        builder.append(" TEXT,");
        builder.append(COLUMN_STATE);
        builder.append(" INTEGER)");
        return builder.toString();
    }

    /**
     * Writes the task's fields onto rows that already exist for its url. It never inserts, so the
     * row must first come from addDownload or insertDownload. A null task or an empty url returns
     * quietly, and a SQLiteException is printed and dropped.
     */
    public static synchronized void updateDownload(DownloadTask downloadTask) {
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.getUrl())) {
            return;
        }

        try {
            SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_URL, downloadTask.getUrl());
            long totalLength = downloadTask.getTotalSize();
            // A size of 0 or less is left out, so the stored length survives: a row holding
            // 1048576 keeps it when the task reports 0.
            if (totalLength > 0L) {
                values.put(COLUMN_TOTAL_LENGTH, totalLength);
            }
            values.put(COLUMN_TYPE, downloadTask.getMode());
            values.put(COLUMN_SAVE_PATH, downloadTask.getSavePath());
            values.put(COLUMN_STATE, downloadTask.getState());

            database.update(TABLE_NAME, values, COLUMN_URL + "=?", new String[] { downloadTask.getUrl() });
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write as updateDownload, but on the caller's handle and without the class lock, as
     * migrateDownloadTable uses it inside its transaction.
     */
    static void updateDownloadInDatabase(DownloadTask downloadTask, SQLiteDatabase database) {
        if (downloadTask == null || TextUtils.isEmpty(downloadTask.getUrl())) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, downloadTask.getUrl());
        long totalLength = downloadTask.getTotalSize();
        if (totalLength > 0L) {
            values.put(COLUMN_TOTAL_LENGTH, totalLength);
        }
        values.put(COLUMN_TYPE, downloadTask.getMode());
        values.put(COLUMN_SAVE_PATH, downloadTask.getSavePath());
        values.put(COLUMN_STATE, downloadTask.getState());

        try {
            database.update(TABLE_NAME, values, COLUMN_URL + "=?", new String[] { downloadTask.getUrl() });
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row holding only the url, with the other columns NULL, without checking for an
     * existing row; the outcome is not reported.
     */
    public static void insertDownload(String url, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        database.insert(TABLE_NAME, null, values);
    }

    /**
     * True when the insert returns a positive row id. Calling twice with one url leaves two rows,
     * and listDownloads then returns both.
     */
    public static boolean addDownload(String url) {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        return database.insert(TABLE_NAME, null, values) > 0L;
    }

    /**
     * Returns null when the database cannot be opened or no cursor comes back. Otherwise it
     * returns a list, which is empty for an empty table; no order is requested.
     */
    public static List<DownloadTask> listDownloads() {
        Cursor cursor;

        try {
            SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();

            cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        List<DownloadTask> downloadList = new ArrayList<DownloadTask>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
            int mode = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            DownloadTask task = new DownloadTask(url, mode);
            task.setSavePath(cursor.getString(cursor.getColumnIndex(COLUMN_SAVE_PATH)));
            task.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
            task.setTotalSize(cursor.getLong(cursor.getColumnIndex(COLUMN_TOTAL_LENGTH)));
            downloadList.add(task);
        }

        cursor.close();
        return downloadList;
    }

    /**
     * Remove the download item by url from database
     * @param url download url
     * @return If success to remove, return true or false will be given
     */
    public static boolean removeDownload(String url) {
        // Deletes every row with that url and returns true only if at least one was removed; the
        // starting true is always overwritten.
        boolean removed = true;

        try {
            SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
            removed = database.delete(TABLE_NAME, COLUMN_URL + "=?", new String[] { url }) > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            removed = false;
        }

        return removed;
    }

}

/*
 * Keeps play history rows, each holding a date string, a playback position, a duration and the
 * played item. savePlayRecord inserts without looking for an existing key, and updatePlayRecord
 * never inserts. getPlayRecord therefore shows whether a key is already stored. Records are
 * rebuilt as PlayRecordHistoryItem objects: getPlayRecord reads one key and listPlayRecords reads
 * all rows, sorted by date text descending.
 */
package com.obnoro.tvbrowser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kyokux.lib.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Play records are found by the UrlUtils-encoded hash of their item's base url (the player's
 * url hash). The item itself is stored as Gson JSON.
 */
public final class PlayHistoryDao {

    /**
     * BrowserDatabaseHelper uses this name and COLUMN_DURATION when it alters and recreates the
     * table.
     */
    static final String TABLE_NAME = "playhistory";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_DATE = "date";
    static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_ITEM = "item";

    /**
     * The argument is encoded here, so pass the url hash (VideoItem.getUrlHash). Returns
     * null for an empty url, no matching row, or an unusable cursor. If the JSON does not parse,
     * the record is returned without its item.
     */
    public static synchronized PlayRecordHistoryItem getPlayRecord(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_URL + "=?",
                new String[]{UrlUtils.encode(url)}, null, null, null, null);
        // A missing cursor, a closed database or a closed cursor returns null before any row is
        // read.
        if (cursor == null || !database.isOpen() || cursor.isClosed()) {
            return null;
        }

        PlayRecordHistoryItem record = null;
        // Only the first matching row is read; repeated saves can leave several rows under one
        // key.
        if (cursor.moveToFirst()) {
            record = new PlayRecordHistoryItem(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)), cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION)));
            String itemJson = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM));
            Gson gson = new Gson();
            try {
                record.setItem(gson.fromJson(itemJson, ActionItem.class));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return record;
    }

    /**
     * Already includes duration, so a new or recreated table needs no ALTER; url has no key
     * constraint.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        builder.append(COLUMN_URL);
        builder.append(" TEXT,");
        builder.append(COLUMN_DATE);
        builder.append(" TEXT,");
        builder.append(COLUMN_POSITION);
        builder.append(" INTEGER,");
        builder.append(COLUMN_DURATION);
        builder.append(" INTEGER,");
        builder.append(COLUMN_ITEM);
        builder.append(" TEXT)");
        return builder.toString();
    }

    /**
     * Every call adds a new row, even when the key already exists, and listPlayRecords returns
     * each duplicate. The item and its base url are dereferenced, so a record without an item
     * throws here. The insert result is ignored.
     */
    public static void savePlayRecord(PlayRecordHistoryItem item) {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, UrlUtils.encode(UrlUtils.hash(item.getItem().getBaseUrl())));
        values.put(COLUMN_DATE, item.getDate());
        values.put(COLUMN_POSITION, item.getPosition());
        values.put(COLUMN_DURATION, item.getDuration());
        Gson gson = new Gson();
        String itemJson = gson.toJson(item.getItem(), ActionItem.class);
        values.put(COLUMN_ITEM, itemJson);
        database.insert(TABLE_NAME, null, values);
    }

    /**
     * A row whose JSON does not parse is left out, whereas getPlayRecord keeps such a record
     * without its item. Returns null for an unusable cursor; otherwise it returns a list, which
     * may be empty.
     */
    public static synchronized List<PlayRecordHistoryItem> listPlayRecords() {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
        // TEXT order compares character by character, so in DESC order '9' ranks above '10'.
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, COLUMN_DATE + " DESC");

        if (cursor != null && database.isOpen() && !cursor.isClosed()) {
            List<PlayRecordHistoryItem> historyList = new ArrayList<PlayRecordHistoryItem>();

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                PlayRecordHistoryItem item = new PlayRecordHistoryItem(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)), cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION)));
                String itemJson = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM));
                Gson gson = new Gson();
                try {
                    item.setItem(gson.fromJson(itemJson, ActionItem.class));
                    historyList.add(item);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            return historyList;
        } else {
            return null;
        }
    }

    /**
     * The url column is not rewritten. Every row with the item's base url key is updated, and
     * nothing is inserted when none matches.
     */
    public static void updatePlayRecord(PlayRecordHistoryItem item) {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, item.getDate());
        values.put(COLUMN_POSITION, item.getPosition());
        values.put(COLUMN_DURATION, item.getDuration());
        Gson gson = new Gson();
        String itemJson = gson.toJson(item.getItem(), ActionItem.class);
        values.put(COLUMN_ITEM, itemJson);
        // The key is derived as in savePlayRecord, so a record saved for a base url is found again
        // here.
        database.update(TABLE_NAME, values, COLUMN_URL + "=?",
                new String[] { UrlUtils.encode(UrlUtils.hash(item.getItem().getBaseUrl())) });
    }

    /**
     * False when the table already held no rows.
     */
    public static boolean clearPlayRecords() {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
        return database.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * Remove the play record item from database
     * @param item play record item
     * @return If success to remove, return true or false will be given
     */
    public static boolean removePlayRecord(PlayRecordHistoryItem item) {
        // Returns false for a null record or an empty base url. When the record is non-null, its
        // item must be non-null too, because it is read inside this check. Deletes every row with
        // the derived key and returns true if any was removed.
        boolean removed = true;

        if (item != null && !TextUtils.isEmpty(item.getItem().getBaseUrl())) {
            SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();
            removed = database.delete(TABLE_NAME, COLUMN_URL + "=?",
                    new String[] { UrlUtils.encode(UrlUtils.hash(item.getItem().getBaseUrl())) }) > 0;
        } else {
            removed = false;
        }

        return removed;
    }

}

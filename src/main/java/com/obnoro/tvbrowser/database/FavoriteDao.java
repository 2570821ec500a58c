/*
 * Stores favorite pages and finds them by href; each has a name, an image string, an href and
 * optional snapshot bytes. addFavorite refuses an href that is already stored. updateFavorite and
 * removeFavorite act on every row with that href. queryFavorites is shared by listFavorites and by
 * the upgrade step that resizes snapshots.
 */
package com.obnoro.tvbrowser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.WebItem;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao {

    static final String TABLE_NAME = "favorite";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_HREF = "href";
    static final String COLUMN_IMAGE_BYTE = "image_byte";

    /**
     * The image_byte BLOB holds the snapshot; href has no unique constraint.
     */
    public static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        builder.append(COLUMN_NAME);
        builder.append(" TEXT,");
        builder.append(COLUMN_IMAGE);
        builder.append(" TEXT,");
        builder.append(COLUMN_HREF);
        builder.append(" TEXT,");
        builder.append(COLUMN_IMAGE_BYTE);
        builder.append(" BLOB)");

        return builder.toString();
    }

    /**
     * 查询收藏
     * @param database 数据库访问
     */
    static synchronized List<WebItem> queryFavorites(SQLiteDatabase database) {
        List<WebItem> items = null;

        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() >= 1) {
            items = new ArrayList<>();

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                WebItem item = new WebItem();
                item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                item.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                item.setHref(cursor.getString(cursor.getColumnIndex(COLUMN_HREF)));
                byte[] snapshot = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE_BYTE));
                item.setImageData(snapshot);
                item.setIsFavorite(true);
                items.add(item);
            }

            // The cursor is closed on both branches, with or without rows.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return items;
    }

    /**
     * Rewrites all four columns of every row whose href equals the item's href. With no match
     * nothing is written, and the href value itself stays the same.
     */
    public static void updateFavorite(WebItem item, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, item.getName());
        values.put(COLUMN_IMAGE, item.getImage());
        values.put(COLUMN_HREF, item.getHref());
        values.put(COLUMN_IMAGE_BYTE, item.getImageData());
        database.update(TABLE_NAME, values, COLUMN_HREF + "=?", new String[] { item.getHref() });
    }

    /**
     * Returns false without touching the database for an empty href. It also returns false, with
     * no insert, when that href is already stored. It returns true only when the insert gives a
     * positive row id. The class lock keeps the check and the insert together across concurrent
     * calls of this method.
     */
    public static synchronized boolean addFavorite(WebItem item) {
        boolean success = false;
        if (TextUtils.isEmpty(item.getHref())) {
            return success;
        }
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_HREF + "=?",
                new String[] { item.getHref() }, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, item.getName());
            values.put(COLUMN_IMAGE, item.getImage());
            values.put(COLUMN_HREF, item.getHref());
            values.put(COLUMN_IMAGE_BYTE, item.getImageData());

            success = database.insert(TABLE_NAME, null, values) > 0L;
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return success;
    }

    /**
     * Null, not an empty list, when there are no favorites.
     */
    public static List<WebItem> listFavorites() {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();
        return queryFavorites(database);
    }

    /**
     * Deletes every row with the item's href; true if at least one was removed.
     */
    public static boolean removeFavorite(WebItem item) {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getWritableDatabase();
        return database.delete(TABLE_NAME, COLUMN_HREF + "=?", new String[] { item.getHref() }) > 0;
    }

    /**
     * Returns false when the table was already empty.
     */
    public static boolean clearFavorites() {
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getReadableDatabase();
        return database.delete(TABLE_NAME, null, null) > 0;
    }



}

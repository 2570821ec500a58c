/*
 * Opens the app's SQLite database through one shared helper. On a fresh install it creates the
 * favorite, play history and download tables from each DAO's CREATE statement, and it upgrades
 * older versions step by step. Upgrade steps pass the handle being upgraded into package-level DAO
 * methods, so their reads and writes use that same connection. Steps run newest first and fall
 * through toward older ones until the step matching the old version stops them.
 */
package com.obnoro.tvbrowser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvpicture.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BrowserDatabaseHelper extends SQLiteOpenHelper {

    private BrowserDatabaseHelper() {
        super(BrowserApplication.getContext(), "tvbrowser.db", null, 7);
    }

    /**
     * Returns the one helper that InstanceHolder creates when this is first called.
     */
    public static synchronized BrowserDatabaseHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get every table at the current schema, duration column included, so no
        // upgrade step is needed for them.
        db.execSQL(FavoriteDao.createTableSql());
        db.execSQL(PlayHistoryDao.createTableSql());
        db.execSQL(DownloadDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOTE: 以下使用switch-case的形式是为了支持跨版本升级
        switch (newVersion) {
            // Example: from version 6 only the duration column is added. From 5, case 6 does not
            // break, so the play history table is also recreated before case 5 breaks. From 4 the
            // download table is migrated as well, and from 3 all four steps run. The column added
            // first is discarded when an older database recreates that table.
            case 7:
                addDurationColumn(db);
            case 6:
                if (oldVersion == 6) {
                    break;
                }
                recreatePlayHistoryTable(db);
            case 5:
                if (oldVersion == 5) {
                    break;
                }
                migrateDownloadTable(db);
            case 4:
                if (oldVersion == 4) {
                    break;
                }
                resizeFavoriteImages(db);
            default:

        }
    }

    /**
     * Rows already present get NULL in the new column.
     */
    private void addDurationColumn(SQLiteDatabase db) {
        db.beginTransaction();

        String sql;

        // 添加Duration栏位
        sql = "ALTER TABLE " + PlayHistoryDao.TABLE_NAME + " ADD " + PlayHistoryDao.COLUMN_DURATION + " INTEGER";
        db.execSQL(sql);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores each favorite snapshot again as a JPEG at quality 100, resized to the favorite item
     * size from resources. Items with no snapshot, or with bytes that do not decode, are left
     * unchanged. A failure on one item is printed, and the loop goes on to the next.
     */
    private void resizeFavoriteImages(SQLiteDatabase db) {
        List<WebItem> favoriteList = FavoriteDao.queryFavorites(db);

        // 1. 无收藏，直接返回
        if (favoriteList == null || favoriteList.size() < 1) {
            return;
        }

        for (WebItem item : favoriteList) {
            // 1. 如果快照为空，直接跳出
            if (item.getImageData() == null) { continue; }
            // 2. 转换快照数据为图片对象
            Bitmap imgBitmap = BitmapFactory.decodeByteArray(item.getImageData(), 0, item.getImageData().length);
            if (imgBitmap != null) {
                try {
                    // 3. 调整图片大小
                    Matrix matrix = new Matrix();
                    float dstWidth = BrowserApplication.getContext().getResources().getDimensionPixelSize(R.dimen.width_favorite_item);
                    float dstHeight = BrowserApplication.getContext().getResources().getDimensionPixelSize(R.dimen.height_favorite_item);
                    // Width and height are scaled separately, so the result takes the target size
                    // whatever the source aspect ratio: a 1280x720 snapshot with a 320x240 target
                    // gets scales 0.25 and 0.333.
                    float scaleWidth = dstWidth / imgBitmap.getWidth();
                    float scaleHeight = dstHeight / imgBitmap.getHeight();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap resizedBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The source bitmap is recycled only after createBitmap has produced the
                    // scaled copy, and not when that copy is the source itself (same size).
                    if (resizedBitmap != imgBitmap) {
                        imgBitmap.recycle();
                    }
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    resizedBitmap.recycle();
                    // 4.1 更新
                    item.setImageData(stream.toByteArray());
                    // The write matches on href, so every favorite row sharing that href receives
                    // this image.
                    FavoriteDao.updateFavorite(item, db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All play records are lost here; the table comes back empty with the current columns.
     */
    private void recreatePlayHistoryTable(SQLiteDatabase db) {
        db.beginTransaction();
        String sql = "DROP TABLE IF EXISTS " + PlayHistoryDao.TABLE_NAME;
        db.execSQL(sql);
        sql = PlayHistoryDao.createTableSql();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Renames the old table, creates the current schema under the original name, copies rows
     * across and then drops the renamed table.
     */
    private void migrateDownloadTable(SQLiteDatabase db) {
        db.beginTransaction();

        String sql;
        String tempDownloadName = DownloadDao.TABLE_NAME + "_temp";

        // 重命名旧的下载表
        sql = "ALTER TABLE " + DownloadDao.TABLE_NAME + " RENAME TO " + tempDownloadName;
        db.execSQL(sql);

        // 创建新的下载表
        db.execSQL(DownloadDao.createTableSql());

        // 迁移数据
        Cursor cursor = db.query(tempDownloadName, null, null, null, null, null, null);
        if (cursor != null) {
            // On an empty old table the cursor reports after-last at once, so no rows are copied.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Only the url and total length come from the old row. The type and the remaining
                // columns are written from a new task created with MODE_NORMAL. A total length of
                // 0 or less is skipped, leaving NULL. Duplicate urls each get a new row, and each
                // update touches all of them.
                String url = cursor.getString(cursor.getColumnIndex(DownloadDao.COLUMN_URL));
                DownloadTask task = new DownloadTask(url, DownloadTask.MODE_NORMAL);
                DownloadDao.insertDownload(url, db);
                task.setTotalSize(cursor.getLong(cursor.getColumnIndex(DownloadDao.COLUMN_TOTAL_LENGTH)));
                DownloadDao.updateDownloadInDatabase(task, db);
                cursor.moveToNext();
            }

            cursor.close();
        }

        // 删除旧表
        sql = "DROP TABLE IF EXISTS " + tempDownloadName;
        db.execSQL(sql);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static class InstanceHolder {
        private static final BrowserDatabaseHelper INSTANCE = new BrowserDatabaseHelper();
    }
}

/*
 * Stores and reads scan history rows in the "history" SQLite table, opened through
 * HistoryDatabaseHelper on the Activity passed in. Every public method builds its own helper,
 * opens the database, does one insert, query, update or delete, and closes the connection in
 * finally. So no connection or cursor lives between calls, and calls need no particular order.
 * Each method catches any exception itself: writes then change nothing visible, queryAll returns
 * the rows gathered so far, exists returns false and updateFavorite returns 0. queryAll turns each
 * row back into a HistoryItem around a rebuilt zxing Result.
 */
package app.history;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 *  DAO (Data Access Object) 模式
 * 用于访问 SQLite 的操作类
 **/
public final class HistoryDao {

    /**
     * Column order here fixes the indexes queryAll reads: 0 id, 1 text, 2 format, 3 type, 4
     * display, 5 myfavorite, 6 timestamp, 7 _image.
     */
    private static final String[] ALL_COLUMNS = {"id", "text",
            "format", "type", "display",
            "myfavorite", "timestamp", "_image"};
    /**
     * An aggregate count query returns one row; exists reads the count from column 0 of it.
     */
    private static final String[] COUNT_COLUMN = {"COUNT(1)"};
    private static final String[] ID_COLUMN = {"id"};
    private final Activity activity;


    /**
     * 构造方法，传入 Activity 上下文
     * @param activity 当前界面 Activity
     */
    public HistoryDao(Activity activity) {
        this.activity = activity;
    }


    /**
     * 关闭游标和数据库连接
     * @param cursor 数据游标
     * @param db SQLiteDatabase 数据库对象
     */
    private static void closeQuietly(Cursor cursor, SQLiteDatabase db) {
        // Either argument may be null, since write methods pass no cursor and a failure can happen
        // before the database or cursor is assigned.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * 将 Bitmap 转换为 PNG 格式的 byte[]
     * @param bitmap 图片对象
     * @return PNG 的字节数组
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not lower image quality; the bytes are
        // stored in the _image blob column.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 插入一条历史扫码记录（包括图片）
     * @param result 扫码结果对象
     * @param type 扫码类型
     * @param display 展示内容
     * @param image 二维码图片，可为空
     */
    public void insert(Result result, String type, String display, Bitmap image) {
        ContentValues values = new ContentValues();
        values.put("text", result.getText());
        values.put("format", result.getBarcodeFormat().toString());
        values.put("type", type);
        values.put("display", display);
        // New rows start as not favourite; updateFavorite changes this later by id.
        values.put("myfavorite", 0);
        values.put("timestamp", System.currentTimeMillis());
        // With no image the _image column is left out of the row entirely.
        if (image != null) {
            values.put("_image", toPngBytes(image));
        }

        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // The row id returned by insert is not checked; an exception from getWritableDatabase
            // or insert is swallowed by the catch below.
            db.insert("history", "timestamp", values);
        } catch (Exception e) /*ignored*/ {
        } finally {
            closeQuietly(null, db);
        }
    }

    /**
     * 查询所有历史记录
     * @param favoritesOnly 是否仅查询收藏项
     * @return HistoryItem 列表
     */
    public List<HistoryItem> queryAll(boolean favoritesOnly) {

        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Favourites-only filters on myfavorite=1 bound as a string argument; both branches
            // order newest first by timestamp.
            if (favoritesOnly) {
                cursor = db.query("history", ALL_COLUMNS, "myfavorite=?",
                        new String[]{"1"}, null, null, "timestamp DESC");
            } else {
                cursor = db.query("history", ALL_COLUMNS, null, null, null, null, "timestamp DESC");
            }
            while (cursor.moveToNext()) {
                HistoryItem item;

                int id = cursor.getInt(0);
                String text = cursor.getString(1);
                String format = cursor.getString(2);
                String type = cursor.getString(3);
                String display = cursor.getString(4);
                // Any stored value other than 1 becomes 0, so the item only ever receives 0 or 1.
                int favorite = cursor.getInt(5);
                if (favorite != 1) {
                    favorite = 0;
                }
                long timestamp = cursor.getLong(6);

                byte[] image = cursor.getBlob(7);

                // The Result is rebuilt with no raw bytes or result points, and its timestamp is
                // the stored scan time that HistoryItem.getDate formats. BarcodeFormat.valueOf
                // throws on a name that is no enum constant, which ends the loop in the catch and
                // returns only the earlier rows.
                Result result = new Result(text, null, null, BarcodeFormat.valueOf(format), timestamp);
                // isFavorite is always false here; only the int favorite carries the stored flag.
                item = new HistoryItem(result, id, favorite, type, display, false, image);
                items.add(item);
            }
        } catch (Exception e) /*ignored*/ {
        } finally {
            closeQuietly(cursor, db);
        }
        return items;
    }

    /**
     * 删除指定 id 的记录
     * @param id 历史记录 ID
     */
    public void delete(int id) {
        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // Matches one row by its id; deleting an id that does not exist changes nothing.
            db.delete("history", "id="+String.valueOf(id), null);
        } catch (Exception e) /*ignored*/ {
        } finally {
            closeQuietly(null, db);
        }
    }

    /**
     * 判断指定扫码文本是否已存在
     * @param text 扫码文本内容
     * @return true-存在，false-不存在
     */
    public boolean exists(String text) {
        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Counts rows whose text equals the argument exactly, bound as a selection argument.
            cursor = db.query("history", COUNT_COLUMN, "text=?", new String[]{text}, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            return (count > 0);
        } catch (Exception e) /*ignored*/ {
            return false;
        } finally {
            closeQuietly(cursor, db);
        }
    }

    /**
     * 更新指定记录的 display 字段
     * @param text 原始扫码结果文本
     * @param display 新的展示字符串
     */
    public void updateDisplay(String text, String display) {
        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("display", display);
            // Every row whose text matches gets the new display, not just one, since the match is
            // on text rather than id.
            db.update("history", values, "text=?", new String[]{text});
        } catch (Exception e) /*ignored*/ {
        } finally {
            closeQuietly(null, db);
        }
    }

    /**
     * 收藏或取消收藏某条记录
     * @param id 历史记录 ID
     * @param favorite 是否收藏（1=收藏, 0=取消）
     * @return 受影响行数
     */
    public int updateFavorite(int id, int favorite) {
        SQLiteOpenHelper helper = new HistoryDatabaseHelper(activity);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("myfavorite", favorite);
            // Returns the number of rows changed: 1 when the id exists, 0 when it does not or when
            // the update throws.
            return db.update("history", values, "id="+String.valueOf(id), null);
        } catch (Exception e) /*ignored*/ {
            return 0;
        } finally {
            closeQuietly(null, db);
        }
    }


}

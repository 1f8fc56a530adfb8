/*
 * Keeps order notices in one SQLite table of fuse_order.db, one row per OrderBean, with its JSON
 * payload stored as text. Every public method is synchronized on the helper, so inserts, updates,
 * reads and deletes from different threads run one at a time. Rows are read back per user in id
 * order.
 */
package cn.draritro.gamesdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.draritro.gamesdk.base.db.bean.OrderBean;

/**
 * SQLite store of the orders whose notice is still to be sent.
 */
public class OrderDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "fuse_order.db";
    private static final String TABLE = "fuse_order";

    public OrderDao(Context context) {
        // Version 1; because onUpgrade is empty, raising the version would leave the existing
        // table as it is.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " channel_id TEXT, channel_notify_url TEXT, json_data TEXT, create_time INTEGER,"
                + " fail_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(OrderBean order) {
        ContentValues values = new ContentValues();
        values.put("user_id", order.userId);
        values.put("channel_id", order.channelId);
        values.put("channel_notify_url", order.channelNotifyUrl);
        // String.valueOf stores a null jsonData as the text "null", and getList cannot parse that
        // back into a JSONObject.
        values.put("json_data", String.valueOf(order.jsonData));
        values.put("create_time", order.createTime);
        values.put("fail_count", order.failCount);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized int updateJsondata(OrderBean order) {
        ContentValues values = new ContentValues();
        values.put("json_data", String.valueOf(order.jsonData));
        // Only json_data changes. The row is found by order.id, so the bean must come from getList
        // or have its id set; the default id 0 matches no row, and 0 is returned.
        return getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(order.id)});
    }

    public synchronized List<OrderBean> getList(String userId) {
        List<OrderBean> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Columns are read by position in the CREATE TABLE order: id, user_id, channel_id,
                // channel_notify_url, json_data, create_time, fail_count.
                OrderBean order = new OrderBean(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        new JSONObject(cursor.getString(4)), cursor.getLong(5), cursor.getInt(6));
                order.id = cursor.getLong(0);
                list.add(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized int delete(long id) {
        // Returns the number of rows removed: 1 for an existing id, 0 otherwise.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}

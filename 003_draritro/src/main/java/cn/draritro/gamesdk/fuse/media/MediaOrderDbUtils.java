/*
 * Keeps cached orders in a private SQLite file, one row per order keyed by order_id, with price,
 * cache time, last query time and query count. createDB must run first to create the table.
 * insertData, queryAllData, updateData and deleteData then each open the database, do one
 * operation and close it again, so no connection is held between calls. Rows go in and come out as
 * CacheOrderInfo objects carrying the same five fields.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.draritro.gamesdk.base.util.MediaLog;

import java.util.ArrayList;

/**
 * 缓存订单的本地数据库工具类。
 */
public class MediaOrderDbUtils {

    /**
     * Table and file names are shared by every method; renaming DATABASE_NAME would open a new
     * empty file and leave rows in the old one unreadable by this class.
     */
    private static final String TABLE_NAME = "order_info";
    private static final String DATABASE_NAME = "fuse_cache_order_info.db";

    private static final String COL_ORDER_ID = "order_id";
    private static final String COL_ORDER_PRICE = "order_price";
    private static final String COL_ORDER_CACHE_TIME = "order_cache_time";
    private static final String COL_LAST_QUERY_TIME = "last_query_time";
    private static final String COL_QUERY_COUNT = "query_count";

    /**
     * 创建DB。
     *
     * @param mContext 上下文
     */
    public static void createDB(Context mContext) {
        // openOrCreateDatabase creates the file on first use, and MODE_PRIVATE limits it to this
        // app.
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes repeated calls harmless, and the primary key on order_id allows at
        // most one row per order; last_query_time and query_count are integer columns, the others
        // text.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
                + COL_ORDER_ID + " text PRIMARY KEY , "
                + COL_ORDER_PRICE + " text , "
                + COL_ORDER_CACHE_TIME + " text, "
                + COL_LAST_QUERY_TIME + " integer,"
                + COL_QUERY_COUNT + " integer)";
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.close();
    }

    /**
     * 插入数据。
     *
     * @param mContext 上下文
     * @param info     订单数据
     */
    public static void insertData(Context mContext, CacheOrderInfo info) {
        MediaLog.d("insertData");
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The single insert is wrapped in a transaction; setTransactionSuccessful must be called
        // before endTransaction, otherwise the insert is rolled back when the transaction ends.
        sqLiteDatabase.beginTransaction(); // 手动设置开始事务

        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, info.getOrderId());
        values.put(COL_ORDER_PRICE, info.getPrice());
        values.put(COL_ORDER_CACHE_TIME, info.getOrderCacheTime());
        values.put(COL_LAST_QUERY_TIME, info.getLastQueryTime());
        values.put(COL_QUERY_COUNT, info.getQueryCount());

        // A duplicate order_id is rejected by the primary key; SQLiteDatabase.insert reports that
        // by returning -1 instead of throwing, the result is not checked here, and the existing
        // row stays as it was.
        sqLiteDatabase.insert(TABLE_NAME, null, values);
        sqLiteDatabase.setTransactionSuccessful(); //设置事务成功完成
        sqLiteDatabase.endTransaction(); // 处理完成
        sqLiteDatabase.close();
    }

    /**
     * 查询数据。
     * @param context 上下文
     * @return 数据
     */
    public static ArrayList<CacheOrderInfo> queryAllData(Context context) {
        MediaLog.d("queryAllData");
        ArrayList<CacheOrderInfo> orders = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Reads every row with no filter or ordering; an empty table yields an empty list, never
        // null.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        while (cursor.moveToNext()) {
            // Columns are looked up by name, so the mapping does not depend on the column order in
            // the table.
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_QUERY_COUNT));

            CacheOrderInfo info = new CacheOrderInfo(orderId, price, orderCacheTime, lastQueryTime, queryCount);
            orders.add(info);
            MediaLog.d("order_id : " + info.getOrderId() + " , order_price : " + info.getPrice() +
                    " ,  order_cache_time : " + info.getOrderCacheTime() + " , last_query_time : " + info.getLastQueryTime() + " , query_count : " + info.getQueryCount());
        }
        cursor.close();
        sqLiteDatabase.close();
        return orders;
    }

    /**
     * 删除数据。
     *
     * @param mContext 上下文
     * @param orderId  订单ID
     */
    public static void deleteData(Context mContext, String orderId) {
        MediaLog.d("deleteData");
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = COL_ORDER_ID + " = ? ";
        String[] orderIds = new String[]{orderId};
        // Deletes by primary key through a bound argument; an id with no matching row deletes
        // nothing.
        sqLiteDatabase.delete(TABLE_NAME, sql, orderIds);
        sqLiteDatabase.close();
    }

    /**
     * 更新数据。
     *
     * @param mContext 上下文
     * @param info     订单信息
     */
    public static void updateData(Context mContext, CacheOrderInfo info) {
        MediaLog.d("updateData");
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = COL_ORDER_ID + " = ? ";
        String[] orderIds = new String[]{info.getOrderId()};
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, info.getOrderId());
        values.put(COL_ORDER_PRICE, info.getPrice());
        values.put(COL_ORDER_CACHE_TIME, info.getOrderCacheTime());
        values.put(COL_LAST_QUERY_TIME, info.getLastQueryTime());
        values.put(COL_QUERY_COUNT, info.getQueryCount());
        // Overwrites all five columns of the row whose order_id matches; when no row matches
        // nothing is written, so a new order has to be added with insertData.
        sqLiteDatabase.update(TABLE_NAME, values, sql, orderIds);
        sqLiteDatabase.close();
    }

}

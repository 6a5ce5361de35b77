/*
 * SQLite store of placed payment orders, one row per order number, with its user id and save time.
 * insertPayOrder writes rows, getAllPayOrders reads them oldest first, and deletePayOrder removes
 * them. All three are synchronized on this helper, so calls from different threads on one instance
 * do not interleave. onCreate creates the table when the database file is first opened.
 */
package com.callaren.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callaren.sdk.utils.MrLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存已下单的订单，由 MrPayOrderStatusHandler 查询支付状态后删除
 */
public class MrPayOrderDBHandler extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "MrPayOrder.db";

    private static final String TABLE_NAME = "MR_PAY_ORDER_TABLE";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_CNO = "cno";
    private static final String COLUMN_TIME = "time";
    /**
     * cno is the primary key, so each order number holds at most one row.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_CNO + " TEXT PRIMARY KEY," +
                    COLUMN_UID + " TEXT," +
                    COLUMN_TIME + " INTEGER" +
                    ")";

    public MrPayOrderDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 保存订单；cno 为空的订单不保存
     */
    public synchronized boolean insertPayOrder(PayOrderEntity entity) {
        // Null or empty order numbers are rejected and return false without touching the database.
        if (entity == null || entity.getCno() == null || entity.getCno().length() == 0) {
            MrLogger.e("MrPayOrderDBHandler: empty order number, not saved");
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CNO, entity.getCno());
        // A null uid is stored as "", so reading it back gives "" rather than null.
        values.put(COLUMN_UID, entity.getUid() == null ? "" : entity.getUid());
        // The time is taken at insert, not from the entity. Saving an existing cno again refreshes
        // it and moves that order to the end of getAllPayOrders.
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // replace inserts or overwrites the row with the same cno and returns -1 only on error.
        boolean success = db.replace(TABLE_NAME, null, values) != -1;
        MrLogger.d("insert mr pay order " + entity.getCno() + (success ? " success" : " failed"));
        return success;
    }

    /**
     * @return 所有订单（按保存时间），没有时为空列表
     */
    public synchronized List<PayOrderEntity> getAllPayOrders() {
        List<PayOrderEntity> orders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Passing null columns returns every column, and ordering by time puts the oldest saved
        // order first.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_TIME + " ASC");
        try {
            while (cursor.moveToNext()) {
                orders.add(new PayOrderEntity(
                        cursor.getString(cursor.getColumnIndex(COLUMN_UID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_CNO))));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return orders;
    }

    public synchronized boolean deletePayOrder(PayOrderEntity entity) {
        if (entity == null || entity.getCno() == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The placeholder binds cno as a parameter. Only an actual deletion returns true, so an
        // unknown order number gives false. An empty cno passes the guard but matches no row,
        // since insertPayOrder never stores one.
        return db.delete(TABLE_NAME, COLUMN_CNO + "=?", new String[]{entity.getCno()}) > 0;
    }

    /**
     * 一条订单：用户 id 和订单号
     */
    public static class PayOrderEntity {
        private String uid;
        private String cno;

        public PayOrderEntity(String uid, String cno) {
            this.uid = uid;
            this.cno = cno;
        }

        public String getUid() {
            return uid;
        }

        public String getCno() {
            return cno;
        }
    }
}

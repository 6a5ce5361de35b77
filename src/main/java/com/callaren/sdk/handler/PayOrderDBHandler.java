/*
 * Stores payment receipts that still have to be sent, one row per receipt with its cno, game id
 * and channel, in a table keyed by an auto-increment id. getAllPayOrders reads every row oldest
 * first into R2PayOrder objects that carry their row id, and deletePayOrder uses that id to remove
 * exactly the row that was read. Both methods are synchronized on the helper, so on one instance a
 * read and a delete do not overlap.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callaren.sdk.utils.MrLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存尚未通知到服务器的支付回执（R2 一代），由 PayOrderNotifyHandler 读取、重发并删除.
 */
public class PayOrderDBHandler extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "R2PAYORDER.db";

    private static final String TABLE_NAME = "R2_PAY_ORDER_TABLE";
    private static final String _ID = "id";
    private static final String COLUMN_RECEIPT_DATA = "receiptdata";
    private static final String COLUMN_CNO = "cno";
    private static final String COLUMN_GAME_ID = "gameid";
    private static final String COLUMN_CHANNEL = "channel";
    /**
     * AUTOINCREMENT keeps ids rising, so sorting by id gives save order.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_RECEIPT_DATA + " TEXT," +
                    COLUMN_CNO + " TEXT," +
                    COLUMN_GAME_ID + " TEXT," +
                    COLUMN_CHANNEL + " TEXT" +
                    ")";

    public PayOrderDBHandler(Context context) {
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
     * @return 所有待通知的回执（按保存顺序），没有时为空列表
     */
    public synchronized List<R2PayOrder> getAllPayOrders() {
        List<R2PayOrder> orders = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Null columns and selection return every row; ordering by id ascending returns the oldest
        // receipt first, and no rows give an empty list.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, _ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                R2PayOrder order = new R2PayOrder(
                        cursor.getString(cursor.getColumnIndex(COLUMN_RECEIPT_DATA)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_CNO)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_GAME_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_CHANNEL)));
                // Set after construction because the constructor has no id argument; this is what
                // lets deletePayOrder match by row id.
                order.id = cursor.getLong(cursor.getColumnIndex(_ID));
                orders.add(order);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column read throws.
            cursor.close();
        }
        return orders;
    }

    /**
     * 删除一条回执：读出的回执按行 id 删除，否则按 cno 和回执内容删除
     */
    public synchronized boolean deletePayOrder(R2PayOrder order) {
        if (order == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        int rows;
        // An order read by getAllPayOrders carries its row id; one built by the constructor keeps
        // 0 and is matched by cno and receipt text instead, which removes every row with that
        // pair.
        if (order.id > 0) {
            // For example, an order with id 7 deletes with "id=?" and argument "7".
            rows = db.delete(TABLE_NAME, _ID + "=?", new String[]{String.valueOf(order.id)});
        } else {
            rows = db.delete(TABLE_NAME, COLUMN_CNO + "=? AND " + COLUMN_RECEIPT_DATA + "=?",
                    new String[]{nonNull(order.getCno()), nonNull(order.getReceiptdata())});
        }
        // True when at least one row was removed; false for a null order or when no row matched.
        return rows > 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 一条支付回执
     */
    public static class R2PayOrder {
        /**
         * Stays 0 until getAllPayOrders fills it in; private, but the outer class reads and writes
         * it directly.
         */
        private long id;
        private String receiptdata;
        private String cno;
        private String gameid;
        private String channel;

        public R2PayOrder(String receiptdata, String cno, String gameid, String channel) {
            this.receiptdata = receiptdata;
            this.cno = cno;
            this.gameid = gameid;
            this.channel = channel;
        }

        public String getReceiptdata() {
            return receiptdata;
        }

        public String getCno() {
            return cno;
        }

        public String getGameid() {
            return gameid;
        }

        public String getChannel() {
            return channel;
        }
    }
}

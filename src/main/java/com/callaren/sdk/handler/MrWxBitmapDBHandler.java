/*
 * Caches one bitmap string per uid in a local SQLite table, stamping each write with the current
 * time and treating entries older than a day as absent on read. insertBitmapString replaces a
 * uid's rows, and getColumnBitmapString returns the string only while it is fresh.
 */
package com.callaren.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import com.callaren.sdk.utils.MrLogger;

public class MrWxBitmapDBHandler extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "R2WXBITMAP.db";

    private static final String TABLE_NAME = "R2_WX_BITMAP_TABLE";
    private static final String _ID = "id";
    private static final String COLUMN_NAME_UID = "uid";
    private static final String COLUMN_LAST_TIME = "time";
    private static final String COLUMN_BITMAP_STRING = "bitmap";
    /**
     * onCreate builds this table the first time the database is opened; time holds epoch
     * milliseconds and bitmap the cached string.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    COLUMN_NAME_UID + " TEXT," +
                    COLUMN_LAST_TIME + " INTEGER," +
                    COLUMN_BITMAP_STRING + " TEXT" +
                    ")";

    public MrWxBitmapDBHandler(Context context) {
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
     * Returns true when the new row was written; the timestamp set here is what later reads
     * compare against.
     */
    public boolean insertBitmapString(String uid, String bitmapStr) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_UID, uid);
        contentValues.put(COLUMN_LAST_TIME, System.currentTimeMillis());
        contentValues.put(COLUMN_BITMAP_STRING, bitmapStr);

        // Only the id column is a key, so the uid's old rows are deleted first to keep one entry
        // per uid; replace returns -1 on error.
        db.delete(TABLE_NAME, COLUMN_NAME_UID + "=?", new String[]{uid});
        boolean success = db.replace(TABLE_NAME, null, contentValues) != -1;
        if (success)
            MrLogger.d("insert Wx bitmap to DB success");
        else
            MrLogger.d("insert Wx bitmap to DB failed");
        return success;
    }

    public String getColumnBitmapString(String uid) {
        SQLiteDatabase db = getReadableDatabase();
        // Selects every column of the rows whose uid matches; because insert deletes the uid's old
        // rows first, there is normally at most one.
        Cursor cursor = db.query(TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null);
        String bitmapStr = null;
        // The uid's row is returned while fresh; null comes back when there is none or it is stale.
        while (cursor.moveToNext()) {
            // Example: a row written 23 hours ago is 82,800,000 ms old, under DAY_IN_MILLIS
            // (86,400,000), so its string is kept; at 25 hours it is skipped and null stays.
            long lastTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TIME));
            long curTime = System.currentTimeMillis();
            // cached bitmaps are valid for one day
            if (curTime - lastTime < DateUtils.DAY_IN_MILLIS)
                bitmapStr = cursor.getString(cursor.getColumnIndex(COLUMN_BITMAP_STRING));
        }
        // The cursor is closed before returning; the helper's database is not closed here.
        cursor.close();
        return bitmapStr;
    }
}

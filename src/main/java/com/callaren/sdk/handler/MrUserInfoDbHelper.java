/*
 * Keeps a local SQLite store of accounts that logged in and roles that were reported, in two
 * tables made when the database is first created. insertAccountInfo and insertRoleEntity each
 * build a ContentValues row and write it with replace, so a row with the same primary key is
 * overwritten rather than duplicated. Null fields are stored as empty strings through str. Both
 * inserts are synchronized on the helper, so writes from different threads through one instance do
 * not interleave.
 */
package com.callaren.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 本地保存登录过的账号和上报过的角色
 */
public class MrUserInfoDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "MrUserInfo.db";

    public static final String TABLE_ACCOUNTS = "accounts";
    public static final String TABLE_ROLES = "roles";

    /**
     * uid is the primary key, so there is one row per account.
     */
    private static final String SQL_CREATE_ACCOUNTS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTS + " (" +
                    "uid TEXT PRIMARY KEY," +
                    "username TEXT," +
                    "phone TEXT," +
                    "password TEXT" +
                    ")";
    /**
     * A role is identified by user, server and role id together; reporting the same triple again
     * replaces its name, levels and type.
     */
    private static final String SQL_CREATE_ROLES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ROLES + " (" +
                    "userid TEXT," +
                    "serverid TEXT," +
                    "roleid TEXT," +
                    "rolename TEXT," +
                    "rolelevel TEXT," +
                    "viplevel TEXT," +
                    "type TEXT," +
                    "PRIMARY KEY (userid, serverid, roleid)" +
                    ")";

    private final Context mCtx;

    public MrUserInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Used only to look up the logged-in user id when a role has none.
        this.mCtx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file has no tables yet; IF NOT EXISTS makes a repeated create
        // harmless.
        db.execSQL(SQL_CREATE_ACCOUNTS);
        db.execSQL(SQL_CREATE_ROLES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 保存账号；uid 为空时不保存
     */
    public synchronized boolean insertAccountInfo(AccountInfoEntity entity) {
        // An empty uid would become a key that every uid-less account shares, so such entries are
        // refused and false is returned.
        if (entity == null || TextUtils.isEmpty(entity.getUid())) {
            MrLogger.e("MrUserInfoDbHelper: account without uid, not saved");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("uid", entity.getUid());
        values.put("username", str(entity.getUsername()));
        values.put("phone", str(entity.getPhone()));
        values.put("password", str(entity.getPassword()));
        // replace returns the new row id or -1 on error; an existing row with the same uid is
        // deleted and written again.
        boolean success = getWritableDatabase().replace(TABLE_ACCOUNTS, null, values) != -1;
        MrLogger.d("insert account " + entity.getUid() + (success ? " success" : " failed"));
        return success;
    }

    /**
     * 保存角色；角色没有 userid 时使用当前登录的用户 id
     */
    public synchronized boolean insertRoleEntity(MrRoleEntity role) {
        if (role == null) {
            return false;
        }
        // str runs first, so a null userid becomes "" and takes the fallback below.
        String userid = str(role.getUserid());
        // For example, a role with a null userid saved while "1001" is the stored user id gets
        // userid "1001"; with a null context the empty userid is stored.
        if (userid.length() == 0 && mCtx != null) {
            userid = str(SharedPreferenceUtil.getUserId(mCtx));
        }
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("serverid", str(role.getServerId()));
        values.put("roleid", str(role.getRoleid()));
        values.put("rolename", str(role.getRoleName()));
        values.put("rolelevel", str(role.getRoleLevel()));
        values.put("viplevel", str(role.getVipLevel()));
        values.put("type", str(role.getType()));
        boolean success = getWritableDatabase().replace(TABLE_ROLES, null, values) != -1;
        MrLogger.d("insert role " + values.getAsString("roleid") + (success ? " success" : " failed"));
        return success;
    }

    /**
     * Maps null to "" and anything else through String.valueOf, so values that are not strings are
     * stored as text.
     */
    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 一条账号信息
     */
    public static class AccountInfoEntity {
        private String uid;
        private String username;
        private String phone;
        private String password;

        /**
         * Fields are set only here; the entity has no setters.
         */
        public AccountInfoEntity(String uid, String username, String phone, String password) {
            this.uid = uid;
            this.username = username;
            this.phone = phone;
            this.password = password;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }
    }
}

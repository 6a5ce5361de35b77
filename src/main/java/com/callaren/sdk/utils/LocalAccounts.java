package com.callaren.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地保存的账号列表（用户名和密码），以 JSON 数组文本保存在 SharedPreferences 中.<br/>
 * 格式：[{"username":"...","password":"..."}, ...]，最近使用的账号在最前面。
 */
public class LocalAccounts {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    private final List<Account> accounts = new ArrayList<Account>();

    /**
     * @param serialized serialize() 的结果；null、"" 或无法解析时为空列表
     */
    public LocalAccounts(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                String username = obj.optString(KEY_USERNAME, "");
                if (TextUtils.isEmpty(username)) {
                    continue;
                }
                accounts.add(new Account(username, obj.optString(KEY_PASSWORD, "")));
            }
        } catch (Exception e) {
            MrLogger.e("LocalAccounts parse failed: " + e);
            accounts.clear();
        }
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    /**
     * 添加账号：同名账号先移除，新账号放在最前面
     */
    public void addAccount(Account account) {
        if (account == null || TextUtils.isEmpty(account.username)) {
            return;
        }
        removeAccount(account);
        accounts.add(0, account);
    }

    /**
     * 按用户名移除账号（不比较密码）
     */
    public void removeAccount(Account account) {
        if (account == null || account.username == null) {
            return;
        }
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            if (account.username.equals(it.next().username)) {
                it.remove();
            }
        }
    }

    public String serialize() {
        JSONArray array = new JSONArray();
        for (Account account : accounts) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_USERNAME, account.username);
                obj.put(KEY_PASSWORD, account.password == null ? "" : account.password);
                array.put(obj);
            } catch (Exception e) {
                MrLogger.e("LocalAccounts serialize failed: " + e);
            }
        }
        return array.toString();
    }

    /**
     * 一个本地账号
     */
    public static class Account {
        public String username;
        public String password;

        public Account(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return "Account{username='" + username + "'}";
        }
    }
}

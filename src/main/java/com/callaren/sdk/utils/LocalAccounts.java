/*
 * Keeps an ordered list of saved username/password pairs and converts it to and from a JSON array
 * string. The constructor parses the string once. addAccount and removeAccount edit the list by
 * username, and serialize writes the current list back as text. getAccounts hands out the live
 * list, so edits made through it also appear in the next serialize.
 */
package com.callaren.sdk.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地保存的账号列表: [{"username":"...","password":"..."}, ...]，最近使用的在最前面
 */
public class LocalAccounts {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    /**
     * The constructor and addAccount only insert entries whose username is non-empty.
     */
    private final List<Account> accounts = new ArrayList<Account>();

    public LocalAccounts(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object, such as a bare string or number, gives null
                // here and is skipped rather than failing the parse.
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
            // Any parse error, such as text that is not a JSON array, also drops entries read
            // before the error, so a bad string yields no accounts rather than a partial list.
            accounts.clear();
        }
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void addAccount(Account account) {
        if (account == null || TextUtils.isEmpty(account.username)) {
            return;
        }
        // Removing first keeps usernames unique: adding "a" to [b, a] gives [a, b], not [a, b, a].
        removeAccount(account);
        accounts.add(0, account);
    }

    public void removeAccount(Account account) {
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            // Matches by username only, ignoring passwords, and removes every match.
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
                // A null password is written as "", which is also what the constructor reads back
                // for a missing key.
                obj.put(KEY_PASSWORD, account.password == null ? "" : account.password);
                array.put(obj);
            } catch (Exception e) {
                MrLogger.e("LocalAccounts serialize failed: " + e);
            }
        }
        return array.toString();
    }

    public static class Account {
        public String username;
        public String password;

        public Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
}

/*
 * Stores account, user and pay settings as strings and booleans in one private SharedPreferences
 * file. The file is opened on first use and cached in a static field that every method shares. The
 * saved accounts live as one serialized string under "accounts". LocalAccounts parses that string,
 * changes it and serializes it back on each add or delete. Missing keys read as "" for strings and
 * false for booleans.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceUtil {
	
	/**
	 * Set by whichever Context reaches a getter or setter first. Later calls reuse it, ignoring
	 * the Context passed in.
	 */
	public static SharedPreferences sharedPreferences;
	private static final String qiyuForeignIdKey = "YSF_FOREIGN_ID";

	public static String getAccountName(Context ctx){
		return getString(ctx, "accountname");
	}

	public static void setAccountName(Context ctx, String accountname){
		putString(ctx, "accountname", accountname);
	}
	
	/**
	 * commit() writes to disk synchronously before returning. Its success flag is ignored.
	 */
	public static void putString(Context context, String key, String value) {
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("r2cn_sp", context.MODE_PRIVATE);
		}
		
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	public static void putBoolean(Context context, String key, boolean value) {
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("r2cn_sp", context.MODE_PRIVATE);
		}
		
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public static String getPhoneNum(Context ctx){
		return getString(ctx, "phonenum");
	}
	
	public static void setUserType(Context ctx, String usertype) {
		putString(ctx, "usertype", usertype);
	}
	
	public static String getUserId(Context ctx){
		return getString(ctx, "userid");
	}
	
	public static void setPayType(Context ctx, String paytype) {
		putString(ctx, "paytype", paytype);
	}
	
	public static String getPassword(Context ctx){
		return getString(ctx, "password");
	}
	
	public static void setQiyuLoginUserId(Context ctx, String foreignId) {
		putString(ctx, qiyuForeignIdKey, foreignId);
	}
	
	/**
	 * Rewrites the whole account list: reads the stored string, removes the account through
	 * LocalAccounts and stores the new serialization.
	 */
	public static void deleteAccount(Context ctx, LocalAccounts.Account account) {
		String accountsJson = getString(ctx, "accounts");
		LocalAccounts localAccounts = new LocalAccounts(accountsJson);
		localAccounts.removeAccount(account);
		putString(ctx, "accounts", localAccounts.serialize());
	}

	public static String getUserType(Context ctx){
		return getString(ctx, "usertype");
	}
	
	
	/**
	 * An absent key returns "", so callers cannot tell an unset key from a stored empty string.
	 */
	public static String getString(Context context, String key) {
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("r2cn_sp", context.MODE_PRIVATE);
		}
	
		return sharedPreferences.getString(key, "");
	}
	
	/**
	 * Both an unset value and a stored empty string fall back to "alipay".
	 */
	public static String getPayType(Context ctx) {
		String payType = getString(ctx, "paytype");
		if (TextUtils.isEmpty(payType)) {
			payType = "alipay";
		}
		return payType;
	}
	
	public static boolean getBoolean(Context context, String key) {
		
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("r2cn_sp", context.MODE_PRIVATE);
		}
	
		return sharedPreferences.getBoolean(key, false);
	}
	

	/**
	 * Maps username to password. If two stored accounts share a username, the later one in list
	 * order wins.
	 */
	public static Map<String, String> getAccountsMap(Context ctx) {

		String accountsJson = getString(ctx, "accounts");
		LocalAccounts localAccounts = new LocalAccounts(accountsJson);
		List<LocalAccounts.Account> accounts = localAccounts.getAccounts();
		Map<String, String> accountsMap = new HashMap<String, String>();
		for (int i = 0; i < accounts.size(); i++) {
			accountsMap.put(accounts.get(i).username, accounts.get(i).password);
		}
		return accountsMap;
	}
	
	/**
	 * A missing key returns a new empty HashSet.
	 */
	public static Set<String> getStringSet(Context context,String key) {
		if(sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("r2cn_sp", context.MODE_PRIVATE);
		}
		
		return sharedPreferences.getStringSet(key, new HashSet<String>());
	}
	
	public static String getQiyuLoginUserId (Context ctx) {
		return getString(ctx, qiyuForeignIdKey);
	}
	
	public static String getRenrenUid (Context ctx) {
		
		return getString(ctx, "renrenuid");
	}
	
	public static void saveRenrenUid (Context ctx, String renrenuid) {
		
		putString(ctx, "renrenuid", renrenuid);
	}

	public static String getUsername (Context ctx) {
		
		return getString(ctx, "username");
	}

	/**
	 * Returns true when no popup time was ever stored or when more than a week has passed since.
	 * For example, a stored "1000" with a current time of 604801001 gives a gap of 604800001 ms,
	 * which exceeds WEEK_IN_MILLIS (604800000), so the result is true. A non-numeric stored value
	 * makes Long.parseLong throw.
	 */
	public static boolean isBindWarn(Context context) {
		String last = getString(context, "bind_warn_pop_time");
		if (TextUtils.isEmpty(last)) {
			return true;
		}
		//7天 = 1000 * 60 * 60 * 24 * 7 = 604800000L
		return System.currentTimeMillis() - Long.parseLong(last) > DateUtils.WEEK_IN_MILLIS;
	}

	/**
	 * Like deleteAccount, this reads, changes and rewrites the entire serialized list, here adding
	 * the account through LocalAccounts.
	 */
	public static void putAccounts(Context ctx, LocalAccounts.Account account) {
		String accountsJson = getString(ctx, "accounts");
		LocalAccounts localAccounts = new LocalAccounts(accountsJson);
		localAccounts.addAccount(account);
		putString(ctx, "accounts", localAccounts.serialize());
	}

	public static void putPassword(Context ctx, String password) {
		putString(ctx, "password", password);
	}

	public static void putPhone(Context ctx, String phone) {
		putString(ctx, "phonenum", phone);
	}

	public static void putUserId(Context ctx, String uid) {
		putString(ctx, "userid", uid);
	}

	public static void putUsername(Context ctx, String username) {
		putString(ctx, "username", username);
	}

	/**
	 * Stores the time as a decimal string so that isBindWarn can read it back with Long.parseLong.
	 */
	public static void setBindWarnPopupTime(Context context, long time) {
		SharedPreferenceUtil.putString(context, "bind_warn_pop_time",
				String.valueOf(time));
	}
}

/*
 * Reads values from the application's manifest meta-data Bundle and coerces them into the types
 * callers expect. Every public getter goes through getValue, which looks up the Bundle by package
 * name on each call with no caching. getString, getBoolean and the two special-case getters then
 * convert the raw Object. When a key is absent or unreadable they fall back to "", false, "False"
 * or 1.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中的 meta-data(aapt 把数字存成 Integer、true/false 存成 Boolean)
 */
public class MetadataHelper {

    public static final String KEY_MR_PLATFORM = "MR_PLATFORM";
    public static final String KEY_MR_GAME_ID = "MR_GAME_ID";
    public static final String KEY_MR_AD_ID = "MR_AD_ID";
    public static final String KEY_TOUTIAO_APP_ID = "TOUTIAO_APP_ID";
    public static final String KEY_GDT_PAY_WEIGHTS = "GDT_PAY_WEIGHTS";
    public static final String KEY_MR_SHOW_CUSTOMER_SERVICE = "MR_SHOW_CUSTOMER_SERVICE";
    public static final String KEY_MR_CLOSE_SPLASH = "MR_CLOSE_SPLASH";
    public static final String KEY_MR_ADAPT_HUAWEI_NOTCH = "MR_ADAPT_HUAWEI_NOTCH";
    public static final String KEY_MR_LANDSCAPE_ADAPT_XIAOMI_NOTCH = "MR_LANDSCAPE_ADAPT_XIAOMI_NOTCH";
    public static final String KEY_MR_PORTRAIT_ADAPT_XIAOMI_NOTCH = "MR_PORTRAIT_ADAPT_XIAOMI_NOTCH";

    public static String getMrPlatform(Context context) {
        return getString(context, KEY_MR_PLATFORM);
    }

    public static String getMrGameId(Context context) {
        return getString(context, KEY_MR_GAME_ID);
    }

    public static String getMrAdId(Context context) {
        return getString(context, KEY_MR_AD_ID);
    }

    public static String getTouTiaoAppId(Context context) {
        return getString(context, KEY_TOUTIAO_APP_ID);
    }

    public static int getGdtPayWeights(Context context) {
        // The value may arrive as an Integer, a Float, a String or null, so each form is handled
        // below.
        Object value = getValue(context, KEY_GDT_PAY_WEIGHTS);
        if (value instanceof Number) {
            // Non-integer numbers are truncated, e.g. a Float 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // A string such as "3" parses to 3. A missing key gives the text "null", which fails
            // to parse and falls through to the default 1.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static String getMrShowCustomerService(Context context) {
        Object value = getValue(context, KEY_MR_SHOW_CUSTOMER_SERVICE);
        // Accepts a Boolean true or the exact string "True". Anything else, including a string
        // "true" in lower case or a missing key, yields "False".
        if (Boolean.TRUE.equals(value) || "True".equals(value)) {
            return "True";
        }
        return "False";
    }

    public static boolean isCloseSplashDialog(Context context) {
        return getBoolean(context, KEY_MR_CLOSE_SPLASH);
    }

    public static boolean isAdaptHuaweiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_ADAPT_HUAWEI_NOTCH);
    }

    public static boolean isLandscapeAdaptXiaomiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_LANDSCAPE_ADAPT_XIAOMI_NOTCH);
    }

    public static boolean isPortraitAdaptXiaomiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_PORTRAIT_ADAPT_XIAOMI_NOTCH);
    }

    private static Object getValue(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data leaves metaData null, which is handled like a missing
            // key.
            return bundle == null ? null : bundle.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            MrLogger.e("read meta-data failed: " + e);
            return null;
        }
    }

    private static String getString(Context context, String key) {
        Object value = getValue(context, key);
        // Non-string values become text, so an Integer 123 becomes "123", and an absent key gives
        // "" rather than null.
        return value == null ? "" : String.valueOf(value);
    }

    private static boolean getBoolean(Context context, String key) {
        // Only a Boolean true counts; a string "true" or a missing key gives false.
        return Boolean.TRUE.equals(getValue(context, key));
    }
}

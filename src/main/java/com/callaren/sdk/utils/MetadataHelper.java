package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 节点下的 meta-data.<br/>
 * 所有 key 都定义在这里。aapt 会把数字存成 Integer、把 true/false（不区分大小写）存成 Boolean，
 * 所以一律用 Bundle.get 读取再转换；字符串取不到时返回 ""，不返回 null。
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

    /**
     * 平台标识，例如 "mrgame"、"tencent"、"qqgame"
     */
    public static String getMrPlatform(Context context) {
        return getString(context, KEY_MR_PLATFORM);
    }

    /**
     * 游戏 id
     */
    public static String getMrGameId(Context context) {
        return getString(context, KEY_MR_GAME_ID);
    }

    /**
     * 广告 id
     */
    public static String getMrAdId(Context context) {
        return getString(context, KEY_MR_AD_ID);
    }

    /**
     * 头条（穿山甲）应用 id，未配置时为 ""
     */
    public static String getTouTiaoAppId(Context context) {
        return getString(context, KEY_TOUTIAO_APP_ID);
    }

    /**
     * 广点通支付金额权重，默认 1
     */
    public static int getGdtPayWeights(Context context) {
        Object value = getValue(context, KEY_GDT_PAY_WEIGHTS);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                MrLogger.e("GDT_PAY_WEIGHTS is not a number: " + value);
            }
        }
        return 1;
    }

    /**
     * 是否显示客服："True" 表示显示，其余（包括未配置）为 "False"
     */
    public static String getMrShowCustomerService(Context context) {
        Object value = getValue(context, KEY_MR_SHOW_CUSTOMER_SERVICE);
        if (Boolean.TRUE.equals(value) || "True".equals(value)) {
            return "True";
        }
        return "False";
    }

    /**
     * 是否关闭闪屏，默认 false
     */
    public static boolean isCloseSplashDialog(Context context) {
        return getBoolean(context, KEY_MR_CLOSE_SPLASH);
    }

    /**
     * 是否适配华为刘海屏，默认 false
     */
    public static boolean isAdaptHuaweiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_ADAPT_HUAWEI_NOTCH);
    }

    /**
     * 横屏时是否适配小米刘海屏，默认 false
     */
    public static boolean isLandscapeAdaptXiaomiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_LANDSCAPE_ADAPT_XIAOMI_NOTCH);
    }

    /**
     * 竖屏时是否适配小米刘海屏，默认 false
     */
    public static boolean isPortraitAdaptXiaomiNotchScreen(Context context) {
        return getBoolean(context, KEY_MR_PORTRAIT_ADAPT_XIAOMI_NOTCH);
    }

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info == null ? null : info.metaData;
        } catch (Exception e) {
            MrLogger.e("read meta-data failed: " + e);
            return null;
        }
    }

    private static Object getValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        return bundle.get(key);
    }

    private static String getString(Context context, String key) {
        Object value = getValue(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    private static boolean getBoolean(Context context, String key) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(String.valueOf(value).trim());
    }
}

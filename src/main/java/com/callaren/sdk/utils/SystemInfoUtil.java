/*
 * Reports device and app facts for callers: the language code, the brand, the app's versionName
 * and the OS release string. Each method returns "" instead of null when a value is missing, and
 * getAppVersion also maps a failed package lookup to "".
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

/**
 * 系统信息：语言、品牌、应用版本、系统版本.
 */
public class SystemInfoUtil {

    /**
     * 系统语言，例如 "zh"
     */
    public static String getLanguage() {
        // Returns only the language part of the locale, so zh_CN and zh_TW both give "zh".
        return Locale.getDefault().getLanguage();
    }

    /**
     * 手机品牌
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * 应用的 versionName，取不到时返回 ""
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            MrLogger.e("getAppVersion failed: " + e);
        }
        return "";
    }

    /**
     * Android 系统版本，例如 "9"
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}

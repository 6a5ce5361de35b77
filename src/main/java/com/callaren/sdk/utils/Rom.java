/*
 * Detects the device vendor's ROM from system properties: each check reads one vendor-specific
 * property and answers true when it is non-empty. getProp reaches android.os.SystemProperties.get
 * through reflection. If that lookup fails, the property reads as absent and the check returns
 * false.
 */
package com.callaren.sdk.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机厂商系统（ROM），读取系统属性实现.
 */
public class Rom {

    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /** 华为 EMUI */
    public static boolean isEmui() {
        // The property's content is never inspected; any non-empty value counts as a match.
        return !TextUtils.isEmpty(getProp(KEY_VERSION_EMUI));
    }

    /** 小米 MIUI */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_MIUI));
    }

    /** OPPO ColorOS */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_OPPO));
    }

    /** vivo FuntouchOS */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp(KEY_VERSION_VIVO));
    }

    /**
     * 通过反射调用 android.os.SystemProperties.get(key)，失败时返回 ""
     */
    private static String getProp(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            // 读取失败时视为没有该属性
            return "";
        }
    }
}

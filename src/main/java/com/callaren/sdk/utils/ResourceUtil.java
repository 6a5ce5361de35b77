/*
 * Looks up resource ids at run time by type and name within the app's own package. Every lookup
 * goes through getIdentifier, which returns 0 for a null context, a null name or an unknown
 * resource. The typed helpers then treat 0 as "not found".
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.view.View;

/**
 * 按名称查找资源 id（SDK 以 jar + res 的形式提供，不使用 R 类）.
 */
public class ResourceUtil {

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleIdentifer(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * drawable 中找不到时再到 mipmap 中找
     */
    public static int getDrawableIdentifier(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        if (id == 0) {
            // The drawable miss has already been logged by getIdentifier, even when the mipmap
            // lookup then succeeds.
            id = getIdentifier(context, name, "mipmap");
        }
        return id;
    }

    /**
     * 字符串资源，找不到时返回 ""
     */
    public static String getResourceString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        if (id == 0) {
            return "";
        }
        try {
            return context.getResources().getString(id);
        } catch (Exception e) {
            MrLogger.e("getResourceString failed: " + name);
            return "";
        }
    }

    public static View findViewByName(View root, String idName) {
        if (root == null) {
            return null;
        }
        int id = getIdIdentifier(root.getContext(), idName);
        // Returns null both for an unknown id name and for an id that exists but is not inside
        // this view tree.
        return id == 0 ? null : root.findViewById(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            // Returns 0 without logging, unlike a real miss below.
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            MrLogger.e("resource not found: " + type + "/" + name);
        }
        return id;
    }
}

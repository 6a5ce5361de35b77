/*
 * Builds an intent that asks the system to open a given APK file as a package to install; the
 * caller starts it, and nothing checks that the file exists.
 */
package com.callaren.sdk.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 通用工具：安装 APK.
 */
public class MrUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * 生成安装 APK 的 Intent（ACTION_VIEW，新任务栈）.<br/>
     * 没有声明 FileProvider，使用 file:// Uri。
     */
    public static Intent installFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        // Without a new task, starting this from a non-Activity context such as the application
        // context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

/*
 * Ends the game by finishing the given Activity, when there is one, and then killing the current
 * process.
 */
package com.callaren.sdk.utils;

import android.app.Activity;

/**
 * 应用级工具：结束游戏进程.
 */
public class MrAppUtil {

    /**
     * 关闭游戏 Activity 并结束进程
     */
    public static void exitGameProcess(Activity activity) {
        MrLogger.d("MrAppUtil exitGameProcess() is called");
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

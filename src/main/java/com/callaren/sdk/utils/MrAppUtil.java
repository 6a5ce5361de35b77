package com.callaren.sdk.utils;

import android.app.Activity;

/**
 * 应用级工具：结束游戏进程.
 */
public class MrAppUtil {

    /**
     * 结束进程的动作，集中在一处，便于测试替换
     */
    public interface ProcessKiller {
        void kill();
    }

    private static final ProcessKiller DEFAULT_KILLER = new ProcessKiller() {
        @Override
        public void kill() {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    private static ProcessKiller sProcessKiller = DEFAULT_KILLER;

    /**
     * 替换结束进程的动作（测试用）；传 null 恢复默认
     */
    public static void setProcessKiller(ProcessKiller killer) {
        sProcessKiller = killer == null ? DEFAULT_KILLER : killer;
    }

    /**
     * 关闭游戏 Activity 并结束进程
     */
    public static void exitGameProcess(Activity activity) {
        MrLogger.d("MrAppUtil exitGameProcess() is called");
        if (activity != null) {
            activity.finish();
        }
        sProcessKiller.kill();
    }
}

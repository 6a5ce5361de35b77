package com.callaren.sdk.handler;

import android.content.Context;

import com.callaren.sdk.entity.request.RequestCrashInfoData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 未捕获异常处理：把异常堆栈上报到服务器（ct=crash），最多等待 3 秒，再交给原来的默认处理器.
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 上报最长等待时间（毫秒）
     */
    private static final long REPORT_TIMEOUT_MS = 3000L;

    private static volatile CrashCatchHandler SINGLETON = null;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        if (SINGLETON == null) {
            synchronized (CrashCatchHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CrashCatchHandler();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * 安装为默认的未捕获异常处理器；重复调用不会把自己当成原处理器
     */
    public synchronized void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String stackTrace = getStackTrace(throwable);
            MrLogger.e("uncaught exception in thread " + (thread == null ? "?" : thread.getName()) + "\n" + stackTrace);
            reportCrash(stackTrace);
        } catch (Throwable t) {
            // Reporting must never hide the original crash.
        }
        Thread.UncaughtExceptionHandler previous = mDefaultHandler;
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /**
     * 在后台线程上报，当前线程最多等待 REPORT_TIMEOUT_MS
     */
    private void reportCrash(final String stackTrace) {
        final Context context = mContext;
        if (context == null) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkUtil.doRequest(new RequestCrashInfoData(context, stackTrace));
                } catch (Throwable t) {
                    MrLogger.e("crash report failed: " + t.getMessage());
                } finally {
                    latch.countDown();
                }
            }
        }, "mr-crash-report");
        sender.setDaemon(true);
        sender.start();
        try {
            latch.await(REPORT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}

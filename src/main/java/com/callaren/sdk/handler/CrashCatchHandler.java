/*
 * Process-wide hook for uncaught exceptions. init installs the singleton as the default handler
 * and remembers the previous one. On a crash it logs the stack trace and sends it in a request
 * from a helper thread. It waits up to REPORT_TIMEOUT_MS for that request, then passes the
 * exception on to the previous handler, so the usual crash handling still follows.
 */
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
 * 未捕获异常：上报堆栈（最多等待 3 秒），再交给原来的处理器
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    private static final long REPORT_TIMEOUT_MS = 3000L;

    /**
     * volatile plus the double null check in getInstance create exactly one instance, even with
     * concurrent first calls.
     */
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

    public synchronized void init(Context context) {
        mContext = context;
        // 重复调用时不把自己当成原处理器
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stackTrace = getStackTrace(throwable);
        MrLogger.e("uncaught exception in thread " + thread.getName() + "\n" + stackTrace);
        reportCrash(stackTrace);
        // The hand-off is skipped when no default handler existed at init time.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 在后台线程上报（主线程不能联网）
     */
    private void reportCrash(final String stackTrace) {
        final Context context = mContext;
        // The crashing thread blocks on the latch instead of joining the sender. After 3000 ms
        // await returns anyway, and the crash continues whether or not the request finished.
        final CountDownLatch latch = new CountDownLatch(1);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.doRequest(new RequestCrashInfoData(context, stackTrace));
                // countDown follows doRequest, so if doRequest throws, the wait ends only at the
                // timeout.
                latch.countDown();
            }
        });
        // As a daemon, the sender does not keep the process alive once the crash handling
        // finishes.
        sender.setDaemon(true);
        sender.start();
        try {
            latch.await(REPORT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, then carries on to the previous
            // handler.
            Thread.currentThread().interrupt();
        }
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace also writes any "Caused by" chain, so the report includes nested causes.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}

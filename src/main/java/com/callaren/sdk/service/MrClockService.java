/*
 * A started service that, while running, sends a broadcast limited to this app's package every
 * DataCacheHandler.getUploadLoginTime() seconds. onStartCommand schedules the first tick only
 * once, each tick schedules the next on the main-thread handler, and onDestroy clears the flag and
 * the pending tick.
 */
package com.callaren.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.MrLogger;

/**
 * 在线时长上报的定时器：每隔 getUploadLoginTime() 秒发送一次广播，由 MrClockBroadcastReceiver 上报
 */
public class MrClockService extends Service {

    private Handler mHandler;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Once mRunning is false, a tick returns without sending or scheduling the next one.
            if (!mRunning) {
                return;
            }
            MrLogger.d("MrClockService send clock broadcast");
            Intent intent = new Intent(MrClockBroadcastReceiver.ACTION);
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            scheduleNext();
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, MrClockService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, MrClockService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 再次启动时保持原来的计时
        if (!mRunning) {
            mRunning = true;
            scheduleNext();
        }
        // With START_NOT_STICKY the system does not restart the service after killing it;
        // startService must be called again.
        return START_NOT_STICKY;
    }

    private void scheduleNext() {
        // The interval is read on every tick, so a new value applies from the next one; for
        // example, 300 gives a delay of 300000 ms.
        long seconds = DataCacheHandler.getUploadLoginTime();
        // Removing first leaves at most one pending tick.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, seconds * 1000L);
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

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
 * 在线时长上报的定时器：运行期间每隔 DataCacheHandler.getUploadLoginTime() 秒向本应用发送一次
 * MrClockBroadcastReceiver.ACTION 广播，由接收器上报 "playing".
 */
public class MrClockService extends Service {

    private Handler mHandler;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            MrLogger.d("MrClockService send clock broadcast");
            Intent intent = new Intent(MrClockBroadcastReceiver.ACTION);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            scheduleNext();
        }
    };

    public static void startService(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, MrClockService.class));
        } catch (Exception e) {
            // e.g. IllegalStateException when the app is in the background on Android 8+
            MrLogger.e("MrClockService start failed: " + e.getMessage());
        }
    }

    public static void stopService(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.stopService(new Intent(context, MrClockService.class));
        } catch (Exception e) {
            MrLogger.e("MrClockService stop failed: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start keeps the running loop and its timing.
        if (!mRunning) {
            mRunning = true;
            scheduleNext();
        }
        return START_NOT_STICKY;
    }

    private void scheduleNext() {
        long seconds = DataCacheHandler.getUploadLoginTime();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, seconds * 1000L);
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTick);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Update prompt: the static check method runs MrForcceUpdateModel and shows this dialog when the
 * reply has code 0, a non-zero is_force_update and a download URL. Tapping update binds
 * DownloadService through the application context. Once connected, the service gets this dialog
 * and a download directory and starts the URL, and the public notification and progress fields are
 * for it to fill in. Pause goes straight to the binder, while resume sends a package-limited
 * ACTION_CONTINUE_DOWNLOAD broadcast that the receiver registered in onStart turns back into
 * startDownload. onStop unregisters the receiver and unbinds, and a forced update hides the close
 * icon, cannot be cancelled and stays open after download.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestIsForceUpdate;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResposeIsForceUpdate;
import com.callaren.sdk.model.forceupdate.MrForcceUpdateModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.service.DownloadService;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

import java.io.File;

/**
 * 版本更新弹窗，由 DownloadService 下载
 */
public class MrUpdateAPKDialog extends MrBaseDialog {

    public static final String ACTION_CONTINUE_DOWNLOAD = "com.callaren.updateApk.CONTINUE_DOWNLOAD";

    // 下载状态: 暂停或失败、下载中、完成
    public static final int RESUME_DOWNLOAD = 1;
    public static final int PROGRESS_DOWNLOAD = 2;
    public static final int FINISH_DOWNLOAD = 3;

    // 由 DownloadService 设置
    public Notification UpdateApkNotification;
    public int notificationId = 1001;
    public ProgressBar progressBar_horizontal;
    public TextView progress_tv;

    private Activity mAct;
    private ResposeIsForceUpdate mUpdateData;
    private boolean mForce;

    private View mNowBtn;
    private View mPauseBtn;
    private View mResumeBtn;
    private View mInstallBtn;
    private View mProgressLayout;

    /**
     * Set once the service connects and cleared on disconnect or unbind; while it is null,
     * startDownload has to bind first.
     */
    private DownloadService.ServiceBinder mBinder;
    /**
     * Records whether bindService succeeded, so no second bind is made while the connection is
     * still pending.
     */
    private boolean mBound;
    /**
     * Keeps onStart and onStop from registering or unregistering the receiver twice.
     */
    private boolean mReceiverRegistered;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to DownloadService.ServiceBinder, so the service must return that
            // type.
            mBinder = (DownloadService.ServiceBinder) service;
            mBinder.getService().initService(mAct, MrUpdateAPKDialog.this, getDownloadDir());
            // The first download starts here, because startDownload returned before a binder
            // existed.
            mBinder.start(mUpdateData.getUrl());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    private final BroadcastReceiver mContinueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_CONTINUE_DOWNLOAD starts the download.
            if (ACTION_CONTINUE_DOWNLOAD.equals(intent.getAction())) {
                startDownload();
            }
        }
    };

    public MrUpdateAPKDialog(Activity act, ResposeIsForceUpdate updateData) {
        super(act);
        this.mAct = act;
        this.mUpdateData = updateData;
        // Only an is_force_update of 1 counts as forced, while needUpdate shows the dialog for any
        // non-zero value; for example, 2 shows a cancelable dialog.
        this.mForce = updateData.getIsForceUpdate() == 1;
        setContentLayout("mr_update_apk_dialog");
        // A forced update cannot be dismissed with back, and outside touches never dismiss the
        // dialog.
        setCancelable(!mForce);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        TextView contentTv = (TextView) findViewByName("mr_update_content_tv");
        contentTv.setText(mUpdateData.getContent());
        TextView sizeTv = (TextView) findViewByName("mr_update_size_tv");
        // The size label is hidden when the reply gives no size.
        if (TextUtils.isEmpty(mUpdateData.getFileSize())) {
            sizeTv.setVisibility(View.GONE);
        } else {
            sizeTv.setText("安装包大小：" + mUpdateData.getFileSize());
        }

        progressBar_horizontal = (ProgressBar) findViewByName("mr_update_progress_pb");
        progress_tv = (TextView) findViewByName("mr_update_progress_tv");
        mProgressLayout = findViewByName("mr_update_progress_ll");
        mNowBtn = findViewByName("mr_update_now_btn");
        mPauseBtn = findViewByName("mr_update_pause_btn");
        mResumeBtn = findViewByName("mr_update_resume_btn");
        mInstallBtn = findViewByName("mr_update_install_btn");
        View closeIv = findViewByName("mr_update_close_iv");

        mNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload();
            }
        });
        mResumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume goes through a broadcast limited to this app's package; mContinueReceiver
                // then calls startDownload.
                Intent intent = new Intent(ACTION_CONTINUE_DOWNLOAD);
                intent.setPackage(mAct.getPackageName());
                mAct.sendBroadcast(intent);
            }
        });
        mInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
        if (mForce) {
            closeIv.setVisibility(View.GONE);
        } else {
            closeIv.setVisibility(View.VISIBLE);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 开始或继续下载，首次先绑定 DownloadService
     */
    private void startDownload() {
        // The view switches to downloading before the service is bound, and falls back to the
        // resume button if binding fails.
        setDownloadView(PROGRESS_DOWNLOAD);
        if (mBinder != null) {
            mBinder.start(mUpdateData.getUrl());
            return;
        }
        if (!mBound) {
            Intent intent = new Intent(mAct, DownloadService.class);
            // Binds through the application context, and onStop unbinds through the same context.
            mBound = mAct.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (!mBound) {
                MrLogger.e("bind DownloadService failed");
                setDownloadView(RESUME_DOWNLOAD);
            }
        }
    }

    private void pauseDownload() {
        if (mBinder != null) {
            mBinder.pause();
        }
        // Without a binder, pause only changes the buttons.
        setDownloadView(RESUME_DOWNLOAD);
    }

    /**
     * 使用通知中的安装 Intent
     */
    private void install() {
        // Install reuses the notification's content intent; until the service sets a notification
        // that has one, the button does nothing.
        if (UpdateApkNotification != null && UpdateApkNotification.contentIntent != null) {
            try {
                UpdateApkNotification.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                MrLogger.e("install intent canceled");
            }
        }
    }

    private File getDownloadDir() {
        // Prefers the app's external Downloads folder and falls back to an internal "download"
        // folder when getExternalFilesDir returns null.
        File dir = mAct.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mAct.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void setDownloadView(final int state) {
        // Posted to the UI thread, so the method can be called from other threads.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every state hides the update-now button and shows the progress area. States 1 to
                // 3 each show exactly one of pause, resume or install, and any other value shows
                // none.
                mNowBtn.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.VISIBLE);
                mPauseBtn.setVisibility(state == PROGRESS_DOWNLOAD ? View.VISIBLE : View.GONE);
                mResumeBtn.setVisibility(state == RESUME_DOWNLOAD ? View.VISIBLE : View.GONE);
                mInstallBtn.setVisibility(state == FINISH_DOWNLOAD ? View.VISIBLE : View.GONE);
                if (state == FINISH_DOWNLOAD) {
                    // Finishing forces the bar to 100 whatever progress was last reported.
                    progressBar_horizontal.setProgress(100);
                    progress_tv.setText("100%");
                }
            }
        });
    }

    /**
     * 下载完成: 强制更新时保留弹窗
     */
    public void hideDialog() {
        // A forced update keeps the dialog, and its install button, on screen.
        if (mForce) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_CONTINUE_DOWNLOAD);
            // On TIRAMISU and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // this app's own broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mAct.registerReceiver(mContinueReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mAct.registerReceiver(mContinueReceiver, filter);
            }
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mReceiverRegistered) {
            mAct.unregisterReceiver(mContinueReceiver);
            mReceiverRegistered = false;
        }
        // Unbinding also drops the binder, so the next startDownload binds again.
        if (mBound) {
            mAct.getApplicationContext().unbindService(mConnection);
            mBound = false;
            mBinder = null;
        }
    }

    /**
     * 查询是否需要更新
     */
    public static void check(final Activity act) {
        // A minimal presenter with no view; it only turns the model result into showing the dialog
        // or logging the failure.
        MrBasePresent present = new MrBasePresent() {
            @Override
            public void attachView(MrBaseView view) {
            }

            @Override
            public void detachView(MrBaseView view) {
            }

            @Override
            public boolean isViewAttached() {
                return false;
            }

            @Override
            public void cancelTask(int task) {
            }

            @Override
            public void onModelSuccess(ResponseData data) {
                ResposeIsForceUpdate updateData = (ResposeIsForceUpdate) data;
                // Skips showing the dialog when the activity is already finishing.
                if (needUpdate(updateData) && !act.isFinishing()) {
                    new MrUpdateAPKDialog(act, updateData).show();
                }
            }

            @Override
            public void onModelFail(MrError error) {
                MrLogger.d("check update failed : " + (error == null ? "" : error.getMsg()));
            }
        };
        new MrForcceUpdateModel(present, new RequestIsForceUpdate(act)).executeTask();
    }

    /**
     * is_force_update: 0 不更新，1 强制更新
     */
    private static boolean needUpdate(ResposeIsForceUpdate updateData) {
        // Example: code 0, is_force_update 1 and a URL show a forced dialog, while is_force_update
        // 0, a non-zero code or an empty URL show nothing.
        return updateData != null
                && updateData.getCode() == 0
                && updateData.getIsForceUpdate() != 0
                && !TextUtils.isEmpty(updateData.getUrl());
    }
}

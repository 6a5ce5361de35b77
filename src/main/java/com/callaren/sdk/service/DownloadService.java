/*
 * Runs an APK download as a bound service and mirrors its state in a status-bar notification and
 * an update dialog. A client binds, gets the service through ServiceBinder.getService, and must
 * call initService before start, because the listener callbacks and getNotification read the
 * stored context, dialog and download directory. start creates an UpdateAPKTask with the listener.
 * Its pause, failure, progress and success callbacks each rebuild the notification through
 * getNotification, attach a click action, post it under the dialog's notificationId and switch the
 * dialog's download view. Pause and failure leave the dialog offering to resume, while success
 * offers installation.
 */
package com.callaren.sdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.callaren.sdk.callback.DownloadListener;
import com.callaren.sdk.dialog.MrUpdateAPKDialog;
import com.callaren.sdk.model.forceupdate.UpdateAPKTask;
import com.callaren.sdk.utils.MrUtil;
import com.callaren.sdk.utils.ResourceUtil;

import java.io.File;

public class DownloadService extends Service {
	MrUpdateAPKDialog mrUpdateAPKDialog;// 更新对象
	private Context context;// 上下文对象
	private File downloadDir;// 下载文件存放目录
	private UpdateAPKTask updateAPKTask;// 更新APK异步任务
	/**
	 * Highest progress shown so far. onProgress ignores any value that is not above it, and
	 * nothing here resets it, so a resumed download refreshes the UI only after passing the
	 * earlier value.
	 */
	int lastProgress;// 最近一次的进度
	/**
	 * 重写下载任务监听器
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void pause(int progress) {
			// 下载暂停，显示通知，更新UI
			mrUpdateAPKDialog.UpdateApkNotification = getNotification(
					"下载暂停", lastProgress);
			NotificationManager notificationManager = getNotificationManager();
			// Tapping the paused notification sends a broadcast with the continue action. Request
			// code 1 keeps this PendingIntent distinct from the progress (0), install (2) and
			// failure (3) ones.
			PendingIntent pi = PendingIntent.getBroadcast(context, 1, new Intent(
					"com.callaren.updateApk.CONTINUE_DOWNLOAD"), 0);
			mrUpdateAPKDialog.UpdateApkNotification.contentIntent = pi;
			notificationManager.notify(mrUpdateAPKDialog.notificationId,
					mrUpdateAPKDialog.UpdateApkNotification);
			mrUpdateAPKDialog.setDownloadView(MrUpdateAPKDialog.RESUME_DOWNLOAD);

		}

		@Override
		public void onFailed(String reason) {
			// 下载失败，显示通知，更新UI
			mrUpdateAPKDialog.UpdateApkNotification = getNotification("下载失败", -1);
			NotificationManager notificationManager = getNotificationManager();
			PendingIntent pi = PendingIntent.getBroadcast(context, 3, new Intent(
					"com.callaren.updateApk.CONTINUE_DOWNLOAD"), 0);
			mrUpdateAPKDialog.UpdateApkNotification.contentIntent = pi;
			notificationManager.notify(mrUpdateAPKDialog.notificationId,
					mrUpdateAPKDialog.UpdateApkNotification);
			// Dropping the task lets a later start create a new one, because startDownload only
			// builds a task when none exists or the current one is cancelled.
			updateAPKTask = null;
			mrUpdateAPKDialog.setDownloadView(MrUpdateAPKDialog.RESUME_DOWNLOAD);
		}

		@Override
		public void onProgress(int progress) {
			// 依据进度更新通知和UI
			if (progress > lastProgress) {
				mrUpdateAPKDialog.UpdateApkNotification = getNotification(
						"正在下载", progress);
				NotificationManager notificationManager = getNotificationManager();
				// Tapping the in-progress notification opens the activity whose class matches the
				// stored context.
				PendingIntent pi = PendingIntent.getActivity(context, 0,
						new Intent(context, context.getClass()), 0);
				mrUpdateAPKDialog.UpdateApkNotification.contentIntent = pi;
				notificationManager.notify(mrUpdateAPKDialog.notificationId,
						mrUpdateAPKDialog.UpdateApkNotification);
				lastProgress = progress;
				mrUpdateAPKDialog.setDownloadView(MrUpdateAPKDialog.PROGRESS_DOWNLOAD);
				mrUpdateAPKDialog.progressBar_horizontal.setProgress(lastProgress);
				mrUpdateAPKDialog.progress_tv.setText(lastProgress + "%");
			}
		}

		@Override
		public void onSuceessed(File downLoadFile) {
			Intent installIntent = MrUtil.installFile(downLoadFile);
			PendingIntent pi = PendingIntent.getActivity(context, 2,
					installIntent, 0);
			// 下载成功，显示点击即可安装apk的通知
			mrUpdateAPKDialog.UpdateApkNotification = getNotification("下载完成，点击安装",
					100);
			NotificationManager notificationManager = getNotificationManager();
			// The dialog is hidden, and the notification becomes the place to tap to install
			// through the intent built by MrUtil.installFile.
			mrUpdateAPKDialog.hideDialog();
			mrUpdateAPKDialog.UpdateApkNotification.contentIntent = pi;
			notificationManager.notify(mrUpdateAPKDialog.notificationId,
					mrUpdateAPKDialog.UpdateApkNotification);
			updateAPKTask = null;
			mrUpdateAPKDialog.setDownloadView(MrUpdateAPKDialog.FINISH_DOWNLOAD);


		}
	};

	/**
	 * 暂停下载
	 */
	private void pauseDownload() {
		// Marks the task as paused, then cancels it with interruption allowed. Dropping the
		// reference lets startDownload build a fresh task. This needs a task created by
		// startDownload, since updateAPKTask is dereferenced without a check.
		this.updateAPKTask.isPause = true;
		this.updateAPKTask.cancel(true);
		this.updateAPKTask = null;
	}

	/**
	 * 获取通知
	 *
	 * @param title
	 *            标题
	 * @param progress
	 *            进度
	 * @return 通知
	 */
	final Notification getNotification(String title, int progress) {
		NotificationCompat.Builder builder = null;
		// From Android O on, a notification needs a channel. The channel is created with low
		// importance on every call, and re-creating an existing channel id does not duplicate it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			String NOTIFICATION_CHANNEL_ID = "channel_update";
			String NOTIFICATION_CHANNEL_NAME = "更新apk";
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,NOTIFICATION_CHANNEL_NAME,NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setShowBadge(true);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,600});
			notificationChannel.setBypassDnd(true);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
			builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);


		}else{
			builder = new NotificationCompat.Builder(this);

		}
		// This default click action opens the context's activity class. The callbacks replace it
		// by assigning contentIntent after build.
		Intent it = new Intent(this, context.getClass());
		builder.setContentIntent(PendingIntent.getActivity(context, 0, it, 0));
		builder.setContentTitle(title);
		builder.setSmallIcon(ResourceUtil.getDrawableIdentifier(context, "ic_launcher"));
		// Progress 42 yields the text "42%" and a determinate bar at 42 of 100. Zero or a negative
		// value, such as the -1 passed on failure, shows the title alone.
		if (progress > 0) { // 只有进度有效时才显示
			builder.setContentText(progress + "%");
			builder.setProgress(100, progress, false);
		}
		return builder.build();
	}

	/**
	 * 获取通知管理器
	 *
	 * @return 通知管理器
	 */
	final NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 开始下载
	 *
	 * @param downloadUrl
	 *            下载地址
	 */
	private void startDownload(String downloadUrl) {
		// While a task is running and not cancelled, repeated start calls do nothing. Otherwise a
		// new task instance is built for each start.
		if (updateAPKTask == null || updateAPKTask.isCancelled()) {
			// 新建更新APK异步任务
			updateAPKTask = new UpdateAPKTask(downloadListener, downloadDir);
			// 开始下载
			updateAPKTask.execute(downloadUrl);

		}
	}

	/**
	 * 初始化服务
	 *
	 * @param context
	 *            上下文
	 * @param downloadDir
	 *            下载目录
	 */
	public void initService(Context context,MrUpdateAPKDialog mrUpdateAPKDialog,
			File downloadDir) {
		// Must run before start, because every listener callback and getNotification read these
		// fields.
		this.context = context;
		this.mrUpdateAPKDialog = mrUpdateAPKDialog;
		this.downloadDir = downloadDir;
	}

	public DownloadService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, and every one of them exposes this same service
		// instance.
		return new ServiceBinder();
	}

	public class ServiceBinder extends Binder {
		/**
		 * 获取下载服务
		 *
		 * @return 下载服务
		 */
		public DownloadService getService() {
			return DownloadService.this;
		}

		/**
		 * 暂停下载
		 */
		public void pause() {
			pauseDownload();
		}

		/**
		 * 开始下载
		 *
		 * @param downloadUrl
		 *            下载地址
		 */
		public void start(String downloadUrl) {
			startDownload(downloadUrl);
		}
	}
}

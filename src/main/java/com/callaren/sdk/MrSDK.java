/*
 * Acts as the entry point the game calls for init, login, payment, role reporting and lifecycle
 * events. init runs a permission check and then calls initMr in either outcome; initMr caches the
 * init entity, sets up crash capture, starts the show-info download and sends the init request.
 * Login goes through a stored token or a login dialog and ends in LoginDataCallback, which calls
 * back into initClockService. Payment validates the entity, checks the charge state, then picks a
 * dialog by channel. The only instance state is the clock broadcast receiver, registered by
 * initClockService and released by onStop.
 */
package com.callaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.dialog.MrLoginDialog;
import com.callaren.sdk.dialog.MrPayWebViewDialog;
import com.callaren.sdk.dialog.MrPermissionDialog;
import com.callaren.sdk.dialog.MrSimulatorDialog;
import com.callaren.sdk.dialog.MrSwitchByPhoneDialog;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.request.RequestChargeStateData2;
import com.callaren.sdk.entity.request.RequestInitData2;
import com.callaren.sdk.entity.request.RequestLoginTimeUpdateData;
import com.callaren.sdk.entity.request.RequestRoleInfoData;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseChargeStateData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.entity.response.ResponseQueryUserInfoData;
import com.callaren.sdk.handler.AppContextHandler;
import com.callaren.sdk.handler.TokenLoginHandler;
import com.callaren.sdk.handler.CrashCatchHandler;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.GuestLoginHandler;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.handler.QueryUserInfoHandler;
import com.callaren.sdk.model.pay.MrChargeStateModel;
import com.callaren.sdk.model.init.MrGameShowInfoModel;
import com.callaren.sdk.model.init.MrInitModel;
import com.callaren.sdk.model.realname.RealnameCallbackModel;
import com.callaren.sdk.model.role.MrRoleInfoModel;
import com.callaren.sdk.present.init.MrInitPresent;
import com.callaren.sdk.present.role.MrRoleInfoPresent;
import com.callaren.sdk.service.MrClockBroadcastReceiver;
import com.callaren.sdk.service.MrClockService;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.TencentPayHelper;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class MrSDK {

    /**
     * Non-null while registered: initClockService registers it once, and onStop unregisters and
     * clears it so the next initClockService registers it again.
     */
    private MrClockBroadcastReceiver mrClockBroadcastReceiver;

    /**
     * Reached from pay only after the charge-state check succeeds.
     */
    final void gotoPay(final Activity activity, final MrPayEntity entity, final MrCallback<Void> callback) {

        MrPayWebViewDialog dialog;

        //判断是否为腾讯渠道
        if (MetadataHelper.getMrPlatform(activity).equals("tencent")) {
            // On that channel, paystatus 1 selects the channel's own pay dialog after a delay; any
            // other value falls through to the WebView dialog used by every other channel.
            if (entity.getPaystatus() == 1) {
                TencentPayHelper.prepare(activity);
                // The helper is prepared first, and the pay dialog opens 2500 ms later from a
                // one-shot Timer.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread, and a dialog must be shown on
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //腾讯渠道充值接口
                                new MrYsdkPayDialog(activity, entity, callback).show();
                            }
                        });
                        // Cancelling after the single run ends the Timer's thread, which would
                        // otherwise stay alive.
                        timer.cancel();
                    }
                }, 2500);
                // Returns before the shared show call below, because the delayed task shows its
                // own dialog.
                return;
            } else {
                dialog = new MrPayWebViewDialog(activity, entity, callback);
            }
        } else {
            //all normal pay
            dialog = new MrPayWebViewDialog(activity, entity, callback);
        }

        dialog.show();
    }

    /**
     * 启动上报service和注册broadcast
     */
    final void initClockService(Activity activity) {
        // The null check keeps repeated calls, on every login and every onRestart, from
        // registering the same receiver twice.
        if (mrClockBroadcastReceiver == null) {
            mrClockBroadcastReceiver = new MrClockBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("com.callaren.broadcast.MY_NOTIFICATION");
            activity.registerReceiver(mrClockBroadcastReceiver, intentFilter);
        }

        //如果token不为空，则开启闹钟上报
        String token = MrLoginTokenUtil.getToken(activity);
        // The service starts only when the cached upload-login flag is on and a login token is
        // stored; otherwise only the receiver is set up.
        if (DataCacheHandler.isUploadLoginOpen() && !TextUtils.isEmpty(token)) {
            MrClockService.startService(activity);
        }
    }

    /**
     * Hands the lookup to QueryUserInfoHandler. The result arrives only through responseHandler.
     */
    private void queryUidByTPUid(Activity activity, String platform, String tpUid, MrCallback<ResponseQueryUserInfoData> responseHandler) {
        MrLogger.d("queryUidByTPUid() is called in the thread = " + Thread.currentThread().getId());
        QueryUserInfoHandler.doQueryUserInfo(activity, platform, tpUid, responseHandler);
    }

    /**
     * 发送角色信息
     *
     * @param activity activity
     * @param roleData MrRoleData
     */
    private void sendRoleInfoData(Activity activity, MrRoleEntity roleData) {
        // Each report builds a fresh presenter, request and model, and the request is built from
        // the entity as it is now, so callers set its type before calling.
        MrRoleInfoPresent mrReportRoleDataPresent = new MrRoleInfoPresent();
        RequestRoleInfoData roleInfoData = new RequestRoleInfoData(activity, roleData);
        new MrRoleInfoModel(mrReportRoleDataPresent, roleInfoData).executeTask();
    }

    /**
     * 绑定手机号
     *
     * @param activity activity
     */
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> responseHandler) {
        MrLogger.d("bindPhone() is called in the thread = " + Thread.currentThread().getId());
        MrBindDialog mrBindDialog = new MrBindDialog(activity, responseHandler);
        mrBindDialog.show();
    }

    /**
     * 是否已游戏方中间页，目前返回true，有中间页
     *
     * @return boolean
     */
    public boolean hasExitGameDiaolg() {
        // Always returns true; there is no other branch.
        return true;
    }

    public void init(final Context context, final MrInitEntity entity, final MrCallback<Void> callback) {
        // Any exception from the library's init is printed and ignored, so init always continues
        // to the permission check.
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MrPermissionDialog permissionDialog = new MrPermissionDialog();
        // Both outcomes call initMr with the same arguments, so a denied permission does not stop
        // initialisation.
        permissionDialog.handlePermission(context, new MrCallback<Void>() {
            @Override
            public void onFail(MrError error) {
                initMr(context, entity, callback);
            }

            @Override
            public void onSuccess(Void response) {
                initMr(context, entity, callback);
            }
        });
    }

    /**
     * 模拟器检测
     */
    class SimulatorCheckCallback implements MrCallback<Void> {

        private Activity activity;

        private MrInitEntity entity;

        private MrCallback callback;

        SimulatorCheckCallback(Activity activity, MrInitEntity entity, MrCallback<Void> callback) {
            this.activity = activity;
            this.entity = entity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void response) {
            MrLogger.d("MrSDK init() CommonMrAdSdk");
            // After a passed check, the ad statistics SDK is initialised before the regular
            // initMr.
            CommonMrAdSdk.getInstance().init(activity);
            initMr(activity, entity, callback);
        }

        @Override
        public void onFail(MrError error) {
            // After a failed check, the error message is shown in a simulator dialog and initMr is
            // not called, so the caller's init callback gets nothing from this path.
            MrSimulatorDialog mrSimulatorDialog = new MrSimulatorDialog(activity, error.getMsg());
            mrSimulatorDialog.show();
        }
    }

    /**
     * 初始化,处理crash，ldp配置信息，调用init接口
     *
     * @param context  context
     * @param entity   MrInitEntity
     * @param callback MrCallback<Void>
     */
    public void initMr(Context context, MrInitEntity entity, MrCallback<Void> callback) {
        AppContextHandler.init(context);
        // 填充游戏初始化数据
        DataCacheHandler.setInitEntity(entity);
        // 初始化mr crash捕捉器
        CrashCatchHandler.getInstance().init(context.getApplicationContext());
        // 初始化ldp信息
        MrGameShowInfoModel mrGameShowInfoModel = new MrGameShowInfoModel();
        // The show-info address is built by inserting the game id from MetadataHelper into a fixed
        // template.
        String url = String.format("https://ldp.sdk-vendor.example/data/%s/res.txt", MetadataHelper.getMrGameId(context));
        mrGameShowInfoModel.execute(url);

        MrLogger.d("MrSDK init() MrInitPresent start");
        // The init result reaches callback through MrInitPresent, which is handed to the model.
        MrInitPresent mrInitPresent = new MrInitPresent(context, callback);
        RequestInitData2 initData = new RequestInitData2(context);
        MrLogger.d("MrSDK init() MrInitModel start");
        new MrInitModel(mrInitPresent, initData).executeTask();
    }

    /**
     * 登出函数
     *
     * @param context context
     */
    public void logOut(Context context, MrCallback<Void> callback) {
        MrLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
        // The token is cleared and the caller is told of success before the "loginout" report is
        // sent, so logout neither waits on that request nor depends on it.
        MrLoginTokenUtil.clearToken(context);
        callback.onSuccess(null);
        // The user id still comes from preferences, which this method does not clear.
        String userid = SharedPreferenceUtil.getUserId(context);
        RequestLoginTimeUpdateData timeUpdateData = new RequestLoginTimeUpdateData(context, userid, "loginout");
        RealnameCallbackModel timeUpdate = new RealnameCallbackModel(null, timeUpdateData, new MrCallback<Void>() {
            @Override
            public void onFail(MrError error) {

            }

            @Override
            public void onSuccess(Void response) {

            }
        });
        timeUpdate.executeTask();
        // Stopping the service ends reporting; the broadcast receiver stays registered until
        // onStop.
        MrClockService.stopService(context);
    }

    /**
     * 游客模式登录
     *
     * @param activity   activity
     * @param myCallback MrLoginCallback
     */
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> myCallback) {
        MrLogger.d("loginByGuest() is called in the thread = " + Thread.currentThread().getId());
        GuestLoginHandler.doGuestLogin(activity, myCallback);
    }

    /**
     * 登录:开启上报Service，上报登陆信息等
     *
     * @param activity activity
     */

    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> callback) {
        MrLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
        String token = MrLoginTokenUtil.getToken(activity.getApplicationContext());
        // Wraps the caller's callback: failures pass straight through, and a success hands the
        // response to LoginDataCallback, which forwards it to callback later.
        final MrCallback<ResponseLoginData> myCallback = new MrCallback<ResponseLoginData>() {
            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }

            @Override
            public void onSuccess(ResponseLoginData response) {
                // This second dialog has no callback and is not shown here; only its onLoadFinish
                // is used to decide how login continues.
                MrLoginDialog loginDialog = new MrLoginDialog(activity, null);
                // 结果为false时继续登录流程
                loginDialog.onLoadFinish(new LoginDataCallback(MrSDK.this, activity, callback, response));
            }
        };
        // With no stored token, the login dialog collects credentials; with a token, token login
        // runs; both paths report to myCallback.
        if (TextUtils.isEmpty(token)) {
            MrLoginDialog dialog = new MrLoginDialog(activity, myCallback);
            dialog.show();
            return;
        }
        TokenLoginHandler.doTokenLogin(activity, myCallback);
    }

    public void onDestroy(Activity activity) {
        // Stops reporting, then sends a "loginout" time report whose result is ignored.
        MrClockService.stopService(activity);

        String userid = SharedPreferenceUtil.getUserId(activity);
        RequestLoginTimeUpdateData timeUpdateData = new RequestLoginTimeUpdateData(activity, userid, "loginout");
        RealnameCallbackModel timeUpdate = new RealnameCallbackModel(null, timeUpdateData, new MrCallback<Void>() {
            @Override
            public void onFail(MrError error) {

            }

            @Override
            public void onSuccess(Void response) {

            }
        });
        timeUpdate.executeTask();
    }

    public void onRestart(Activity activity) {
        // Registers again the receiver that onStop removed and restarts reporting if allowed, then
        // sends a "playing" report whose result is ignored.
        initClockService(activity);

        String userid = SharedPreferenceUtil.getUserId(activity);
        RequestLoginTimeUpdateData timeUpdateData = new RequestLoginTimeUpdateData(activity, userid, "playing");
        RealnameCallbackModel timeUpdate = new RealnameCallbackModel(null, timeUpdateData, new MrCallback<Void>() {
            @Override
            public void onFail(MrError error) {

            }

            @Override
            public void onSuccess(Void response) {

            }
        });
        timeUpdate.executeTask();
    }

    public void onStop(Activity activity) {
        // The guard prevents a second unregister, and clearing the field lets initClockService
        // register anew.
        if (mrClockBroadcastReceiver != null) {
            activity.unregisterReceiver(mrClockBroadcastReceiver);
            mrClockBroadcastReceiver = null;
        }
    }

    /**
     * 支付:通过数据校验后交给WebView进行操作
     *
     * @param activity  activity
     * @param entity    MrPayEntity
     * @param callback  MrPayCallback
     */
    public void pay(final Activity activity, final MrPayEntity entity, final MrCallback<Void> callback) {
        MrLogger.d("pay() is called in the thread = " + Thread.currentThread().getId());
        MrLogger.d("pay() data = " + entity.toString());
        // An invalid entity ends the call here with a failure.
        if (!entity.isValid()) {
            MrLogger.e("mrPayEntity is not valid");
            callback.onFail(new MrError(-1, "mrPayEntity is not valid"));
            return;
        }
        // Checks the charge state for this uid and product before any pay UI opens; a failure goes
        // to callback and no dialog is shown.
        RequestChargeStateData2 chargeData = new RequestChargeStateData2(activity, entity.getUid(), entity.getProductid());
        new MrChargeStateModel(chargeData, new MrCallback<ResponseChargeStateData>() {
            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }

            @Override
            public void onSuccess(ResponseChargeStateData response) {
                // The response body is not inspected; any success opens the pay flow.
                gotoPay(activity, entity, callback);
            }
        }).executeTask();
    }

    public void registerLogout(Context context, MrCallback<Void> logout) {
        MrLogger.d("setLogoutListener() is called");
        // Only the logout callback is kept, stored in DataCacheHandler.
        DataCacheHandler.setLogoutCallback(logout);
    }

    /**
     * 游戏创建角色数据上报
     *
     * @param activity activity
     * @param entity   MrRoleData
     */
    public void sendRoleCreateData(Activity activity, MrRoleEntity entity) {
        // The type is set before the report is built; the entity is then cached, the floating
        // window is shown and the role is saved locally.
        entity.setType("create");
        sendRoleInfoData(activity, entity);
        DataCacheHandler.setRoleEntity(entity);
        showFloatingWindow(activity);
        MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(activity);
        // The create path puts the stored user id on the entity just before the database insert,
        // while the login path inserts without setting it.
        entity.setUserid(SharedPreferenceUtil.getUserId(activity));
        mrUserInfoDbHelper.insertRoleEntity(entity);
    }

    /**
     * 游戏侧角色数据上报接口(登录角色数据)
     *
     * @param activity activity
     * @param entity   MrRoleData
     */
    public void sendRoleLoginData(Activity activity, MrRoleEntity entity) {
        // Follows the same steps as sendRoleCreateData, but with the type "login".
        entity.setType("login");
        //发送到服务器
        sendRoleInfoData(activity, entity);
        //同时保存在本地
        DataCacheHandler.setRoleEntity(entity);
        showFloatingWindow(activity);
        MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(activity);
        mrUserInfoDbHelper.insertRoleEntity(entity);
    }

    public void showExitGameDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出游戏吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The process exits only in the report's onSuccess; if the "loginout" report
                // fails, the dialog is already dismissed and the game keeps running.
                String userid = SharedPreferenceUtil.getUserId(activity);
                RequestLoginTimeUpdateData timeUpdateData = new RequestLoginTimeUpdateData(activity, userid, "loginout");
                RealnameCallbackModel timeUpdate = new RealnameCallbackModel(null, timeUpdateData, new MrCallback<Void>() {
                    @Override
                    public void onFail(MrError error) {

                    }

                    @Override
                    public void onSuccess(Void response) {
                        MrAppUtil.exitGameProcess(activity);
                    }
                });
                timeUpdate.executeTask();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, with no report or exit.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 显示悬浮球
     *
     * @param activity activity
     */
    public void showFloatingWindow(Activity activity) {
        MrLogger.d("MrSDK showFloatingWindow");
        // The window appears only when the cached float flag is on, but the shown flag is set to
        // true in every case.
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.show(activity);
        }
        FloatingWindowManager.setFloatShown(true);
    }

    /**
     * 通过手机号一键登录
     *
     * @param activity   activity
     * @param myCallback MrLoginCallback
     */
    public void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> myCallback) {
        MrLogger.d("switchUidByPhone() is called in the thread = " + Thread.currentThread().getId());
        // Login by phone happens inside the dialog, which reports its result to myCallback.
        MrSwitchByPhoneDialog dialog = new MrSwitchByPhoneDialog(activity, myCallback);
        dialog.show();
    }
}

/*
 * Routes a game's SDK calls to the channel SDK chosen by the app's platform metadata, with
 * MrGameSdk as both the base SDK and the fallback. Channel classes are looked up by platform name,
 * created by reflection on first use and cached per platform. init must succeed first: it starts
 * MrGameSdk, and its callback sets the init flag that gates UI login and the lifecycle hooks, then
 * starts the channel SDK. UI login stores the user id that pay and role reports stamp onto their
 * entities. Pay goes either straight to MrGameSdk or through a server status query that picks SDK
 * payment or the channel's own payment, while ad statistics, the floating window and the
 * customer-service plugin are updated alongside these steps.
 */
package com.callaren.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.callaren.common.api.SdkApi;
import com.callaren.common.task.LoginReportTask;
import com.callaren.common.task.ThirdLoginTask;
import com.callaren.common.task.ThirdPayRequestTask;
import com.callaren.common.task.ThirdPayResultTask;
import com.callaren.common.task.ThirdPayStatusTask;
import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.request.LoginReportEntity;
import com.callaren.common.entity.request.ThirdLoginEntity;
import com.callaren.common.entity.request.ThirdPayRequestEntity;
import com.callaren.common.entity.request.ThirdPayResultEntity;
import com.callaren.common.entity.request.ThirdPayStatusEntity;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.common.present.pay.ThirdPayRequestPresent;
import com.callaren.common.present.pay.ThirdPayResultPresent;
import com.callaren.common.present.pay.ThirdPayStatusPresent;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.common.utils.FastClickUtil;
import com.callaren.common.utils.PermissionGuidanceUtil;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.callback.MrPermsCallback;
import com.callaren.sdk.dialog.MrSplashDialog;
import com.callaren.sdk.dialog.MrUpdateAPKDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.handler.MrPayOrderStatusHandler;
import com.callaren.sdk.plugin.MrQiyuSdk;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.permissions.XXPermissions;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比较通用或必须处理的一些SDK功能
 */
public class CommonMrSdk {
    /**
     * Created lazily by getInstance; all the SDK state below lives on this one instance.
     */
    private static CommonMrSdk SINGLETON;
    /**
     * Maps the platform value from the app metadata to the fully qualified class name of that
     * channel's SdkApi; only names are stored, so a class that cannot be loaded fails at lookup
     * time, where getGameSdkApi catches it.
     */
    private Map<String, String> platformMap = new HashMap<>();
    /**
     * Cache of created SdkApi instances keyed by platform name, filled by getGameSdkApi; a failed
     * creation stores null, which the next lookup treats as a miss.
     */
    private Map<String, SdkApi> apiMap;
    /**
     * SDK初始化状态
     */
    private boolean isInit;
    private MrPayEntity payEntity;
    /**
     * Last channel payment response passed to thirdPay, exposed through getThirdResponsePayData.
     */
    private ThirdResponsePayData thirdResponsePayData;
    /**
     * Uid of the last successful loginWithUI; it stays empty until then, and pay and role reports
     * copy whatever value it holds at call time.
     */
    private String userid = "";
    /**
     * Order code from the last thirdPay response, later copied onto the result report in
     * thirdPayResultRequest; null if thirdPay has not run.
     */
    private String cno;

    private CommonMrSdk() {
        //平台与类对应
        platformMap.put("mrgame", MrGameSdk.class.getName());
        platformMap.put("tencent", "com.callaren.ysdk.TencentSdk");
        platformMap.put("qqgame", "com.callaren.qqgamesdk.QQGameSdk");
        platformMap.put("oppo", "com.callaren.opposdk.OppoSdk");
        platformMap.put("opposhop", "com.callaren.opposhopsdk.OppoSdk");
        platformMap.put("rrsp", "com.callaren.rrsdk.RrSdk");
        platformMap.put("vivo", "com.callaren.vivosdk.VivoSdk");
        platformMap.put("vivoshop", "com.callaren.vivoshopsdk.VivoSdk");
        platformMap.put("bilibili", "com.callaren.bilibilisdk.BilibiliSdk");
        platformMap.put("huawei", "com.callaren.hwsdk.HuaweiSdk");
        platformMap.put("xiaomi", "com.callaren.misdk.XiaomiSdk");
        platformMap.put("baidu", "com.callaren.baidu.MrBaiduSdk");
        platformMap.put("qihoo", "com.callaren.qihoosdk.QihooSdk");
        platformMap.put("game9377", "com.callaren.game9377.GameSdk");
        platformMap.put("tanwan", "com.callaren.tanwan.TanwanSdk");
        platformMap.put("meizu", "com.callaren.meizu.MeizuSdk");
        platformMap.put("uc", "com.callaren.ucgamesdk.UCGameSdk");
        platformMap.put("game4399", "com.callaren.game4399.Game4399Sdk");
        platformMap.put("gionee", "com.callaren.gioneesdk.GioneeSdk");
        platformMap.put("nubia", "com.callaren.nubiasdk.NuBia");
        platformMap.put("lenovo", "com.callaren.lenovo.LenovoSdk");
        platformMap.put("nsdk", "com.callaren.nsdk.MrNSdk");
        platformMap.put("yunji","com.callaren.yunjisdk.YunJiSdk");

        apiMap = new HashMap<>();
    }

    /**
     * 单例
     *
     * @return
     */
    public static CommonMrSdk getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (SINGLETON == null) {
            synchronized (CommonMrSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrSdk();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * SDK初始化
     *
     * @param activity
     * @param callback
     */
    public void init(Activity activity, MrInitEntity initEntity, MrCallback<Void> callback) {
        // MrGameSdk is initialised first whatever the platform; the channel SDK is only started
        // from CommonInitCallback once this succeeds, and the caller's callback is answered there.
        getMrGameSdkApi().init(activity, initEntity, new CommonInitCallback(activity,initEntity,callback,this));
        MrLogger.d("CommonMrSDK init() is called");
        // The splash dialog and the customer-service plugin start right away, without waiting for
        // the init result.
        showSplashDialog(activity);
        //启动七鱼客服各个插件
        MrQiyuSdk.getInstance().init(activity);
    }

    /**
     * 展示启动SlpashDialog
     */
    private void showSplashDialog(Activity activity) {
        MrLogger.d("showSplashDialog  is start");
        // A metadata flag can turn the splash off entirely.
        boolean isClose = MetadataHelper.isCloseSplashDialog(activity);
        if (isClose)
            return;
        final MrSplashDialog mrSplashDialog = new MrSplashDialog(activity);
        mrSplashDialog.show();

        // The Timer fires on its own background thread after 1500 ms and dismisses the dialog.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mrSplashDialog.dismiss();
                MrLogger.d("showSplashDialog  is Handler");
            }
        }, 1500L);
        MrLogger.d("showSplashDialog  is end");
    }

    /**
     * 登录联运SDK 处理登录之后的业务，成功回调登录信息
     *
     * @param activity
     * @param callback
     */
    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> callback) {
        // Login is refused with error -1 until CommonInitCallback has set isInit.
        if (!isInit) {
            callback.onFail(new MrError(-1, "未完成初始化"));
            return;
        }
        // A second call within 500 ms is dropped silently, with no callback at all.
        if (FastClickUtil.isFastClick(500L)) {
            return;
        }

        // The channel login runs on the UI thread, and its result passes through
        // CommonLoginCallback, which records the uid before the caller sees it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CommonLoginCallback loginCallback = new CommonLoginCallback(callback,activity);
                CommonMrSdk.this.getSdkApi(activity).loginWithUI(activity, loginCallback);
                MrLogger.d("CommonMrSDK loginWithUI() is called");
            }
        });


    }

    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        // Unlike loginWithUI, this path has no init or fast-click check and hands the caller's
        // callback straight to the SDK, so userid, the floating window and the login reports done
        // in CommonLoginCallback are not updated here.
        getSdkApi(activity).loginByGuest(activity, callback);
        MrLogger.d("CommonMrSDK loginByGuest() is called");
    }

    private void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        getSdkApi(activity).bindPhone(activity, callback);
        MrLogger.d("CommonMrSDK bindPhone() is called");
    }

    private void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        getSdkApi(activity).switchUidByPhone(activity, callback);
        MrLogger.d("CommonMrSDK switchUidByPhone() is called");
    }

    /**
     * 退出登录
     *
     * @param ctx
     * @param callback
     */
    public void logOut(final Context ctx, final MrCallback<Void> callback) {
        // The channel logout is started, and the local cleanup below runs as soon as that call
        // returns, whatever its callback later reports.
        getSdkApi(ctx).logOut(ctx, callback);

        MrLogger.d("CommonMrSDK logOut() is called");
        // Clears the logged-in flag, closes the floating window if it is open, drops the stored
        // token and unbinds the user in the customer-service and ad plugins; userid itself keeps
        // its last value.
        DataCacheHandler.userLogoutSuccess();
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.finish(ctx);
        }
        MrLoginTokenUtil.clearToken(ctx);
        // 七鱼登出
        MrQiyuSdk.getInstance().logout(ctx);
        // 广告绑定相关用户
        CommonMrAdSdk.getInstance().setUserUniqueID(null);
    }

    /**
     * Wraps a game's logout listener registered with MrGameSdk: when MrGameSdk reports a logout,
     * logOut runs with the original callback, so the channel SDK and local state are cleared too.
     */
    public class CommonLogoutCallback implements MrCallback<Void> {

        private MrCallback<Void> callback;
        private Context ctx;

        CommonLogoutCallback(MrCallback<Void> callback, Context ctx) {
            this.callback = callback;
            this.ctx = ctx;
        }

        @Override
        public void onSuccess(Void data) {
            logOut(ctx, callback);
        }

        @Override
        public void onFail(MrError error) {
            callback.onFail(error);
        }

        /**
         * Gives back the game's own callback, unwrapped.
         */
        public MrCallback<Void> getRegCallback() {
            return callback;
        }
    }

    public void registerLogout(final Context ctx, final MrCallback<Void> callback) {
        // Only MrGameSdk receives the registration, whatever the platform.
        getMrGameSdkApi().registerLogout(ctx, new CommonLogoutCallback(callback, ctx));
        MrLogger.d("CommonMrSDK registerLogout() is called");
    }

    /**
     * 支付
     *
     * @param activity
     * @param entity
     * @param callback
     */
    public void pay(final Activity activity, final MrPayEntity entity, final MrCallback<Void> callback) {
        // The entity is stamped with the current userid, which is still empty if no loginWithUI
        // has succeeded.
        entity.setUid(userid);
        payEntity = entity;
        // Every route below reports through CommonPayCallBack, so the caller sees the result and a
        // successful order triggers the ad pay report.
        final CommonPayCallBack payCallBack = new CommonPayCallBack(activity, callback);
        // Channel platforms other than qqgame first ask the server how to pay; qqgame and
        // non-channel builds pay through MrGameSdk on the UI thread.
        if (isThirdly(activity)) {
            //第三方进行逻辑判断
            String plarform = MetadataHelper.getMrPlatform(activity);
            if (plarform.equals("qqgame")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMrGameSdkApi().pay(activity, entity, payCallBack);
                    }
                });
            } else {
                thirdPayStatus(activity, entity, payCallBack);
            }
        } else {
            //联运支付直接走
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().pay(activity, entity, payCallBack);
                }
            });

        }

        MrLogger.d("CommonMrSDK pay() is called");
    }


    /**
     * 第三方渠道询问联运是否为通过SDK支付而不请求商户支付接口
     *
     * @param activity
     * @param entity
     */
    private void thirdPayStatus(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        // A fresh present, request entity and task are built for each call and the task is
        // started; the present is given this payment's activity, entity and callback.
        ThirdPayStatusPresent thirdPayStatusPresent = new ThirdPayStatusPresent(activity, entity, callback);
        ThirdPayStatusEntity thirdPayStatusEntity = new ThirdPayStatusEntity(activity, entity);
        ThirdPayStatusTask thirdPayStatusTask = new ThirdPayStatusTask(activity, thirdPayStatusPresent, thirdPayStatusEntity);
        thirdPayStatusTask.executeTask();
        MrLogger.d("CommonMrSDK thirdPayStatus() is called");
    }

    /**
     * 根据第三方支付状态选择走SDK支付或第三方支付请求
     *
     * @param activity
     * @param entity
     * @param callback
     * @param thirdPayStatus
     */
    public void payByStatus(final Activity activity, MrPayEntity entity, final MrCallback<Void> callback, int thirdPayStatus) {
        // Status 1 or 2 selects payment through MrGameSdk, with the status copied onto the entity;
        // any other value, for example 0, sends a channel pay request to the server instead.
        if (thirdPayStatus == 1 || thirdPayStatus == 2) {
            entity.setPaystatus(thirdPayStatus);
            getMrGameSdkApi().pay(activity, entity, callback);
        } else {
            thirdPayRequest(activity, entity, callback);
        }
        MrLogger.d("CommonMrSDK payByStatus() is called");
    }

    /**
     * 第三方支付请求
     *
     * @param activity
     * @param entity
     * @param callback
     */
    private void thirdPayRequest(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        // Same pattern as thirdPayStatus, except that this task is built without the activity.
        ThirdPayRequestPresent thirdPayRequestPresent = new ThirdPayRequestPresent(activity, entity, callback);
        ThirdPayRequestEntity thirdPayRequestEntity = new ThirdPayRequestEntity(activity, entity);
        ThirdPayRequestTask thirdPayRequestTask = new ThirdPayRequestTask(thirdPayRequestPresent, thirdPayRequestEntity);
        thirdPayRequestTask.executeTask();
        MrLogger.d("CommonMrSDK thirdPayRequest() is called");
    }

    public ThirdResponsePayData getThirdResponsePayData() {
        return thirdResponsePayData;
    }

    /**
     * 第三方支付代码
     *
     * @param activity
     * @param entity
     * @param callback
     * @param thirdResponsePayData
     */
    public void thirdPay(Activity activity, MrPayEntity entity, MrCallback<Void> callback, ThirdResponsePayData thirdResponsePayData) {
        // The order code and the response are kept for thirdPayResultRequest and
        // getThirdResponsePayData, and the (uid, cno) pair is written to the local order database
        // before the channel payment opens.
        cno = thirdResponsePayData.getCno();
        this.thirdResponsePayData = thirdResponsePayData;
        String uid = entity.getUid();
        MrPayOrderDBHandler.PayOrderEntity payOrderEntity =
                new MrPayOrderDBHandler.PayOrderEntity(uid, cno);
        MrPayOrderDBHandler payOrderDBHandler = new MrPayOrderDBHandler(activity);
        payOrderDBHandler.insertPayOrder(payOrderEntity);

        SdkApi sdkApi = getSdkApi(activity);
        // getSdkApi resolves to the channel SDK here, or to MrGameSdk if the login switch is open
        // or the channel class could not be created.
        sdkApi.pay(activity,entity,callback);
        MrLogger.d("CommonMrSDK thirdPay() is called");
    }

    /**
     * 第三方支付结果状态确认
     *
     * @param activity
     * @param callback
     * @param thirdPayResultEntity
     */
    public void thirdPayResultRequest(Activity activity, MrCallback<Void> callback, ThirdPayResultEntity thirdPayResultEntity) {
        ThirdPayResultPresent thirdPayResultPresent = new ThirdPayResultPresent();
        //设置cno编码
        thirdPayResultEntity.getThirdPayInfo().setCno(cno);
        ThirdPayResultTask thirdPayResultTask = new ThirdPayResultTask(thirdPayResultPresent, thirdPayResultEntity);
        thirdPayResultTask.executeTask();
        // The callback succeeds as soon as the report task is started, without waiting for its
        // result; a null callback is allowed.
        if (callback != null) {
            callback.onSuccess(null);
        }
        MrLogger.d("CommonMrSDK thirdPayResultRequest() is called");
    }


    public void thirdLogin(Context context, MrThirdLoginPresent loginPresent, TencentLoginInfo info) {
        // Builds the login request from the channel login info and starts it; the given present is
        // handed to the task.
        ThirdLoginEntity thirdLoginEntity = new ThirdLoginEntity(context, info);
        ThirdLoginTask thirdLoginTask = new ThirdLoginTask(context, loginPresent, thirdLoginEntity);
        thirdLoginTask.executeTask();
        MrLogger.d("CommonMrSDK thirdLogin() is called");
    }

    /**
     * 提交创建角色
     */
    public void sendRoleCreateData(final Activity activity, MrRoleEntity mrRoleEntity) {
        // Clones first, so setting userid does not change the caller's entity.
        MrRoleEntity roleEntity = (MrRoleEntity) mrRoleEntity.clone();
        roleEntity.setUserid(userid);
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleCreateData(activity, roleEntity);
        //创建角色数据上报
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().sendRoleCreateData(activity, roleEntity);
        }
        MrLogger.d("CommonMrSDK sendRoleCreateData() is called");
    }

    /**
     * 提交角色登录信息
     *
     * @param activity
     * @param mrRoleEntity
     */
    public void sendRoleLoginData(final Activity activity, MrRoleEntity mrRoleEntity) {
        // Unlike sendRoleCreateData, this sets userid on the caller's own entity.
        mrRoleEntity.setUserid(userid);
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLoginData(activity, mrRoleEntity);
        //角色登录
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().sendRoleLoginData(activity, mrRoleEntity);
        }
        MrLogger.d("CommonMrSDK sendRoleLoginData() is called");
    }

    /**
     * 当需要手动调用生命周期函数时使用
     *
     * @param activity
     */
    private void openApp(Activity activity) {
        // Replays create, start and resume once after init succeeds, because the activity's own
        // calls before init were dropped by the isInit check.
        MrLogger.d("CommonMrSDK 手动调用应用生命周期函数");
        onCreate(activity);
        onStart(activity);
        onResume(activity);
    }


    /**
     * 生命周期函数
     *
     * @param activity 建议在APP主Activity的onCreate执行
     */
    public void onCreate(Activity activity) {
        // Every lifecycle hook returns without effect until init has succeeded.
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onCreate(activity);
        MrLogger.d("CommonMrSDK onCreate() is called");
    }

    /**
     * 生命周期函数
     */
    public void onStart(Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onStart(activity);
        MrLogger.d("CommonMrSDK onStart() is called");
    }

    /**
     * 生命周期函数
     */
    public void onRestart(final Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onRestart(activity);
        MrLogger.d("CommonMrSDK onRestart() is called");
        // When the cached QQ VIP flag is set, the floating window is shown again on the UI thread;
        // the flag is cleared either way, so this happens once per set.
        if (DataCacheHandler.isOpenQQVip()) {
            //从QQ会员页面返回时重新显示悬浮窗
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().showFloatingWindow(activity);
                }
            });

        }
        DataCacheHandler.setIsOpenQQVip(false);
    }

    /**
     * 生命周期函数
     */
    public void onResume(Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onResume(activity);
        MrLogger.d("CommonMrSDK onResume() is called");
        //广告统计激活
        CommonMrAdSdk.getInstance().startApp(activity);
        CommonMrAdSdk.getInstance().onResume(activity);
    }

    /**
     * 生命周期函数
     */
    public void onPause(Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onPause(activity);
        MrLogger.d("CommonMrSDK onPause() is called");
        //广告统计
        CommonMrAdSdk.getInstance().onPause(activity);
    }

    /**
     * 生命周期函数
     */
    public void onStop(Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onStop(activity);
        MrLogger.d("CommonMrSDK onStop() is called");
    }

    /**
     * 生命周期函数 当游戏退出，应当在退出代码前调用
     */
    public void onDestroy(Activity activity) {
        MrLogger.d("CommonMrSDK onDestroy() activity:" + activity);
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onDestroy(activity);
        MrLogger.d("CommonMrSDK onDestroy() is called");
    }

    /**
     * 生命周期函数 请在Activity的onActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onActivityResult(requestCode, resultCode, data);
        // For request code 4004, a pay-back listener held in DataCacheHandler is called once and
        // then cleared, so a repeated result does not fire it again.
        if (requestCode == 4004) {
            MrPayBack payBack = DataCacheHandler.getMrPayBack();
            if (payBack != null) {
                payBack.onPayBack();
                DataCacheHandler.setMrPayBack(null);
            }
        }
        MrLogger.d("CommonMrSDK onActivityResult() is called");
    }

    /**
     * 生命周期函数
     */
    public void handleIntent(Intent intent, Activity activity) {
        if (!isInit) {
            return;
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.handleIntent(intent);
        // The intent is also passed to the customer-service plugin.
        MrQiyuSdk.getInstance().onNewIntent(intent, activity);
        MrLogger.d("CommonMrSDK handleIntent() is called");
    }

    /**
     * Not gated by isInit, so calling this before init still resolves, and may create, the SDK
     * object.
     */
    public boolean hasExitGameDialog(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        return sdkApi.hasExitGameDiaolg();
    }

    /**
     * 显示当前平台SDK的退出游戏弹窗
     */
    public void showExitGameDialog(Activity activity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.showExitGameDialog(activity);
    }

    //统一支付回调，处理业务，最终实现开发者外部传递进来的回调接口
    class CommonPayCallBack implements MrCallback<Void> {

        Activity activity;
        MrCallback<Void> callback;

        public CommonPayCallBack(Activity activity, MrCallback<Void> callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * The game hears of success first; then the order status handler is asked to check the
         * order, and only its success produces an ad pay event.
         */
        @Override
        public void onSuccess(Void data) {
            callback.onSuccess(null);
            MrLogger.d("test: 支付成功");
            //实现广告支付上报
            MrPayOrderStatusHandler.getInstance(activity).setMrCallback(new MrCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    MrLogger.d("test: 支付上报成功");
                    // Builds {"price": n} from the amount reported by the status check; if
                    // building the JSON fails, the event is sent with an empty string.
                    JSONObject jsonObject = new JSONObject();
                    String paramStr = "";
                    try {
                        jsonObject.put("price", data.intValue());
                        paramStr = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonMrAdSdk.getInstance().payEvent(activity, paramStr);
                }

                @Override
                public void onFail(MrError error) {
                    MrLogger.d("test: 查询订单支付失败==》不上报");
                }
            });
            MrPayOrderStatusHandler.getInstance(activity).work();
        }

        @Override
        public void onFail(MrError error) {
            // Failures are only forwarded; no order check or ad event follows.
            MrLogger.d("test: 支付失败");
            callback.onFail(error);
        }
    }


    private SdkApi getSdkApi(Context context) {
        // While the login switch in DataCacheHandler is open, every call goes to MrGameSdk
        // whatever the platform.
        if (DataCacheHandler.isLoginOpen()) {
            return getMrGameSdkApi();
        }
        String platform = MetadataHelper.getMrPlatform(context);
        // An unknown platform gives a null class name; Class.forName then throws, getGameSdkApi
        // catches it, and the null result falls back to MrGameSdk below.
        String className = platformMap.get(platform);
        SdkApi sdkApi;
        sdkApi = getGameSdkApi(platform, className);
        if (sdkApi == null) {
            sdkApi = getMrGameSdkApi();
        }
        return sdkApi;
    }

    private MrGameSdk getMrGameSdkApi() {
        // Uses the fixed key mrgame, so it shares the cached instance with the platform map's
        // mrgame entry.
        SdkApi sdkApi = getGameSdkApi("mrgame", MrGameSdk.class.getName());
        return (MrGameSdk) sdkApi;
    }

    /**
     * 获取平台对应SDK操作对象
     *
     * @param className
     * @return
     */

    private <T extends SdkApi> T getGameSdkApi(String platform, String className) {
        // A cache hit returns the stored instance; otherwise the class is created through its
        // public no-argument constructor.
        SdkApi api = apiMap.get(platform);
        if (api == null) {
            try {
                api = (SdkApi) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is cached even when creation failed; a cached null counts as a miss, so
            // the next call tries to create it again.
            apiMap.put(platform, api);
        }
        // Unchecked cast to whatever type the caller expects.
        return (T) api;
    }

    private boolean isThirdly(Activity activity) {
        // Exact class comparison: only a plain MrGameSdk counts as non-channel, and with an
        // unknown platform or an open login switch this returns false.
        return !getSdkApi(activity).getClass().equals(MrGameSdk.class);
    }

    /**
     * @param activity
     * @param permissions 需要动态申请的权限数组，可传null
     */
    public void requestPermissions(final Activity activity, String[] permissions, MrPermsCallback permsCallback) {
        // On the old permission system nothing is requested, and the callback, if any, fires at
        // once.
        if (XXPermissions.isOldPermissionSystem(activity)) {
            //旧权限系统不申请，直接回调
            if (permsCallback != null) {
                permsCallback.onPermissions();
            }
        } else {
            PermissionGuidanceUtil.requestPermissions(activity,
                    initPerms(permissions), permsCallback);
        }
    }

    private String[] initPerms(String[] permissions) {
        // Merges the required permissions with the caller's through a HashSet, which drops
        // duplicates and loses order: required {A, B} plus passed {B, C} gives A, B and C in no
        // set order, and null or empty input yields only the required ones.
        Set<String> permsSet = new HashSet<String>(Arrays.asList(XXPermissions.necessaryPerms));
        if (permissions != null && permissions.length > 0) {
            permsSet.addAll(Arrays.asList(permissions));
        }
        return permsSet.toArray(new String[permsSet.size()]);
    }

    class CommonInitCallback implements MrCallback<Void> {
        private final Activity activity;
        private final MrInitEntity initEntity;
        private final MrCallback<Void> callback;
        private final CommonMrSdk sdk;

        CommonInitCallback(Activity activity, MrInitEntity initEntity, MrCallback<Void> callback, CommonMrSdk sdk) {
            this.activity = activity;
            this.initEntity = initEntity;
            this.callback = callback;
            this.sdk = sdk;
        }

        @Override
        public void onSuccess(Void data) {
            // 广告初始化
            CommonMrAdSdk.getInstance().init(activity);
            // isInit is set before the channel init and openApp, so the lifecycle hooks that
            // openApp replays are no longer skipped.
            isInit = true;
            // For a channel build the caller's callback is handed to the channel init, so the game
            // hears the channel's result; otherwise it succeeds here.
            if (isThirdly(activity)) {
                //第三方初始化
                getSdkApi(activity).init(activity, initEntity, callback);
            } else {
                callback.onSuccess(data);
            }
            // The update check, ad activation and lifecycle replay run right after the channel
            // init is started, without waiting for its callback.
            MrUpdateAPKDialog.check(activity);
            CommonMrAdSdk.getInstance().activateApp(activity);
            sdk.openApp(activity);
        }

        @Override
        public void onFail(MrError error) {
            // When MrGameSdk init fails, a dialog that cannot be cancelled or closed by touching
            // outside is shown; its only button ends the game process, and the caller's callback
            // is not called.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("初始化失败，请检查网络再次尝试。");
            dialog.setTitle("提示");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    MrAppUtil.exitGameProcess(activity);
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    class CommonLoginCallback implements MrCallback<ResponseLoginData> {

        private MrCallback<ResponseLoginData> callback;
        private Activity activity;

        CommonLoginCallback(MrCallback<ResponseLoginData> callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(ResponseLoginData data) {
            // The callback is cleared after the first result, so later success or failure calls
            // from the channel are ignored.
            if (callback == null) return;
            // userid is set before the caller is notified, so pay or role calls made from inside
            // the caller's onSuccess already see it.
            userid = data.getUid();
            callback.onSuccess(data);
            DataCacheHandler.userLoginSuccess();
            getMrGameSdkApi().showFloatingWindow(activity);
            callback = null;

            // 广告登录事件上报
            CommonMrAdSdk.getInstance().setUserUniqueID(userid);
            // Only new accounts produce the ad registration event.
            if (data.isNew()) {
                CommonMrAdSdk.getInstance().registerEvent(activity);
            }
            //日志上报
            LoginReportEntity loginReportEntity = new LoginReportEntity(activity, userid);
            // The login report is sent with a null present, so its reply is not handled here.
            LoginReportTask loginReportTask = new LoginReportTask(activity, null, loginReportEntity);
            loginReportTask.executeTask();
            //七鱼免登录操作
            String loginUserid = SharedPreferenceUtil.getQiyuLoginUserId(activity);
            if (!TextUtils.isEmpty(loginUserid) && !loginUserid.equals(userid)) {
                MrQiyuSdk.getInstance().logout(activity);
            }
        }

        @Override
        public void onFail(MrError error) {
            if (callback == null) return;
            callback.onFail(error);
            callback = null;
        }
    }
}

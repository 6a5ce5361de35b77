/*
 * Connects the fusion SDK's BaseAdapter contract to CommonMrSdk. Init, login, logout and pay each
 * call the matching CommonMrSdk method. Each turns the MrCallback result into the base class's
 * after...SDK success hook or after...SDKFailed failure hook, passing the error code and message.
 * initSDK requests permissions on Android M and later before calling doInit, which starts the SDK
 * and registers a logout listener. Role data goes to CommonMrSdk without any callback, and each
 * Activity lifecycle event goes to the base class first and then to CommonMrSdk.
 */
package com.oblelio.fusionsdk.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.util.FusionPermissionManagement2;
import com.oblelio.fusionsdk.util.JyLog;
import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPermsCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKmaoerAdapter extends BaseAdapter {

    FusionPermissionManagement2.FusionPermissionCallback permissionCallback = null;
    /**
     * Set by the first initSDK call and cleared only by the init callbacks; while it is set,
     * further initSDK calls return without doing anything.
     */
    private boolean isDoingInit = false;
    /**
     * Set when a loginWithUI request starts and cleared in both of its callbacks.
     */
    private boolean isLogining = false;

    /**
     * Reports false; permissions are requested through CommonMrSdk inside initSDK instead.
     */
    @Override
    public boolean isCheckPermission() {
        return false;
    }

    @Override
    public void initSDK(final Activity activity) {
        if (!isDoingInit) {
            isDoingInit = true;
            JyLog.i("SDKmaoer initSDK");
            // Runtime permissions exist only from API 23 (M); on older versions init goes ahead
            // straight away.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                // doInit runs only once CommonMrSdk invokes onPermissions.
                CommonMrSdk.getInstance().requestPermissions(activity, perms, new MrPermsCallback() {
                    @Override
                    public void onPermissions() {
                        doInit(activity);
                    }
                });
            } else {
                doInit(activity);
            }
        }
    }

    private void doInit(final Activity activity) {
        JyLog.i("SDKmaoer doInit");
        MrInitEntity initEntity = new MrInitEntity();
        initEntity.setDebug(false); 
        initEntity.setGiftNotifyUrl("http://gitNotifyUrl.com");
        // The guard is cleared on both success and failure, so after a failed init a later initSDK
        // call can try again.
        CommonMrSdk.getInstance().init(activity, initEntity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                afterInitSDK();
                isDoingInit = false;
            }

            @Override
            public void onFail(MrError mrError) {
                afterInitSDKFailed(mrError.getCode(),mrError.getMsg());
                isDoingInit = false;
            }
        });

        // Every logout success that CommonMrSdk delivers to this listener calls afterLogoutSDK,
        // the same hook logout() uses; failures are ignored.
        CommonMrSdk.getInstance().registerLogout(activity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                afterLogoutSDK();
            }

            @Override
            public void onFail(MrError mrError) {

            }
        });
    }

    @Override
    public void login(final Activity activity, String platformName) {
        JyLog.e("SDKmaoerAdapter login");
        isLogining = true;
        // On success the uid, time and vsign are packed into a map that travels with the
        // ApiLoginAccount; for example uid "42" yields an account id of "42" with the keys uid,
        // time and vsign.
        CommonMrSdk.getInstance().loginWithUI(activity, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData loginData) {
                String uid = loginData.getUid();
                String time = loginData.getTime();
                String vsign = loginData.getVsign();
                // An empty uid counts as a failed login with code -1; the check assumes getUid
                // returns a non-null string.
                if (uid.isEmpty()){
                    afterLoginSDKFailed(-1,"登录获取uid为空");
                }else {

                    HashMap<String, String> kv = new HashMap<String, String>();
                    kv.put("uid", uid);
                    kv.put("time", time);
                    kv.put("vsign", vsign);
                    afterLoginSDK(new ApiLoginAccount(uid, kv));

                }

                // Cleared after either branch, so the flag covers only the request in flight.
                isLogining = false;
                JyLog.e("SDKmaoerAdapter login onSuccess");
            }

            @Override
            public void onFail(MrError error) {
                afterLoginSDKFailed(error.getCode(), error.getMsg());
                isLogining = false;
                JyLog.e("SDKmaoerAdapter login onFail");
            }
        });
    }


    @Override
    public void logout(Activity activity) {
        // Only a successful logout reaches afterLogoutSDK; failures are ignored.
        CommonMrSdk.getInstance().logOut(activity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                afterLogoutSDK();
            }

            @Override
            public void onFail(MrError mrError) {

            }
        });
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs) {
        try {

            // throws JSONException when vip_type is missing, which fails the payment
            jsPayArgs.getString("vip_type");

            String productid = orderInfo.getGoodsId();//"1"
            String roleid = roleInfo.getRoleID();//"100001G" 角色id
            String rolename = roleInfo.getRoleName();//"小娃娃" 角色名
            // Level and server id are turned into strings by concatenation, so a level of 12
            // becomes "12".
            String rolelevel = roleInfo.getRoleLevel()+"";//"0" 角色等级
            // extradata and gamecno both carry the fusion bill number, so the pass-through field
            // and the game order number match.
            String extradata = orderInfo.getFsBillNo();//"aaaaaa"透传字段
            String serverid =roleInfo.getServerID()+"";//”10”服务器id
            String gamecno = orderInfo.getFsBillNo();//"ssssssss" 游戏订单号
            String channel = "1";
            String notifyurl = orderInfo.getFsNotifyUrl();

            MrPayEntity mrPayEntity = new MrPayEntity();
            mrPayEntity.setProductid(productid);  // 商品id
            mrPayEntity.setRoleid(roleid);  // 角色id
            mrPayEntity.setRolename(rolename);  // 角色名
            mrPayEntity.setRolelevel(rolelevel);  //角色等级
            mrPayEntity.setExtradata(extradata);  // 透传参数
            mrPayEntity.setServerid(serverid);
            mrPayEntity.setGamecno(gamecno);  // 游戏订单号
            mrPayEntity.setChannel(channel);
            mrPayEntity.setNotifyurl(notifyurl);  // 支付成功回调地址

            // The payment outcome is reported only through this callback, as afterPaySDK or
            // afterPaySDKFailed with the SDK's code and message.
            CommonMrSdk.getInstance().pay(activity, mrPayEntity, new MrCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    afterPaySDK();
                }

                @Override
                public void onFail(MrError mrError) {
                    afterPaySDKFailed(mrError.getCode(),mrError.getMsg());
                }
            });



        } catch (JSONException e) {
            // Only the vip_type lookup can throw here; the failure is reported with code -1 and
            // the JSON message, and CommonMrSdk.pay is never called.
            e.printStackTrace();
            afterPaySDKFailed(-1, e.getMessage());
        }
    }


    /**
     * Fallback exit confirmation for when CommonMrSdk has no dialog of its own. 继续 just closes the
     * dialog, and 退出游戏 calls afterExitSDK. Because the dialog is cancelable, the back key also
     * dismisses it and keeps the game running.
     */
    public void showDefaultExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("退出游戏",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        afterExitSDK();
                    }
                });
        builder.show();
    }


    @Override
    public void exit(Activity activity) {
        // Prefers the SDK's own exit dialog; isShowExitDialog performs the same check.
        if(CommonMrSdk.getInstance().hasExitGameDialog(activity)){
            CommonMrSdk.getInstance().showExitGameDialog(activity);
        } else {
            showDefaultExitDialog(activity);
        }
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // The data type chooses which report is sent below.
        JyLog.i("submitGameRoleInfo roleInfo.getDataType() = "+roleInfo.getDataType());
        String roleid = roleInfo.getRoleID()+"";//"100001G" 角色id
        String serverid = roleInfo.getServerID()+""; //”10”服务器id
        String rolename = roleInfo.getRoleName();//"小娃娃" 角色名
        String roleLevel = roleInfo.getRoleLevel()+"";//"0" 角色等级
        String roleVipLevel = roleInfo.getVipLevel()+"";
        MrRoleEntity mrRoleEntity = new MrRoleEntity();
        mrRoleEntity.setRoleid(roleid);  // 角色id
        mrRoleEntity.setServerId(serverid); //服务器id
        mrRoleEntity.setRoleLevel(roleLevel); //角色等级
        mrRoleEntity.setRoleName(rolename);  // 角色名
       mrRoleEntity.setVipLevel(roleVipLevel);

        // Only type 1 (role created) and type 3 (role login) are forwarded; any other type builds
        // the entity but sends nothing.
        switch (roleInfo.getDataType()) {
            case 1:
                JyLog.i("调用创建角色接口sendRoleCreateData, roleName = "+rolename);
               CommonMrSdk.getInstance().sendRoleCreateData(activity, mrRoleEntity);
                break;
            case 3:
                JyLog.i("调用登录接口sendRoleLoginData, roleName = "+rolename);
                CommonMrSdk.getInstance().sendRoleLoginData(activity, mrRoleEntity);
                break;
        }
    }

    @Override
    public void onRestart(final Activity activity) {
        // Each lifecycle override lets the base class handle the event first, then passes the same
        // activity to CommonMrSdk.
        super.onRestart(activity);
        CommonMrSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        super.onDestroy(activity);
        CommonMrSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        CommonMrSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        super.onPause(activity);
        CommonMrSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStart(final Activity activity) {
        super.onStart(activity);
        CommonMrSdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        super.onStop(activity);
        CommonMrSdk.getInstance().onStop(activity);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // This callback receives no activity, so getAppActivity() supplies the one handed to
        // CommonMrSdk.
        CommonMrSdk.getInstance().handleIntent(intent, getAppActivity());
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // CommonMrSdk takes the activity as the last argument, after the result data.
        CommonMrSdk.getInstance().onActivityResult(requestCode, resultCode, data, activity);
    }

    @Override
    public boolean isShowExitDialog() {
        // True only when CommonMrSdk has its own exit dialog for getAppActivity(); in the other
        // case exit() shows the default dialog instead.
        return CommonMrSdk.getInstance().hasExitGameDialog(getAppActivity());
    }
}

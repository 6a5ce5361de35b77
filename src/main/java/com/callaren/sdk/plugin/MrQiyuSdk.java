/*
 * Wraps the Unicorn customer-service library behind a lazily created singleton. Every public
 * method first reads an app metadata flag and does nothing unless it is exactly "True", so init
 * must have run under that flag before the chat window can open. showCustomerServiceWindow chooses
 * between an anonymous session and one carrying the logged-in user's profile, and both paths end
 * in openQiyu; logout clears the library's user info.
 */
package com.callaren.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.GlideImageLoader;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.windowmanager.FloatingWindowManager;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONObject;

import java.util.Formatter;

public class MrQiyuSdk {
    private static MrQiyuSdk SINGLETON;

    /**
     * Creates the single instance on the first call, taking the lock only while the field is still
     * null.
     */
    public static MrQiyuSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (MrQiyuSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new MrQiyuSdk();
                }
            }
        }
        return SINGLETON;
    }

    private MrQiyuSdk() {
    }

    private boolean isShowCS(Context context) {
        String value = MetadataHelper.getMrShowCustomerService(context);
        // The match is case-sensitive, so "true" or a missing value both keep customer service
        // hidden.
        return !TextUtils.isEmpty(value) && value.equals("True");
    }

    public void init(Context context) {
        if (!isShowCS(context)) return;
        YSFOptions options = new YSFOptions();

        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        // A fresh StatusBarNotificationConfig is attached before init, and images for the chat
        // load through GlideImageLoader.
        Unicorn.init(context, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader(context));
    }

    public void logout(Context context) {
        if (!isShowCS(context)) return;
        Unicorn.setUserInfo(null);
        // Clears the library's user info and the stored login user id together.
        SharedPreferenceUtil.setQiyuLoginUserId(context, null);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        if (!isShowCS(activity)) return;
        // 记录下 Intent
        activity.setIntent(intent);
        // 处理 Intent
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            // A notification tap carries this extra; the floating window manager handles it with
            // the activity, whose intent was just set.
            FloatingWindowManager.handleUnicornNotification(activity);
            // Replacing it with an empty Intent keeps later getIntent calls from seeing the same
            // notification extra again.
            activity.setIntent(new Intent());
        }

    }

    public void showCustomerServiceWindow(final Context context, String totalPay) {
        if (!isShowCS(context)) return;
        // With no stored user id the session is made anonymous, and the window opens only if
        // clearing the user info succeeds; on failure or exception nothing is shown and totalPay
        // goes unused.
        if (TextUtils.isEmpty(SharedPreferenceUtil.getUserId(context))) {
            Unicorn.setUserInfo(null, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    openQiyu(context);
                }

                @Override
                public void onFailed(int code) {
                    //登录失败直接返回
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
            return;
        }
        firstOpenQiyu(context, totalPay);

    }

    /**
     * 设置用户资料后打开客服界面
     */
    private void firstOpenQiyu(final Context context, String totalPay) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = SharedPreferenceUtil.getUserId(context);
        String username = SharedPreferenceUtil.getUsername(context);
        // An empty stored username is shown as the guest label instead.
        if (username.equals(""))
            username = "游客";
        String gamename = ResourceUtil.getResourceString(context, "app_name");
        String serverId = "";
        String rolename = "";
        // Without a cached role, server id and role name go out as empty strings.
        MrRoleEntity roleEntity = DataCacheHandler.getRoleEntity();
        if (roleEntity != null) {
            serverId = roleEntity.getServerId();
            rolename = roleEntity.getRoleName();
        }

        Formatter userInfoNoDealerFormatter = new Formatter();
        // The five %s slots take, in order, username, gamename, serverId, rolename and totalPay, each
        // quoted and escaped as a JSON string.
        userInfoNoDealerFormatter.format(
                "[\n" +
                        "{\"key\":\"real_name\", \"value\":\"\", \"hidden\":true},\n" +
                        "{\"key\":\"mobile_phone\", \"hidden\":true},\n" +
                        "{\"key\":\"email\", \"value\":\"\", \"hidden\":true},\n" +
                        "{\"key\":\"avatar\", \"value\": \"https://qiyukf.com/def_avatar.png\"},\n" +
                        "{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":%s},\n" +
                        "{\"index\":1, \"key\":\"gamename\", \"label\":\"游戏名\", \"value\":%s},\n" +
                        "{\"index\":2, \"key\":\"serverid\", \"label\":\"服务器ID\", \"value\":%s},\n" +
                        "{\"index\":3, \"key\":\"rolename\", \"label\":\"角色名\", \"value\":%s},\n" +
                        "{\"index\":4, \"key\":\"totalpay\", \"label\":\"充值总额\", \"value\":%s}]",
                JSONObject.quote(username), JSONObject.quote(gamename), JSONObject.quote(serverId),
                JSONObject.quote(rolename), JSONObject.quote(totalPay));
        userInfo.data = userInfoNoDealerFormatter.toString();//拼成json
        // Unlike the anonymous path, the window opens on success, failure and exception alike, so
        // a rejected profile still lets the user reach the chat.
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                openQiyu(context);
            }

            @Override
            public void onFailed(int code) {
                //登录失败直接打开
                openQiyu(context);
            }

            @Override
            public void onException(Throwable exception) {
                openQiyu(context);
            }
        });
    }

    /**
     * 启动聊天界面
     */
    final void openQiyu(Context context) {
        // Opens the chat activity with the title "客服" and a ConsultSource built from fixed
        // arguments.
        Unicorn.openServiceActivity(context, "客服", new ConsultSource("", "来源页面标题", "custom information string"));
    }
}

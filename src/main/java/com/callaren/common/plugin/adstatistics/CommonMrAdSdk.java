/*
 * Holds one lazily created instance and forwards each ActionApi call to the implementation chosen
 * in init. Every forwarder checks the field first, so events sent before init are dropped rather
 * than queued. Init is synchronized and stores the chosen SDK only after that SDK's own init
 * returns.
 */
package com.callaren.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.callaren.common.api.ActionApi;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;

/**
 * 广告统计入口（单例）：init时清单中配置了头条AppId则使用TouTiaoActionSDK，否则使用MrGDTActionSDK，
 * 之后的每个调用都交给选中的SDK。init之前的调用什么都不做；重复init不会重新选择或再次初始化。
 */
public class CommonMrAdSdk implements ActionApi {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile CommonMrAdSdk sInstance;

    private ActionApi actionApi;

    private CommonMrAdSdk() {
    }

    public static CommonMrAdSdk getInstance() {
        if (sInstance == null) {
            synchronized (CommonMrAdSdk.class) {
                if (sInstance == null) {
                    sInstance = new CommonMrAdSdk();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized void init(Context context) {
        // A null context leaves actionApi unset, so a later call with a real context can still
        // initialize.
        if (actionApi != null || context == null) {
            return;
        }
        ActionApi api;
        if (!TextUtils.isEmpty(MetadataHelper.getTouTiaoAppId(context))) {
            api = new TouTiaoActionSDK();
        } else {
            api = new MrGDTActionSDK();
        }
        MrLogger.d("CommonMrAdSdk init with " + api.getClass().getSimpleName());
        api.init(context);
        // Assigned last, so if api.init throws, the field stays null and init can be retried.
        actionApi = api;
    }

    @Override
    public void activateApp(Activity activity) {
        if (actionApi != null) {
            actionApi.activateApp(activity);
        }
    }

    @Override
    public void startApp(Activity activity) {
        if (actionApi != null) {
            actionApi.startApp(activity);
        }
    }

    @Override
    public void registerEvent(Activity activity) {
        if (actionApi != null) {
            actionApi.registerEvent(activity);
        }
    }

    @Override
    public void payEvent(Activity activity, String extra) {
        if (actionApi != null) {
            // 头条的payEvent不接受null
            actionApi.payEvent(activity, extra == null ? "" : extra);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (actionApi != null) {
            actionApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (actionApi != null) {
            actionApi.onPause(activity);
        }
    }

    @Override
    public void setUserUniqueID(String uid) {
        if (actionApi != null) {
            actionApi.setUserUniqueID(uid);
        }
    }
}

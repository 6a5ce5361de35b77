/*
 * Reports app events to the AppLog library. init configures AppLog with values read through
 * MetadataHelper, and onResume and onPause forward to AppLog's session hooks. Registration and
 * purchases go through GameReportHelper, and setUserUniqueID passes the uid to AppLog. activateApp
 * and startApp only write a log line.
 */
package com.callaren.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.callaren.common.api.ActionApi;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoActionSDK implements ActionApi {


    @Override
    public void init(Context context) {
        MrLogger.d("TouTiaoActionSDK init is called");
        String channel_id = MetadataHelper.getMrPlatform(context);
        String touTiaoAppId = MetadataHelper.getTouTiaoAppId(context);
        // The app id and the platform value, used here as the channel, are read through
        // MetadataHelper each time init runs.
        InitConfig config = new InitConfig(touTiaoAppId, channel_id);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("TouTiaoActionSDK activateApp is called");
    }

    @Override
    public void startApp(Activity activity) {
        MrLogger.d("TouTiaoActionSDK startApp is called");
    }

    //注册
    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("TouTiaoActionSDK registerEvent is called");
        GameReportHelper.onEventRegister("mrgame", true);
    }

    //充值
    @Override
    public void payEvent(final Activity avtivity, String extra) {
        MrLogger.d("TouTiaoActionSDK payEvent is called");
        // price starts at 6 and stays 6 if the JSON fails to parse. It also falls back to 6 when
        // the price is absent or zero. For example, {"price":30} reports 30, while {} reports 6.
        int price = 6;
        try{
            JSONObject extraJson = new JSONObject(extra);
            price = extraJson.optInt("price", 0);
            if(price == 0){
                price = 6;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The purchase is logged with the yuan sign as currency whether or not the extra parsed,
        // so every call produces one event.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, price);
    }

    @Override
    public void onResume(Activity activity) {
        AppLog.onResume(activity);
        MrLogger.d("TouTiaoActionSDK onResume is called");
    }

    @Override
    public void onPause(Activity activity) {
        AppLog.onPause(activity);
        MrLogger.d("TouTiaoActionSDK onPause is called");
    }

    @Override
    public void setUserUniqueID(String uid) {
        MrLogger.d("TouTiaoActionSDK setUserUniqueID is called");
        AppLog.setUserUniqueID(uid);
    }
}

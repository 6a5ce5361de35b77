/*
 * Sets up AppLog when the application process starts, using the app id and channel that
 * MetadataHelper returns for this context.
 */
package com.callaren;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.callaren.sdk.utils.MetadataHelper;

public class MrTouTiaoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String channel = MetadataHelper.getMrPlatform(this);
        String appid = MetadataHelper.getTouTiaoAppId(this);

        InitConfig config = new InitConfig(appid,channel);

        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);

        // Runs in Application.onCreate, so AppLog is ready before any activity of the app starts.
        AppLog.init(this,config);

    }
}

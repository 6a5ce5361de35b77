// Stand-in for the TouTiao (ByteDance) AppLog init settings (com.bytedance.applog.InitConfig),
// which no registry here serves.
package com.bytedance.applog;

/**
 * Settings handed to AppLog.init: the TouTiao app id and the channel; the switches have no effect here.
 */
public class InitConfig {

    private final String appId;
    private final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}

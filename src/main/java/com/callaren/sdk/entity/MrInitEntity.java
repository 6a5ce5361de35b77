/*
 * Carries the settings a game supplies at SDK initialisation: a debug flag, which has only a
 * setter and appears only through toString, and the gift callback URL.
 */
package com.callaren.sdk.entity;

/**
 * 游戏初始化 SDK 时传入的参数.
 */
public class MrInitEntity {
    private boolean debug;
    private String giftNotifyUrl;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 礼包发放回调地址
     */
    public String getGiftNotifyUrl() {
        return giftNotifyUrl;
    }

    public void setGiftNotifyUrl(String giftNotifyUrl) {
        this.giftNotifyUrl = giftNotifyUrl;
    }

    @Override
    public String toString() {
        return "MrInitEntity{debug=" + debug + ", giftNotifyUrl='" + giftNotifyUrl + "'}";
    }
}

package com.callaren.sdk.callback;

/**
 * 支付页面返回（onActivityResult 请求码 4004）时的回调.
 */
public interface MrPayBack {
    void onPayBack();
}

/*
 * Sends device information to the user service for a check, carried as one JSON text field named
 * "deviceinfo".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

import org.json.JSONObject;

/**
 * 描述:设备检测的请求信息
 */
public class RequestDeviceCheckData extends RequestData {

    private String deviceInfo;

    public RequestDeviceCheckData(Context mCtx, JSONObject infoJson) {
        super(mCtx);
        // The JSON is turned into text once, here, so changes made to the object after
        // construction are not sent; a null object throws NullPointerException.
        this.deviceInfo = infoJson.toString();
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("deviceinfo",deviceInfo);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=checkDevice";
    }
}

/*
 * Sends device data for the user checkDevice action, carrying the JSON text under "deviceinfo"
 * just as RequestDeviceCheckData does, but to a different host.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

import org.json.JSONObject;

/**
 * 模拟器检测
 */
public class RequestSimulatorCheckData extends RequestData {
    private String checkData;

    public RequestSimulatorCheckData(Context mCtx, JSONObject jsonObject) {
        super(mCtx);
        // The text is taken once, here; a null object throws NullPointerException.
        checkData = jsonObject.toString();
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=checkDevice";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("deviceinfo", checkData);
        return requestMap;
    }
}

/*
 * Collects the inputs of an account bind request through one of two setters, then turns them and a
 * stored login token into parameters for the user bind endpoint, sent as POST.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:帐号绑定请求参数
 */
public class RequestBindAccountData extends RequestData {

    private String openId;
    private String phone;
    private String verify;
    private String password;
    private String type;

    public RequestBindAccountData(Context mCtx) {
        super(mCtx);
    }

    /**
     * The caller picks the type here. Whichever setter runs last decides the type that is sent,
     * and any fields set by the other setter are kept.
     */
    public void setOpenIdAndType(String openId,String type){
        this.type = type;
        this.openId = openId;
    }

    /**
     * Fixes the type to "1" for the path that uses a phone, a verification code and a password.
     */
    public void setPhoneVerifyPassword(String phone,String verify,String password){
        this.type = "1";
        this.phone = phone;
        this.verify = verify;
        this.password = password;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // All six keys are put every time, and any field never set is put as "".
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("type",type);
        // The token is read when the map is built, not when the object is made.
        requestMap.put("token", MrLoginTokenUtil.getToken(mCtx));
        requestMap.put("phone", phone);
        requestMap.put("verify",verify);
        requestMap.put("password",password);
        requestMap.put("openid",openId);
        return requestMap;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=bind";
    }
}

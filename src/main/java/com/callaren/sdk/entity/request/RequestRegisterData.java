/*
 * Registers an account. The user name, the password, a type chosen by the caller and a
 * verification value are fixed at construction and added to the base parameters for the register
 * action.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestRegisterData extends RequestData {

    private String username;
    private String password;
    private String type;
    private String verify;

    /**
     * The argument order is username, password, type, verify; swapping two of these strings would
     * still compile.
     */
    public RequestRegisterData(Context mCtx, String username, String password, String type, String verify) {
        super(mCtx);
        this.username = username;
        this.password = password;
        this.type = type;
        this.verify = verify;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=register";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("username",username);
        requestMap.put("password",password);
        requestMap.put("type",type);
        requestMap.put("verify", verify);
        return requestMap;
    }
}

/*
 * Request for an SMS verification code. The constructor stores the phone and purpose,
 * buildRequestParams adds both to the parent's base parameters, and getRequestUrl returns one
 * fixed endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 获取短信验证码请求数据.<br/>
 * Type 表示验证码的用途：绑定、找回密码、手机号登陆、注册。
 */
public class RequestCodeData extends RequestData {

    private String phone;
    private Type type;

    public RequestCodeData(Context context, String phone, Type type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("phone", phone);
        // A null type is put as null instead of calling toString, which would throw
        // NullPointerException.
        requestParams.put("type", type == null ? null : type.toString());
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=code";
    }

    public enum Type {
        BIND, PWD, LOGIN, REGISTER;

        @Override
        public String toString() {
            // Maps each constant to its lowercase wire value, e.g. PWD gives "pwd". Every current
            // constant has a case, so default is reached only by a constant added without one.
            switch (this) {
                case BIND:
                    return "bind";
                case PWD:
                    return "pwd";
                case LOGIN:
                    return "login";
                case REGISTER:
                    return "register";
                default:
                    return "undefined";
            }
        }
    }
}

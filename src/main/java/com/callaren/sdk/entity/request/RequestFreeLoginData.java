/*
 * Login with type "free" through RequestLoginData, sending the phone number as "username" and a
 * verification code only when one is given.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 登陆请求数据，type 为 free，username 为手机号
 */

public class RequestFreeLoginData extends RequestLoginData {

    private String phone;
    private String verify;

    public RequestFreeLoginData(Context context, String phone, String verify) {
        super(context,  TYPE.FREE);
        this.phone = phone;
        this.verify = verify;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("username", phone);
        // TextUtils.isEmpty is true for both null and "", so either one leaves "verify" out of the
        // map and out of the signed string.
        if (!TextUtils.isEmpty(verify)) {
            requestParams.put("verify", verify);
        }
        return requestParams;
    }

}

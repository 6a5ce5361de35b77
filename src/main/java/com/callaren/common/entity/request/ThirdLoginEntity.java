/*
 * Third-party login request made of RequestData's base parameters plus the six values of the
 * TencentLoginInfo given to the constructor, posted to a fixed URL.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:第三方渠道登录，用渠道的登录信息向联运服务器换取联运账号（返回与普通登录相同的数据）
 */
public class ThirdLoginEntity extends RequestData {

    private TencentLoginInfo loginInfo;

    public ThirdLoginEntity(Context context, TencentLoginInfo loginInfo) {
        super(context);
        this.loginInfo = loginInfo;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        // With a null loginInfo only the base parameters go out, so the server receives no openid
        // at all instead of the build failing here.
        if (loginInfo != null) {
            requestMap.put("openid", loginInfo.getOpenid());
            requestMap.put("access_token", loginInfo.getAccessToken());
            requestMap.put("pay_token", loginInfo.getPayToken());
            requestMap.put("pf", loginInfo.getPf());
            requestMap.put("pfkey", loginInfo.getPfkey());
            requestMap.put("login_type", loginInfo.getLoginType());
        }
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=third&ac=login";
    }
}

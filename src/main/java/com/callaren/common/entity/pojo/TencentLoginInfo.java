/*
 * Mutable holder for a channel login result; all six fields start null and no setter checks its
 * value. ThirdLoginEntity copies each field into the request under snake_case keys, for example
 * accessToken becomes access_token and loginType becomes login_type, so an unset field is sent on
 * as null.
 */
package com.callaren.common.entity.pojo;

/**
 * 第三方渠道（腾讯等）登录成功后的用户信息，由渠道模块填写，经CommonMrSdk.thirdLogin发给联运服务器换取联运账号。
 */
public class TencentLoginInfo {

    private String openid;
    private String accessToken;
    private String payToken;
    private String pf;
    private String pfkey;
    private String loginType;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}

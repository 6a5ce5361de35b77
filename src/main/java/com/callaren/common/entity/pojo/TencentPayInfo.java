/*
 * Channel payment result whose seven values are fixed by the constructor and only read afterwards.
 * The cno inherited from ThirdPayInfo stays settable, so the order number can be attached after
 * construction. It carries openKey where the login holder has an access token, and it adds an int
 * amount.
 */
package com.callaren.common.entity.pojo;

/**
 * 腾讯(YSDK)支付结果信息，由腾讯渠道模块在支付完成后填写，经TencentRequestPayResultData上报。
 */
public class TencentPayInfo extends ThirdPayInfo {

    private String openid;
    private String openKey;
    private String payToken;
    private String pf;
    private String pfkey;
    private String loginType;
    private int amt;

    public TencentPayInfo(String openid, String openKey, String payToken, String pf, String pfkey,
                          String loginType, int amt) {
        this.openid = openid;
        this.openKey = openKey;
        this.payToken = payToken;
        this.pf = pf;
        this.pfkey = pfkey;
        this.loginType = loginType;
        this.amt = amt;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOpenKey() {
        return openKey;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * 支付金额，如600
     */
    public int getAmt() {
        // Returned exactly as passed to the constructor; no conversion happens here.
        return amt;
    }

}

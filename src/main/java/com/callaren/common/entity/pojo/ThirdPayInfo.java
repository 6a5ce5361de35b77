/*
 * Base holder whose cno stays null until set; subclasses add each channel's own payment fields.
 */
package com.callaren.common.entity.pojo;

/**
 * 第三方渠道支付结果信息的基类，持有联运订单号cno（由CommonMrSdk.thirdPayResultRequest填入）。
 */
public class ThirdPayInfo {

    private String cno;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }
}

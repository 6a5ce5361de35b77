/*
 * Each channel subclass supplies its payment data through getThirdPayInfo and inherits
 * RequestData's parameter building and this fixed report URL unless it overrides them.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.sdk.entity.request.RequestData;

/**
 * 第三方渠道支付结果上报的基类
 */
public abstract class ThirdPayResultEntity extends RequestData {

    public ThirdPayResultEntity(Context context) {
        super(context);
    }

    /**
     * 本次支付的渠道支付信息，不能为null
     */
    public abstract ThirdPayInfo getThirdPayInfo();

    @Override
    public String getRequestUrl() {
        return "https://api3.pay-service.example/pay/?ac=response";
    }
}

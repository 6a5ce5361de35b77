/*
 * Order request that reuses RequestPlaceOrderData's parameters for the pay entity and passes the
 * value of MetadataHelper.getMrPlatform(context) as the third argument; only the URL is its own.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestPlaceOrderData;
import com.callaren.sdk.utils.MetadataHelper;

/**
 * 描述:第三方渠道支付前向联运服务器下单，返回联运订单号cno；参数与SDK下单相同，支付方式为渠道平台名
 */
public class ThirdPayRequestEntity extends RequestPlaceOrderData {

    public ThirdPayRequestEntity(Context context, MrPayEntity payEntity) {
        super(context, payEntity, MetadataHelper.getMrPlatform(context));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=third&ac=payRequest";
    }
}

/*
 * Inherits every parameter of ThirdPayRequestEntity, platform name included, and changes only the
 * URL, so the status query and the real order send identical fields.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;

/**
 * 描述:询问联运服务器该渠道订单走SDK支付(status 1或2)还是渠道支付；参数与渠道下单相同
 */
public class ThirdPayStatusEntity extends ThirdPayRequestEntity {

    public ThirdPayStatusEntity(Context context, MrPayEntity payEntity) {
        super(context, payEntity);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=third&ac=payStatus";
    }
}

/*
 * Builds the request that reports a payment result. It takes the parent's parameters and adds the
 * account and payment fields of a TencentPayInfo. The same pay info object is returned from
 * getThirdPayInfo, and getRequestUrl gives a fixed address for the result call.
 */
package com.callaren.common.entity.request.tencent;

import android.content.Context;

import com.callaren.common.entity.pojo.TencentPayInfo;
import com.callaren.common.entity.pojo.ThirdPayInfo;
import com.callaren.common.entity.request.ThirdPayResultEntity;
import com.callaren.sdk.utils.MrRequestMap;

public class TencentRequestPayResultData extends ThirdPayResultEntity {

    private TencentPayInfo tencentPayInfo;

    public TencentRequestPayResultData(Context context, TencentPayInfo tencentPayInfo) {
        super(context);
        this.tencentPayInfo = tencentPayInfo;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starting from the parent's map keeps whatever common parameters it adds; the pay fields
        // below are placed into that same map.
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("cno", tencentPayInfo.getCno());
        requestMap.put("openid", tencentPayInfo.getOpenid());
        requestMap.put("openkey", tencentPayInfo.getOpenKey());
        requestMap.put("pay_token", tencentPayInfo.getPayToken());
        requestMap.put("pf", tencentPayInfo.getPf());
        requestMap.put("pfkey", tencentPayInfo.getPfkey());
        // amt is the only value converted with String.valueOf, so the map holds its text form, for
        // example "600".
        requestMap.put("amt", String.valueOf(tencentPayInfo.getAmt()));
        requestMap.put("login_type", tencentPayInfo.getLoginType());
        return requestMap;
    }

    @Override
    public ThirdPayInfo getThirdPayInfo() {
        return tencentPayInfo;
    }

    @Override
    public String getRequestUrl() {
        return "https://api3.pay-service.example/pay/?ac=response";
    }
}

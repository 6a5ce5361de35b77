/*
 * Uploads a payment receipt to the payment service, built either from a stored order record or
 * from raw receipt, cno and channel strings.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.handler.PayOrderDBHandler;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:上传支付回执的数据信息
 */
public class RequestPayReceiptData extends RequestData {

    private String receiptData;
    private String cno;
    private String channel;
    private String gameId;

    private PayOrderDBHandler.R2PayOrder payOrder;

    /**
     * Copies all four values from the stored order but leaves payOrder unset, so getPayOrder
     * returns null for objects made this way.
     */
    public RequestPayReceiptData(Context mCtx, PayOrderDBHandler.R2PayOrder order) {
        super(mCtx);
        this.receiptData = order.getReceiptdata();
        this.cno = order.getCno();
        this.channel = order.getChannel();
        this.gameId = order.getGameid();
    }

    public RequestPayReceiptData(Context mCtx, String receipt, String cno, String channel) {
        super(mCtx);
        this.receiptData = receipt;
        this.cno = cno;
        this.channel = channel;
        // The game id is not passed in, so the order record takes it from getGameId(); the gameId
        // field itself stays unset.
        payOrder = new PayOrderDBHandler.R2PayOrder(receipt,cno,getGameId(),channel);
    }

    public PayOrderDBHandler.R2PayOrder getPayOrder() {
        return payOrder;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("receiptdata",receiptData);
        requestMap.put("cno",cno);
        requestMap.put("channel",channel);
        // The "gameid" key is added only when gameId is non-empty, and only the order-based
        // constructor sets it.
        if(!TextUtils.isEmpty(gameId)){
            requestMap.put("gameid",gameId);
        }
        return requestMap;
    }

    @Override
    public String getRequestParams() {
        // Appends the channel pair after the base string: if the base gives "a=1" and channel is
        // "x", the result is "a=1&channel=x".
        return super.getRequestParams() + "&channel=" + channel;
    }

    @Override
    public String getRequestUrl() {
        return "https://payment.sdkserver.example/?ac=sdkResponse";
    }
}

/*
 * Reports a completed payment to the payment service with receipt data, order number and channel.
 * It can be built from raw values, which also creates an R2PayOrder the caller can fetch, or from
 * a stored R2PayOrder, which also supplies the game id. The channel is signed inside the data
 * field and also appended in plain form after it.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.handler.PayOrderDBHandler;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 服务器订单反馈请求数据.<br/>
 * Server: /?ac=sdkResponse<br/>
 */
public class RequestNotifyOrderData extends RequestData {

    private String receiptdata;
    private String cno;
    private String channel;
    private String gameid;
    private PayOrderDBHandler.R2PayOrder r2PayOrder;

    public RequestNotifyOrderData(Context context, String receiptData, String cno, String channel) {
        super(context);
        this.receiptdata = receiptData;
        this.cno = cno;
        this.channel = channel;
        // getGameId reads mCtx, which super(context) has already set. The gameid field stays null
        // in this path, so the base "gameid" value is sent.
        r2PayOrder = new PayOrderDBHandler.R2PayOrder(receiptData, cno, getGameId(), channel);
    }

    public RequestNotifyOrderData(Context context, PayOrderDBHandler.R2PayOrder r2PayOrder) {
        super(context);
        this.receiptdata = r2PayOrder.getReceiptdata();
        this.cno = r2PayOrder.getCno();
        this.channel = r2PayOrder.getChannel();
        // A non-empty stored game id replaces the base one in buildRequestParams. r2PayOrder is
        // not set in this constructor, so getR2PayOrder returns null here.
        this.gameid = r2PayOrder.getGameid();
    }

    @Override
    public String getRequestUrl() {
        return "https://payment.sdkplatform.example/?ac=sdkResponse";
    }

    @Override
    public String getRequestParams() {
        // For example, channel "x" gives "data=...&channel=x". The appended value is not
        // URL-encoded.
        return super.getRequestParams() + "&channel=" + channel;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("receiptdata", receiptdata);
        params.put("cno", cno);
        params.put("channel", channel);
        if (!TextUtils.isEmpty(gameid)) {
            params.put("gameid", gameid);
        }
        return params;
    }

    public PayOrderDBHandler.R2PayOrder getR2PayOrder() {
        return r2PayOrder;
    }
}

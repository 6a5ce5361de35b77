/*
 * Parses an order-state reply into state and price. Missing fields default to STATE_UNPAID and 0,
 * so an empty or unreadable reply reads as unpaid.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 订单状态(ac=orderState)的返回数据：state(0 未支付，1 已支付，其他为已结束)与支付金额 price(元).
 */
public class ResponseOrderStateData extends ResponseData {

    public static final int STATE_UNPAID = 0;

    public static final int STATE_PAID = 1;

    private int state;
    private int price;

    public ResponseOrderStateData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        state = data.optInt("state", STATE_UNPAID);
        // optInt truncates a fractional price, e.g. 6.5 becomes 6.
        price = data.optInt("price", 0);
    }

    public int getState() {
        return state;
    }

    public int getPrice() {
        return price;
    }
}

/*
 * Runs one order-status request for a user id and order number and reduces the reply to a paid yes
 * or no on the given callback. handleResponse checks for an empty body, then a non-zero code, then
 * a failed signature check, in that order. Only after all three pass does it report whether the
 * state equals STATE_PAID.
 */
package com.callaren.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestOrderStateData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseOrderStateData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.utils.MrLogger;

/**
 * 查询订单是否已支付
 */
class MrPayOrderStateCheck extends MrViewModel {

    private MrCallback<Boolean> mCallback;

    MrPayOrderStateCheck(Context ctx, String uid, String cno, MrCallback<Boolean> callback) {
        super(null, new RequestOrderStateData(ctx, uid, cno));
        this.mCallback = callback;
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseOrderStateData data = new ResponseOrderStateData(result);
        int code = data.getCode();
        if (code != 0) {
            onOpFail(new MrError(code, data.getMsg()));
            return;
        }
        // The signature is checked only after the code is 0, so server errors surface with their
        // own code and message.
        if (!data.validateSign()) {
            onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }
        onOpSuccess(data);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        int state = ((ResponseOrderStateData) responseData).getState();
        MrLogger.d("order state : " + state);
        // Any state other than STATE_PAID reports false, not a failure.
        mCallback.onSuccess(state == ResponseOrderStateData.STATE_PAID);
    }

    @Override
    public void onOpFail(MrError error) {
        mCallback.onFail(error);
    }
}

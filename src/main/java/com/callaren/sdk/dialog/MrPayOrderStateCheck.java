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
 * 支付弹窗用的订单状态查询(ac=orderState)。
 * 回调 onSuccess(true) 表示服务器确认已支付(data.state == 1)，onSuccess(false) 表示未支付；
 * 请求失败、返回码非 0 或签名不合法时回调 onFail。不经过 Present，结果直接交给回调。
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
        if (mCallback != null) {
            mCallback.onSuccess(state == ResponseOrderStateData.STATE_PAID);
        }
    }

    @Override
    public void onOpFail(MrError error) {
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}

/*
 * Holds the Activity, pay entity and callback from construction until the order reply arrives. On
 * success it hands all three, with the parsed order data, to CommonMrSdk.thirdPay; on failure it
 * reports the error. The callback is never told of success here, so reporting success is left to
 * thirdPay. The view hooks do nothing.
 */
package com.callaren.common.present.pay;

import android.app.Activity;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

/**
 * 第三方渠道下单的Present：成功时把ThirdResponsePayData交给CommonMrSdk.thirdPay调起渠道支付，
 * 失败时支付回调onFail。
 */
public class ThirdPayRequestPresent implements MrBasePresent {

    private Activity mActivity;
    private MrPayEntity mPayEntity;
    private MrCallback<Void> mCallback;

    public ThirdPayRequestPresent(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        this.mActivity = activity;
        this.mPayEntity = payEntity;
        this.mCallback = callback;
    }

    @Override
    public void attachView(MrBaseView view) {

    }

    @Override
    public void detachView(MrBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast requires the task to deliver ThirdResponsePayData, which ThirdPayRequestTask
        // does; a null mCallback is passed on as is.
        CommonMrSdk.getInstance().thirdPay(mActivity, mPayEntity, mCallback, (ThirdResponsePayData) data);
    }

    @Override
    public void onModelFail(MrError error) {
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}

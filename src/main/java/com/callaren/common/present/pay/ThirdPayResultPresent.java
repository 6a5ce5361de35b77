/*
 * Stateless sink for the result report: both model callbacks only write a debug log, and nothing
 * reaches the game, so a failed report changes no payment outcome here. The view hooks are empty.
 */
package com.callaren.common.present.pay;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

/**
 * 第三方渠道支付结果上报的Present：CommonMrSdk在发出上报时已回调成功，这里只记录服务器的结果。
 */
public class ThirdPayResultPresent implements MrBasePresent {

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
        // data is ignored; the task has already checked that the reply's code is 0.
        MrLogger.d("ThirdPayResultPresent third pay result reported");
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("ThirdPayResultPresent third pay result report fail: " + error.getMsg());
    }
}

/*
 * Turns a non-empty phone-verification reply into SYResponsePhoneVerifyData and forwards it to the
 * presenter given at construction. The parsed content is not checked.
 */
package com.callaren.sdk.model.login;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.SYResponsePhoneVerifyData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 手机验证Model层
 */
public class MrPhoneVerifyModel extends MrViewModel {

    public MrPhoneVerifyModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    /**
     * No code or sign check runs here. A non-empty body goes to onOpSuccess, while failures never
     * reach the presenter.
     */
    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            // NULL_ERROR goes to the empty onOpFail below. An empty reply therefore ends the
            // request without any presenter call, and a caller must not wait for a failure
            // callback.
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        SYResponsePhoneVerifyData verifyData = new SYResponsePhoneVerifyData(result);
        onOpSuccess(verifyData);
    }

    @Override
    public void onOpSuccess(ResponseData result) {
        // This is the only place in this class that reaches the presenter.
        mR2Present.onModelSuccess(result);
    }

    @Override
    public void onOpFail(MrError error) {
        // 失败不通知Present
    }
}

/*
 * Wraps the raw get-phone reply in SYResponseGetPhoneData and passes it to the presenter given at
 * construction. No result code or sign check runs, so any non-empty body reaches onOpSuccess. Only
 * an empty or null body reports NULL_ERROR.
 */
package com.callaren.sdk.model.login;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.SYResponseGetPhoneData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

public class MrGetPhoneModel extends MrViewModel {

    public MrGetPhoneModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String result) {

        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        // The parsed object is forwarded as is; reading its fields is left to the presenter.
        SYResponseGetPhoneData phoneData = new SYResponseGetPhoneData(result);
        onOpSuccess(phoneData);
    }

    @Override
    public void onOpSuccess(ResponseData result) {
        mR2Present.onModelSuccess(result);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}

package com.callaren.sdk.model.realname;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseRealnameData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

public class MrRealnameModel extends MrViewModel {

    public MrRealnameModel(MrBasePresent mrBasePresent, RequestData requestData) {
        super(mrBasePresent, requestData);
    }

    /**
     * An empty or null reply is never parsed. It fails at once with the shared NULL_ERROR
     * constant.
     */
    @Override
    protected void handleResponse(String response) {

        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseRealnameData responseRealnameData = new ResponseRealnameData(response);
            int code = responseRealnameData.getCode();
            if (code == 0) {
                onOpSuccess(responseRealnameData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseRealnameData.getMsg());
                onOpFail(error);
            }
        }
    }


    /**
     * No data is inspected here. The presenter gets the ResponseRealnameData and decides what to
     * do with it.
     */
    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}

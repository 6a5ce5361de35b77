/*
 * Accepts a presenter and request data like the message models, but its handleResponse,
 * onOpSuccess and onOpFail have empty bodies, so a result passed to any of them makes no call on
 * the presenter.
 */
package com.callaren.sdk.model.message;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 隐藏消息通知Model
 */
public class MrHideNoticeModel extends MrViewModel {
    public MrHideNoticeModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    public void onOpSuccess(ResponseData responseParams) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}

/*
 * Turns the server's force-update reply into a ResposeIsForceUpdate and passes it to the presenter
 * given at construction. executeTask sends the request stored in the base class, and
 * handleResponse gets the raw reply text. Unlike most sibling models, no result code or sign check
 * runs here, so any non-empty body is reported as success.
 */
package com.callaren.sdk.model.forceupdate;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResposeIsForceUpdate;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 强制更新Model层
 */
public class MrForcceUpdateModel extends MrViewModel {
    public MrForcceUpdateModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    public void executeTask() {
        this.execute(this.mRequestData);
    }

    @Override
    protected void handleResponse(String result) {
        // An empty or null body is the only failure path; it reports NULL_ERROR and returns before
        // any parsing.
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }

        // 获取返回数据对象
        ResposeIsForceUpdate responseData = new ResposeIsForceUpdate(result);

        this.onOpSuccess(responseData);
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

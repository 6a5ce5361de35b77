package com.callaren.sdk.model.role;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * All three overrides are empty, so a response reaches neither the presenter nor any callback.
 */
public class MrRoleInfoModel extends MrViewModel {
    public MrRoleInfoModel (MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse (String resultData) {

    }

    @Override
    public void onOpSuccess (ResponseData responseData) {

    }

    @Override
    public void onOpFail (MrError error) {

    }
}

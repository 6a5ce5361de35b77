package com.callaren.sdk.model.role;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * All three overrides are empty, so a response reaches neither mMrBasePresent nor any callback.
 */
public class MrRoleInfoModel extends MrViewModel {
    public MrRoleInfoModel (MrBasePresent mMrBasePresent, RequestData requestData) {
        super(mMrBasePresent, requestData);
    }

    @Override
    protected void handleResponse (String resultData) {

    }

    @Override
    public void onOpSuccess (ResponseData pResponseData) {

    }

    @Override
    public void onOpFail (MrError pMrError) {

    }
}

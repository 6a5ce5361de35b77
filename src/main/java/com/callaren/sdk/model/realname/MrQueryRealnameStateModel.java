package com.callaren.sdk.model.realname;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseRealnameStateData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

public class MrQueryRealnameStateModel extends MrViewModel {
    public MrQueryRealnameStateModel(MrBasePresent mrBasePresent, RequestData requestData) {
        super(mrBasePresent, requestData);
    }

    /**
     * An empty or null body becomes NULL_ERROR. A non-zero code becomes a new MrError carrying
     * that code and the server message.
     */
    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseRealnameStateData responseRealnameStateData = new ResponseRealnameStateData(response);
            int code = responseRealnameStateData.getCode();
            if (code == 0) {
                onOpSuccess(responseRealnameStateData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseRealnameStateData.getMsg());
                onOpFail(error);
            }
        }
    }


    /**
     * The presenter receives the parsed ResponseRealnameStateData itself and must cast it to read
     * the state fields.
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

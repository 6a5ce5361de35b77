package com.callaren.sdk.model.realname;

import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseAntiData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

public class RealnameCallbackModel extends MrViewModel {

    /**
     * Set once in the constructor and used on both paths without a null check, so a null callback
     * would throw a NullPointerException on the first reply.
     */
    private MrCallback callback;

    public RealnameCallbackModel(MrBasePresent mrBasePresent, RequestData requestData, MrCallback callback) {
        super(mrBasePresent, requestData);
        this.callback = callback;
    }

    /**
     * Empty input fails with NULL_ERROR. A non-zero code is wrapped together with the server
     * message before onOpFail runs.
     */
    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseAntiData responseAntiStateData = new ResponseAntiData(response);
            int code = responseAntiStateData.getCode();
            if (code == 0) {
                onOpSuccess(responseAntiStateData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseAntiStateData.getMsg());
                onOpFail(error);
            }
        }
    }


    /**
     * The callback always receives code -1 with the original message, so the server's own code is
     * not passed on. The message is then logged as well.
     */
    @Override
    public void onOpFail(MrError error) {
        callback.onFail(new MrError(-1, error.getMsg()));
        MrLogger.e(error.getMsg());
    }


    /**
     * The parsed data is ignored. The callback only learns that the call succeeded.
     */
    @Override
    public void onOpSuccess(ResponseData data) {
        callback.onSuccess(null);
    }
}

/*
 * Checks a server reply about whether the device is an emulator and reports the verdict straight
 * to an MrCallback rather than to a presenter, which is why the constructor hands null to the base
 * class. handleResponse parses the reply text, decides pass or fail, and routes through
 * onOpSuccess or onOpFail, each of which forwards once to the callback.
 */
package com.callaren.sdk.model.simulator;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.utils.MrLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MrSimulatorCheckModel extends MrViewModel {
    protected Context mCtx;

    private MrCallback callback;

    public MrSimulatorCheckModel(RequestData requestData, MrCallback callback) {
        super(null,requestData);
        this.callback = callback;
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        MrLogger.d("MrSDK Check simulator Success" + responseData);
        // The parsed reply is not forwarded; the callback only learns that the check passed.
        callback.onSuccess(null);
    }

    @Override
    public void onOpFail(MrError mrError) {
        MrLogger.d("MrSDK Check simulator Fail");
        callback.onFail(mrError);
    }

    @Override
    protected void handleResponse(String resultData) {
        MrLogger.d("MrSDK Check simulator handleResponse" + resultData);
        if (TextUtils.isEmpty(resultData)){
            onOpFail(MrConstants.NULL_ERROR);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(resultData);

                String state = jsonObject.optString("state");
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                MrLogger.d("MrSDK Check simulator->state : " + state);
                MrLogger.d("MrSDK Check simulator->code : " + code);
                MrLogger.d("MrSDK Check simulator->msg : " + msg);

                // Both fields must match exactly: state "1" with code "0" passes, while a missing
                // field reads as "" through optString and fails with error 402 carrying the server
                // msg, which may itself be empty.
                if (state.equals("1") && code.equals("0")){
                    onOpSuccess(null);
                }else {
                    onOpFail(new MrError(402,msg));
                }

            } catch (JSONException e) {
                MrLogger.d("MrSDK Check simulator->e : " + e);
                e.printStackTrace();
                // Malformed JSON is reported with the same 402 code, using the parser message as
                // the text.
                onOpFail(new MrError(402, e.getMessage()));
            }
        }

    }
}

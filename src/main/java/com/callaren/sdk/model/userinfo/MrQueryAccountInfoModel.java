/*
 * Reads a total payment amount from a server reply and opens the customer service window with it;
 * handleResponse shows the window whether or not parsing worked and calls neither of the empty
 * success and fail overrides.
 */
package com.callaren.sdk.model.userinfo;

import android.app.Activity;
import android.text.TextUtils;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import org.json.JSONObject;

public class MrQueryAccountInfoModel extends MrViewModel {

    protected Activity act;

    public MrQueryAccountInfoModel(Activity activity, MrBasePresent present, RequestData requestData) {
        super(present, requestData);
        act = activity;
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {

    }

    @Override
    public void onOpFail(MrError mrError) {

    }

    @Override
    protected void handleResponse(String resultData) {
        String value = "";
        if (!TextUtils.isEmpty(resultData)) {
            try {
                JSONObject responseJson = new JSONObject(resultData);
                JSONObject dataJson = responseJson.optJSONObject("data");
                // If "data" is absent, optJSONObject gives null and this call throws into the
                // catch, leaving value as ""; a missing totalpay inside data yields "0".
                value = String.valueOf(dataJson.optInt("totalpay"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FloatingWindowManager.showCustomerServiceWindow(act, value);
    }

}

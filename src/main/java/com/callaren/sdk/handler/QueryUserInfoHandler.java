/*
 * Shows a loading layout that runs a presenter querying user info for the given type and username,
 * passing the outcome to the callback.
 */
package com.callaren.sdk.handler;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.response.ResponseQueryUserInfoData;
import com.callaren.sdk.present.loading.MrQueryUserInfoPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.loading.MrLoadingLayout;

public class QueryUserInfoHandler {
    public static void doQueryUserInfo(Activity act, String type, String username, MrCallback<ResponseQueryUserInfoData> callback) {
        MrLogger.d("QueryUserInfoHandler doQueryUserInfo() is called");
        MrLoadingLayout<ResponseQueryUserInfoData> r2LoadingLayout = new MrLoadingLayout<>(act);
        // The presenter gets the application context rather than the activity.
        r2LoadingLayout.startUp(new MrQueryUserInfoPresent(act.getApplicationContext(), type, username), callback);
    }
}

/*
 * Starts a token login by showing a loading layout that runs the token-login presenter and reports
 * the login data to the callback.
 */
package com.callaren.sdk.handler;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.loading.MrTokenLoginPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.loading.MrLoadingLayout;

public class TokenLoginHandler {
    public static void doTokenLogin(Activity act, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("TokenLoginHandler doTokenLogin() is called");
        MrLoadingLayout<ResponseLoginData> r2LoadingLayout = new MrLoadingLayout<>(act);
        // The activity backs the layout; the presenter gets only the application context.
        r2LoadingLayout.startUp(new MrTokenLoginPresent(act.getApplicationContext()), callback);
    }
}

/*
 * Chooses between two login routes: with a saved token it hands over to the token login, otherwise
 * it shows a loading layout that runs a guest-login presenter and reports the login data to the
 * callback.
 */
package com.callaren.sdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.loading.MrGuestLoginPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.view.loading.MrLoadingLayout;

public class GuestLoginHandler {
    public static void doGuestLogin(Activity act, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("GuestLoginHandler doGuestLogin() is called");

        String token = MrLoginTokenUtil.getToken(act.getApplicationContext());
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the guest branch.
        if (!TextUtils.isEmpty(token)) {
            MrLogger.d("Execute Token Login");
            TokenLoginHandler.doTokenLogin(act, callback);
        } else {
            MrLogger.d("Execute Guest Login");
            MrLoadingLayout<ResponseLoginData> r2LoadingLayout = new MrLoadingLayout<>(act);
            r2LoadingLayout.startUp(new MrGuestLoginPresent(act.getApplicationContext()), callback);
        }

    }
}

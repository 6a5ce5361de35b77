// Stand-in for the Qiyu (NetEase) customer-service SDK entry point (com.qiyukf.unicorn.api.Unicorn),
// which no registry here serves. It records what it is given and answers like a working service.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Qiyu chat. Every call is printed and added to {@link #calls}, e.g. "init:YOUR_QIYU_APP_KEY",
 * "setUserInfo:10001", "setUserInfo:null", "openServiceActivity:客服:10001". Setting the user info
 * always succeeds; opening the chat records the user info current at that moment
 * instead of starting a chat screen.
 */
public class Unicorn {

    /** Recorded calls, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static volatile YSFUserInfo userInfo;

    /** The user info current at the last openServiceActivity. */
    public static volatile YSFUserInfo lastOpenedUserInfo;

    private Unicorn() {
    }

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        record("init:" + key);
        return context != null && key != null && key.length() > 0;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        record("setUserInfo:" + (info == null ? null : info.userId));
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        boolean result = setUserInfo(info);
        if (callback != null) {
            callback.onSuccess(null);
        }
        return result;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastOpenedUserInfo = userInfo;
        record("openServiceActivity:" + title + ":" + (userInfo == null ? null : userInfo.userId));
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("[Unicorn] " + call);
    }
}

// Stand-in for the TouTiao (ByteDance) game event helper (com.bytedance.applog.GameReportHelper),
// which no registry here serves. It logs what it is given and records each call.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Game events reported to TouTiao. Every call is printed and added to {@link #calls}, e.g.
 * "onEventRegister:mrgame:true", "onEventPurchase:null:null:null:1:null:¥:true:6".
 */
public class GameReportHelper {

    /** Recorded calls, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        record("onEventRegister:" + method + ":" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        record("onEventPurchase:" + contentType + ":" + contentName + ":" + contentId + ":" + contentNumber + ":"
                + paymentChannel + ":" + currency + ":" + isSuccess + ":" + currencyAmount);
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("[GameReportHelper] " + call);
    }
}

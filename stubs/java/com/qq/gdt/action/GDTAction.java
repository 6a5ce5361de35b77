// Stand-in for Tencent's GDT ad action SDK (com.qq.gdt.action.GDTAction),
// which no registry here serves. It logs what it is given and records each call.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * GDT user actions. Every call is printed and added to {@link #calls}, e.g. "logAction:REGISTER",
 * "logAction:PURCHASE:{\"value\":600}", "setUserUniqueId:10001".
 */
public class GDTAction {

    /** Recorded calls, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private GDTAction() {
    }

    public static void logAction(String actionType) {
        record("logAction:" + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record("logAction:" + actionType + ":" + actionParam);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId:" + id);
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("[GDTAction] " + call);
    }
}

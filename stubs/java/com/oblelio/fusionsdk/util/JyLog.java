// Stand-in for the host fusion framework's logger (com.oblelio.fusionsdk.util.JyLog),
// which is not part of this project. It prints to System.out.
package com.oblelio.fusionsdk.util;

/**
 * The framework's log: one line per call on System.out.
 */
public class JyLog {

    private JyLog() {
    }

    public static void i(String msg) {
        System.out.println("[JyLog] I " + msg);
    }

    public static void e(String msg) {
        System.out.println("[JyLog] E " + msg);
    }
}

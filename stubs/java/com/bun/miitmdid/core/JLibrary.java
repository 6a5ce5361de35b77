// Stand-in for the MSA device-identifier library's loader (com.bun.miitmdid.core.JLibrary),
// which no registry here serves.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Loads the MSA library. The stand-in only counts and prints the call.
 */
public class JLibrary {

    private static volatile int initCount;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        initCount++;
        System.out.println("[JLibrary] InitEntry " + (context == null ? "null" : context.getPackageName()));
    }

    /** How many times InitEntry ran. */
    public static int getInitCount() {
        return initCount;
    }
}

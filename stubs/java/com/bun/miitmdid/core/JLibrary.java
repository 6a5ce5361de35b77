// Stand-in for the MSA device-identifier library's loader (com.bun.miitmdid.core.JLibrary),
// which no registry here serves.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Loads the MSA library. The stand-in only prints the call.
 */
public class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        System.out.println("[JLibrary] InitEntry " + (context == null ? "null" : context.getPackageName()));
    }
}

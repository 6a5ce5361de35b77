/*
 * Dialog button handler for confirming exit: a click closes the dialog and then calls
 * exitGameProcess for the activity given at construction.
 */
package com.callaren.common.impl.mrgame;

import android.app.Activity;
import android.content.DialogInterface;

import com.callaren.sdk.utils.MrAppUtil;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MrGameSdk mrGameSdk;
    final Activity activity;
    ExitConfirmListener(MrGameSdk mrGameSdk, Activity activity) {
        this.mrGameSdk = mrGameSdk;
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MrAppUtil.exitGameProcess(activity);
    }
}

/*
 * Dialog button handler whose click only dismisses the dialog it is attached to, leaving the game
 * running.
 */
package com.callaren.common.impl.mrgame;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MrGameSdk mrGameSdk;

    DismissDialogListener(MrGameSdk mrGameSdk) {
        this.mrGameSdk = mrGameSdk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

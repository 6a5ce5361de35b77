/*
 * Builds and shows the channel pay dialog for one payment from the values fixed at construction;
 * because it shows a dialog, it must run on the activity's UI thread.
 */
package com.callaren.sdk;

import android.app.Activity;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrYsdkPayDialog;
import com.callaren.sdk.entity.MrPayEntity;

class PayDialogTask implements Runnable{
    private final Activity activity;
    private final MrPayEntity entity;
    private final MrCallback<Void> callback;

    PayDialogTask(Activity activity, MrPayEntity entity, MrCallback<Void> callback) {
        this.activity=activity;
        this.entity=entity;
        this.callback=callback;
    }

    @Override
    public void run() {
        MrYsdkPayDialog mrYsdkPayDialog = new MrYsdkPayDialog(activity, entity, callback);
        mrYsdkPayDialog.show();
    }
}

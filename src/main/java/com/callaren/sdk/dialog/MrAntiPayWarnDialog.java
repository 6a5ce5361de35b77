/*
 * Shows a minor-payment warning with a message and one OK button that dismisses it.
 */
package com.callaren.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 未成年人充值提示：提示内容和一个确定按钮.
 */
public class MrAntiPayWarnDialog extends MrBaseDialog {

    public MrAntiPayWarnDialog(Context context, String msg) {
        super(context);
        setContentLayout("mr_anti_pay_warn_dialog");
        // Only outside touches are blocked; setCancelable is left unchanged, so the back key still
        // closes this dialog.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewByName("mr_anti_pay_warn_msg_tv")).setText(msg);
        findViewByName("mr_anti_pay_warn_ok_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

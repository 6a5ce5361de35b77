/*
 * Blocking dialog that shows the given message with a single exit button. Back and outside touches
 * are disabled, so ending the game process is the only way out.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callaren.sdk.utils.MrAppUtil;

/**
 * 模拟器提示：显示原因，只能退出游戏，不可取消.
 */
public class MrSimulatorDialog extends MrBaseDialog {

    public MrSimulatorDialog(final Activity activity, String msg) {
        super(activity);
        setContentLayout("mr_simulator_dialog");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewByName("mr_simulator_msg_tv")).setText(msg);
        findViewByName("mr_simulator_exit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MrAppUtil.exitGameProcess(activity);
            }
        });
    }
}

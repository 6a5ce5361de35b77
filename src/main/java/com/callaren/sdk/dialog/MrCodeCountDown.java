/*
 * Locks a get-code button for 60 seconds after a code is sent. Its label counts down the seconds,
 * and at the end the text saved at construction is restored. stop() cancels the timer and restores
 * the button at once.
 */
package com.callaren.sdk.dialog;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：发送成功后 60 秒内按钮不可点，显示剩余秒数，结束后恢复原文字.
 */
class MrCodeCountDown extends CountDownTimer {

    private static final long TOTAL_MILLIS = 60 * 1000L;

    private final Button mButton;
    private final CharSequence mNormalText;

    MrCodeCountDown(Button button) {
        super(TOTAL_MILLIS, 1000L);
        mButton = button;
        mNormalText = button.getText();
    }

    /**
     * 开始倒计时
     */
    void begin() {
        mButton.setEnabled(false);
        mButton.setText((TOTAL_MILLIS / 1000) + "s");
        start();
    }

    /**
     * 停止倒计时并恢复按钮
     */
    void stop() {
        cancel();
        onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up so the label never shows 0s: e.g. 59,400 ms left gives (59400+999)/1000 = 60,
        // and 1,000 ms gives 1.
        mButton.setText(((millisUntilFinished + 999) / 1000) + "s");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mNormalText);
    }
}

/*
 * Account-switch dialog: doSwitch validates the phone number and password and asks
 * MrSwitchByPhonePresent to log in. The presenter reports back through showLoading,
 * dismissLoading, onPresentSuccess and onPresentError. The mFinished flag lets the caller hear at
 * most one outcome: the first login success, or the first close from the close icon, the back key
 * or cancel(). Errors keep the dialog open and show a message.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.login.MrSwitchByPhonePresent;
import com.callaren.sdk.view.MrBaseView;

/**
 * 通过手机号和密码切换账号（布局 mr_switch_phone_dialog），由 MrSwitchByPhonePresent 登录.
 * 成功回调 onSuccess 并关闭；关闭时回调一次 onFail(CANCEL_ERROR)。
 */
public class MrSwitchByPhoneDialog extends MrBaseDialog implements MrBaseView {

    private final MrCallback<ResponseLoginData> mCallback;
    private final MrSwitchByPhonePresent mSwitchPresent;
    private final EditText mPhoneEt;
    private final EditText mPasswordEt;
    private final View mLoadingPb;
    private final TextView mMsgTv;

    /**
     * Set by the presenter's showLoading; it blocks a second switch request while one is running.
     */
    private boolean mLoading;
    /**
     * Set by the first success or close; later results and closes are ignored.
     */
    private boolean mFinished;

    public MrSwitchByPhoneDialog(Activity activity, MrCallback<ResponseLoginData> callback) {
        super(activity);
        mCallback = callback;
        setContentLayout("mr_switch_phone_dialog");
        setCanceledOnTouchOutside(false);

        mPhoneEt = (EditText) findViewByName("mr_switch_phone_et");
        mPasswordEt = (EditText) findViewByName("mr_switch_password_et");
        mLoadingPb = findViewByName("mr_switch_loading_pb");
        mMsgTv = (TextView) findViewByName("mr_switch_msg_tv");

        mSwitchPresent = new MrSwitchByPhonePresent(activity);
        mSwitchPresent.attachView(this);

        // Any cancel() call is routed to onClose, so it is reported like the close icon.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClose();
            }
        });
        findViewByName("mr_switch_close_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        findViewByName("mr_switch_confirm_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch();
            }
        });
    }

    private void doSwitch() {
        if (mLoading) {
            return;
        }
        String phone = mPhoneEt.getText().toString().trim();
        // The phone number is trimmed but the password is sent as typed, so spaces in it count.
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showMsg("请输入密码");
            return;
        }
        // Clears any earlier message before the request.
        showMsg(null);
        mSwitchPresent.doSwitch(phone, password);
    }

    @Override
    public void showLoading() {
        mLoading = true;
        mLoadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        mLoading = false;
        mLoadingPb.setVisibility(View.GONE);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mSwitchPresent.detachView(this);
        dismiss();
        if (mCallback != null) {
            mCallback.onSuccess((ResponseLoginData) data);
        }
    }

    @Override
    public void onPresentError(int task, MrError error) {
        if (mFinished) {
            return;
        }
        String msg = error == null ? null : error.getMsg();
        // A null error or an empty message falls back to a generic retry text.
        showMsg(TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * 关闭按钮、返回键或 cancel()：只回调一次
     */
    private void onClose() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mSwitchPresent.detachView(this);
        // Detaches and cancels presenter task 1 before dismissing and reporting CANCEL_ERROR.
        mSwitchPresent.cancelTask(1);
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
    }

    private void showMsg(String msg) {
        // Both null and "" hide the message view.
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}

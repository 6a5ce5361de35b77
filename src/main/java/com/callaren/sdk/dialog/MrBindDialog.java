/*
 * Shows a bind-phone form that asks for an SMS code and then binds the phone with that code and a
 * password, through MrBindPresent, which reports back via the MrBaseView callbacks. Task 31 is the
 * code request and task 32 the bind. A successful bind, or closing by button, back key or cancel,
 * sets mFinished, detaches the presenter and calls the callback once. While a request runs,
 * mLoading blocks new clicks.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.login.MrBindPresent;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

/**
 * 绑定手机弹窗
 */
public class MrBindDialog extends MrBaseDialog implements MrBaseView {

    private final Activity mActivity;
    private final MrCallback<ResponseBindData> mCallback;
    private final MrBindPresent mBindPresent;

    private final EditText mPhoneEt;
    private final EditText mCodeEt;
    private final EditText mPasswordEt;
    private final View mPasswordLl;
    private final View mLoadingPb;
    private final TextView mMsgTv;
    private final MrCodeCountDown mCodeCountDown;

    /**
     * Set by setEditPasswordGone; bind then skips the password check and sends the saved password
     * instead.
     */
    private boolean mPasswordGone;
    private boolean mLoading;
    /**
     * Once true, every later presenter callback and close is ignored, so the result callback runs
     * at most once.
     */
    private boolean mFinished;

    public MrBindDialog(Activity activity, MrCallback<ResponseBindData> callback) {
        super(activity);
        mActivity = activity;
        mCallback = callback;
        setContentLayout("mr_bind_dialog");
        setCanceledOnTouchOutside(false);

        mPhoneEt = (EditText) findViewByName("mr_bind_phone_et");
        mCodeEt = (EditText) findViewByName("mr_bind_code_et");
        mPasswordEt = (EditText) findViewByName("mr_bind_password_et");
        mPasswordLl = findViewByName("mr_bind_password_ll");
        mLoadingPb = findViewByName("mr_bind_loading_pb");
        mMsgTv = (TextView) findViewByName("mr_bind_msg_tv");
        mCodeCountDown = new MrCodeCountDown((Button) findViewByName("mr_bind_get_code_btn"));

        mBindPresent = new MrBindPresent(activity);
        // Attached so that code and bind results reach this dialog; both onClose and the task 32
        // success detach it again.
        mBindPresent.attachView(this);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClose();
            }
        });
        findViewByName("mr_bind_close_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        findViewByName("mr_bind_get_code_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireCode();
            }
        });
        findViewByName("mr_bind_confirm_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    /**
     * 隐藏密码行，绑定时发送本地保存的密码
     */
    public void setEditPasswordGone() {
        mPasswordGone = true;
        mPasswordLl.setVisibility(View.GONE);
    }

    private void requireCode() {
        // Ignores taps while a request is running, so repeated taps send only one code request.
        if (mLoading) {
            return;
        }
        String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入手机号");
            return;
        }
        showMsg(null);
        mBindPresent.doRequireCode(phone);
    }

    private void bind() {
        if (mLoading) {
            return;
        }
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        // When the row is hidden, the saved password is used and its empty check is skipped, so a
        // null value is turned into "" in the doBind call below.
        String password = mPasswordGone ? SharedPreferenceUtil.getPassword(mActivity) : mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showMsg("请输入验证码");
            return;
        }
        if (!mPasswordGone && TextUtils.isEmpty(password)) {
            showMsg("请输入密码");
            return;
        }
        showMsg(null);
        mBindPresent.doBind(phone, code, password == null ? "" : password);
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
        // Only a successful task 31 starts the 60-second lock on the get-code button.
        if (task == 31) {
            mCodeCountDown.begin();
        } else if (task == 32) {
            // mFinished is set and the presenter detached before dismiss and onSuccess, so a late
            // response or a close cannot report a second time.
            mFinished = true;
            mBindPresent.detachView(this);
            dismiss();
            if (mCallback != null) {
                mCallback.onSuccess((ResponseBindData) data);
            }
        }
    }

    @Override
    public void onPresentError(int task, MrError error) {
        if (mFinished) {
            return;
        }
        String msg = error == null ? null : error.getMsg();
        // e.g. an error with an empty message shows "请求失败，请稍后重试"; the dialog stays open so the
        // user can retry.
        showMsg(TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticks when the dialog stops, so the timer no longer updates the button's
        // label.
        mCodeCountDown.cancel();
    }

    /**
     * 关闭按钮、返回键或 cancel()：只回调一次
     */
    private void onClose() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mBindPresent.detachView(this);
        // Both pending requests are cancelled after detaching, so no result comes back for a
        // dialog the user has closed.
        mBindPresent.cancelTask(31);
        mBindPresent.cancelTask(32);
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
    }

    private void showMsg(String msg) {
        mMsgTv.setText(msg);
        // Empty text hides the message line, so showMsg(null) before each request clears any old
        // error.
        mMsgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Builds the content of the anti-addiction dialog: a plain notice, or the notice plus a real-name
 * form, chosen by the LayoutState passed in. initViews sets the title and message and picks which
 * leave control to show. submit checks the two fields, reads the saved user id and username, and
 * hands them to MrRealnamePresent. A success from the presenter closes the host dialog, and an
 * error shows a message inside the form.
 */
package com.callaren.sdk.view.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callaren.sdk.dialog.MrBaseDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.realname.MrRealnamePresent;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

/**
 * 防沉迷弹窗的内容：防沉迷提示，或加上实名认证表单
 */
public class MrAntiAddictionLayout extends FrameLayout implements MrBaseView {

    /**
     * 弹窗类型：防沉迷提示，或实名认证
     */
    public enum AntiState {
        /**
         * ANTI shows only the notice, while ANTI_REALNAME also shows the name and ID-card fields.
         */
        ANTI, ANTI_REALNAME
    }

    /**
     * 一次弹窗的内容
     */
    public static class LayoutState {
        private final AntiState state;
        // 防沉迷提示可返回游戏
        private final boolean hasExit;
        // 实名认证可关闭
        private final boolean hasExitRealname;
        private final String msg;

        public LayoutState(AntiState state, boolean hasExit, boolean hasExitRealname, String msg) {
            this.state = state;
            this.hasExit = hasExit;
            this.hasExitRealname = hasExitRealname;
            this.msg = msg;
        }

        public AntiState getState() {
            return state;
        }

        public boolean isHasExit() {
            return hasExit;
        }

        public boolean isHasExitRealname() {
            return hasExitRealname;
        }

        public String getMsg() {
            return msg;
        }
    }

    private final Dialog mHostDialog;
    private final MrRealnamePresent mRealnamePresent;
    private EditText mNameEt;
    private EditText mIdcardEt;
    private TextView mMsgTv;
    /**
     * Set while a request is in flight, so repeated taps on submit send one request; both result
     * callbacks clear it.
     */
    private boolean mSubmitting;

    /**
     * @param hostDialog 承载本布局的弹窗，返回或认证成功时关闭它
     */
    public MrAntiAddictionLayout(Context context, Dialog hostDialog, LayoutState layoutState) {
        super(context);
        mHostDialog = hostDialog;
        // Created once per layout and reused for every submit.
        mRealnamePresent = new MrRealnamePresent(context);
        LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutIdentifier(context, "mr_anti_addiction_layout"), this, true);
        initViews(layoutState);
    }

    private void initViews(LayoutState layoutState) {
        boolean realname = layoutState.getState() == AntiState.ANTI_REALNAME;
        ((TextView) find("mr_anti_title_tv")).setText(realname ? "实名认证" : "防沉迷提示");
        ((TextView) find("mr_anti_notice_tv")).setText(layoutState.getMsg());
        mNameEt = (EditText) find("mr_anti_realname_name_et");
        mIdcardEt = (EditText) find("mr_anti_realname_idcard_et");
        mMsgTv = (TextView) find("mr_anti_msg_tv");

        View exitBtn = find("mr_anti_exit_btn");
        View quitBtn = find("mr_anti_quit_game_btn");
        View closeIv = find("mr_anti_realname_close_iv");
        View realnameLl = find("mr_anti_realname_ll");
        // One flag decides whether the user may leave, read from the field for the current mode:
        // hasExitRealname for the form, hasExit for the plain notice.
        boolean canLeave = realname ? layoutState.isHasExitRealname() : layoutState.isHasExit();
        realnameLl.setVisibility(realname ? VISIBLE : GONE);
        // Exactly one leave control ends up visible. The close icon shows for the form when
        // leaving is allowed, the exit button for the notice when leaving is allowed, and the quit
        // button when leaving is not allowed. For example, ANTI with hasExit false shows only the
        // quit button.
        closeIv.setVisibility(realname && canLeave ? VISIBLE : GONE);
        exitBtn.setVisibility(!realname && canLeave ? VISIBLE : GONE);
        // 不能返回时只能退出游戏
        quitBtn.setVisibility(canLeave ? GONE : VISIBLE);

        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        exitBtn.setOnClickListener(closeListener);
        closeIv.setOnClickListener(closeListener);
        quitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the process is killed; exitGameProcess also
                // finishes the Activity found from this view's context.
                close();
                MrAppUtil.exitGameProcess(MrBaseDialog.findActivity(getContext()));
            }
        });
        find("mr_anti_realname_submit_btn").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (mSubmitting) {
            return;
        }
        // Both values are trimmed, so input made only of spaces counts as empty.
        String name = mNameEt.getText().toString().trim();
        String idcard = mIdcardEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showMsg("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            showMsg("请输入身份证号码");
            return;
        }
        // Clears an earlier error before the new request.
        showMsg(null);
        String uid = SharedPreferenceUtil.getUserId(getContext());
        String username = SharedPreferenceUtil.getUsername(getContext());
        // Set before the call, so a result delivered during the call still clears it.
        mSubmitting = true;
        mRealnamePresent.attachView(this);
        mRealnamePresent.doRealnameAuth(uid, username, idcard, name);
    }

    /**
     * The presenter stays attached, so a result arriving after the dialog closed still reaches
     * the view.
     */
    private void close() {
        if (mHostDialog != null) {
            mHostDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        mSubmitting = false;
        // Only closes the host dialog; no message is shown on success.
        close();
    }

    @Override
    public void onPresentError(int task, MrError error) {
        mSubmitting = false;
        String msg = error == null ? null : error.getMsg();
        // A null error or an empty message falls back to a generic failure text.
        showMsg(TextUtils.isEmpty(msg) ? "认证失败，请稍后重试" : msg);
    }

    private void showMsg(String msg) {
        mMsgTv.setText(msg);
        // A null or empty message hides the text view instead of leaving a blank line.
        mMsgTv.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
    }

    private View find(String idName) {
        // Searches only this layout's tree; an id name missing from the inflated layout yields
        // null.
        return ResourceUtil.findViewByName(this, idName);
    }
}

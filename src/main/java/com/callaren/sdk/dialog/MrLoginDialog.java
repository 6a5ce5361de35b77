/*
 * Implements the SDK login dialog: one window whose sections (account login, code login, account
 * and phone registration, password recovery, terms) are swapped by showPage. Five presenters send
 * the requests and answer through the MrBaseView callbacks, keyed by task number. Clicks are
 * routed by view tag through onViewClick, which checks the input and starts a request unless one
 * is already running. A successful login or a close sets mFinished, detaches and cancels every
 * presenter, dismisses the dialog and reports to the callback once. onLoadFinish then chains a
 * real-name check into an anti-addiction check and reports whether a blocking dialog was queued.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestUpdateLoginTimeData;
import com.callaren.sdk.entity.response.ResponseAntiData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.entity.response.ResponseRealnameStateData;
import com.callaren.sdk.entity.response.ResponseTermsData;
import com.callaren.sdk.model.realname.MrGetRealNameAntiStateModel;
import com.callaren.sdk.present.login.MrAccountRegisterPresent;
import com.callaren.sdk.present.login.MrFindPwdPresent2;
import com.callaren.sdk.present.login.MrLoginPresent;
import com.callaren.sdk.present.login.MrPhoneRegisterPresent;
import com.callaren.sdk.present.login.MrTermsPresent;
import com.callaren.sdk.present.realname.MrQueryRealnameStatePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;
import com.callaren.sdk.view.login.MrAntiAddictionLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 登录弹窗
 */
public class MrLoginDialog extends MrBaseDialog implements MrBaseView {

    /**
     * The page numbers are also indexes into the titles array in showPage, so they must stay 0 to
     * 5 in this order.
     */
    private static final int PAGE_ACCOUNT = 0;
    private static final int PAGE_PHONE = 1;
    private static final int PAGE_REGISTER_ACCOUNT = 2;
    private static final int PAGE_REGISTER_PHONE = 3;
    private static final int PAGE_FINDPWD = 4;
    private static final int PAGE_TERMS = 5;

    // 登录后未实名时实名弹窗上的提示
    private static final String REALNAME_NOTICE = "根据国家相关规定，网络游戏用户需使用有效身份证件进行实名认证，完成认证后即可进入游戏。";

    private final Activity mActivity;
    private final MrCallback<ResponseLoginData> mCallback;

    private MrLoginPresent mLoginPresent;
    private MrAccountRegisterPresent mAccountRegisterPresent;
    private MrPhoneRegisterPresent mPhoneRegisterPresent;
    private MrFindPwdPresent2 mFindPwdPresent;
    private MrTermsPresent mTermsPresent;

    // 已回调（成功或取消）后不再回调
    private boolean mFinished;
    /**
     * Set and cleared by showLoading/dismissLoading as presenters run; while true, onViewClick
     * starts no new request.
     */
    private boolean mLoading;
    /**
     * Set once a terms response has been shown, so later visits to the terms page reuse the loaded
     * WebView instead of querying again.
     */
    private boolean mTermsLoaded;
    private int mPage = PAGE_ACCOUNT;
    /**
     * Page to return to from the terms page; the terms link shows only on the login and register
     * pages, so this holds one of those four.
     */
    private int mPageBeforeTerms = PAGE_ACCOUNT;

    // 找回密码成功后用新密码登录
    private String mFindPwdPhone;
    private String mFindPwdPassword;

    private TextView mTitleTv;
    private ImageView mBackIv;
    private View mAccountLl;
    private View mPhoneLl;
    private View mLinksLl;
    private View mRegisterAccountLl;
    private View mRegisterPhoneLl;
    private View mFindPwdLl;
    private View mTermsLl;
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private ListView mAccountsLv;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mSwitchTv;
    private EditText mRegisterAccountEt;
    private EditText mRegisterPasswordEt;
    private EditText mRegisterPhoneEt;
    private EditText mRegisterCodeEt;
    private EditText mRegisterPhonePasswordEt;
    private TextView mRegisterSwitchTv;
    private EditText mFindPwdPhoneEt;
    private EditText mFindPwdCodeEt;
    private EditText mFindPwdNewPasswordEt;
    private TextView mTermsTitleTv;
    private WebView mTermsWebView;
    private TextView mLoginTermsTv;
    private View mLoadingPb;
    private TextView mMsgTv;

    /**
     * One countdown per get-code button, so each page's button is locked only by the success of
     * its own code request.
     */
    private MrCodeCountDown mLoginCodeCountDown;
    private MrCodeCountDown mRegisterCodeCountDown;
    private MrCodeCountDown mFindPwdCodeCountDown;

    /**
     * @param callback 登录结果，可为 null（只调用 onLoadFinish 时）
     */
    public MrLoginDialog(Activity activity, MrCallback<ResponseLoginData> callback) {
        super(activity);
        this.mActivity = activity;
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout("mr_login_dialog");
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClose();
            }
        });

        // Because the presenters are created here and not in the constructor, releasePresenters
        // and onStop both check for null.
        mLoginPresent = new MrLoginPresent(mActivity);
        mAccountRegisterPresent = new MrAccountRegisterPresent(mActivity);
        mPhoneRegisterPresent = new MrPhoneRegisterPresent(mActivity);
        mFindPwdPresent = new MrFindPwdPresent2(mActivity);
        mTermsPresent = new MrTermsPresent(mActivity);
        mLoginPresent.attachView(this);
        mAccountRegisterPresent.attachView(this);
        mPhoneRegisterPresent.attachView(this);
        mFindPwdPresent.attachView(this);
        mTermsPresent.attachView(this);

        // Views must be looked up before fillLastAccount writes into the account fields and before
        // showPage toggles their visibility.
        initViews();
        fillLastAccount();
        showPage(PAGE_ACCOUNT);
    }

    private void initViews() {
        mTitleTv = (TextView) findViewByName("mr_login_title_tv");
        mBackIv = (ImageView) findViewByName("mr_login_back_iv");
        mAccountLl = findViewByName("mr_login_account_ll");
        mPhoneLl = findViewByName("mr_login_phone_ll");
        mLinksLl = findViewByName("mr_login_links_ll");
        mRegisterAccountLl = findViewByName("mr_register_account_ll");
        mRegisterPhoneLl = findViewByName("mr_register_phone_ll");
        mFindPwdLl = findViewByName("mr_findpwd_ll");
        mTermsLl = findViewByName("mr_terms_ll");
        mAccountEt = (EditText) findViewByName("mr_login_account_et");
        mPasswordEt = (EditText) findViewByName("mr_login_password_et");
        mAccountsLv = (ListView) findViewByName("mr_login_accounts_lv");
        mPhoneEt = (EditText) findViewByName("mr_login_phone_et");
        mCodeEt = (EditText) findViewByName("mr_login_code_et");
        mSwitchTv = (TextView) findViewByName("mr_login_switch_tv");
        mRegisterAccountEt = (EditText) findViewByName("mr_register_account_et");
        mRegisterPasswordEt = (EditText) findViewByName("mr_register_password_et");
        mRegisterPhoneEt = (EditText) findViewByName("mr_register_phone_et");
        mRegisterCodeEt = (EditText) findViewByName("mr_register_code_et");
        mRegisterPhonePasswordEt = (EditText) findViewByName("mr_register_phone_password_et");
        mRegisterSwitchTv = (TextView) findViewByName("mr_register_switch_tv");
        mFindPwdPhoneEt = (EditText) findViewByName("mr_findpwd_phone_et");
        mFindPwdCodeEt = (EditText) findViewByName("mr_findpwd_code_et");
        mFindPwdNewPasswordEt = (EditText) findViewByName("mr_findpwd_new_password_et");
        mTermsTitleTv = (TextView) findViewByName("mr_terms_title_tv");
        mTermsWebView = (WebView) findViewByName("mr_terms_webview");
        mLoginTermsTv = (TextView) findViewByName("mr_login_terms_tv");
        mLoadingPb = findViewByName("mr_login_loading_pb");
        mMsgTv = (TextView) findViewByName("mr_login_msg_tv");

        // A plain WebViewClient keeps the links in the terms page loading inside this WebView.
        mTermsWebView.setWebViewClient(new WebViewClient());
        mLoginCodeCountDown = new MrCodeCountDown((Button) findViewByName("mr_login_get_code_btn"));
        mRegisterCodeCountDown = new MrCodeCountDown((Button) findViewByName("mr_register_get_code_btn"));
        mFindPwdCodeCountDown = new MrCodeCountDown((Button) findViewByName("mr_findpwd_get_code_btn"));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        // Each name is stored as its view's tag, and onViewClick compares that tag, so a name
        // added here needs a matching branch there.
        String[] clickable = {"mr_login_close_iv", "mr_login_back_iv", "mr_login_account_more_iv",
                "mr_login_btn", "mr_login_guest_btn", "mr_login_get_code_btn", "mr_login_phone_btn",
                "mr_login_switch_tv", "mr_login_register_tv", "mr_login_forget_tv", "mr_register_btn",
                "mr_register_get_code_btn", "mr_register_phone_btn", "mr_register_switch_tv",
                "mr_findpwd_get_code_btn", "mr_findpwd_confirm_btn", "mr_login_terms_tv"};
        for (String name : clickable) {
            View view = findViewByName(name);
            view.setTag(name);
            view.setOnClickListener(clickListener);
        }
    }

    private void onViewClick(View v) {
        // The navigation branches below return before the mLoading check, so switching pages and
        // closing still work while a request runs.
        String name = (String) v.getTag();
        if ("mr_login_close_iv".equals(name)) {
            onClose();
            return;
        }
        if ("mr_login_back_iv".equals(name)) {
            // The back icon is hidden on the two login pages, so this runs from register, recovery
            // or terms: terms goes back to the page it was opened from, the others go to account
            // login.
            showPage(mPage == PAGE_TERMS ? mPageBeforeTerms : PAGE_ACCOUNT);
            return;
        }
        if ("mr_login_account_more_iv".equals(name)) {
            toggleAccounts();
            return;
        }
        if ("mr_login_switch_tv".equals(name)) {
            showPage(mPage == PAGE_ACCOUNT ? PAGE_PHONE : PAGE_ACCOUNT);
            return;
        }
        if ("mr_login_register_tv".equals(name)) {
            showPage(PAGE_REGISTER_ACCOUNT);
            return;
        }
        if ("mr_register_switch_tv".equals(name)) {
            showPage(mPage == PAGE_REGISTER_ACCOUNT ? PAGE_REGISTER_PHONE : PAGE_REGISTER_ACCOUNT);
            return;
        }
        if ("mr_login_forget_tv".equals(name)) {
            showPage(PAGE_FINDPWD);
            return;
        }
        if ("mr_login_terms_tv".equals(name)) {
            mPageBeforeTerms = mPage;
            showPage(PAGE_TERMS);
            // If another request is running, the terms query is skipped; mTermsLoaded stays false,
            // so the next tap on the link tries again.
            if (!mTermsLoaded && !mLoading) {
                mTermsPresent.queryTermsInfo();
            }
            return;
        }
        // 以下都是网络请求，请求进行中不重复发送
        if (mLoading) {
            return;
        }
        // Clears the last message before validating; checkNotEmpty stops the && chain at the first
        // empty field, e.g. an empty account and password shows only "请输入账号".
        clearMsg();
        if ("mr_login_btn".equals(name)) {
            String account = trimmed(mAccountEt);
            // Passwords are taken as raw text, so spaces are sent as typed, while accounts, phones
            // and codes are trimmed.
            String password = raw(mPasswordEt);
            if (checkNotEmpty(account, "请输入账号") && checkNotEmpty(password, "请输入密码")) {
                mLoginPresent.login(account, password);
            }
        } else if ("mr_login_guest_btn".equals(name)) {
            mLoginPresent.guestLogin();
        } else if ("mr_login_get_code_btn".equals(name)) {
            String phone = trimmed(mPhoneEt);
            if (checkNotEmpty(phone, "请输入手机号")) {
                mLoginPresent.doRequireCode(phone);
            }
        } else if ("mr_login_phone_btn".equals(name)) {
            String phone = trimmed(mPhoneEt);
            String code = trimmed(mCodeEt);
            if (checkNotEmpty(phone, "请输入手机号") && checkNotEmpty(code, "请输入验证码")) {
                mLoginPresent.freeLogin(phone, code);
            }
        } else if ("mr_register_btn".equals(name)) {
            String account = trimmed(mRegisterAccountEt);
            String password = raw(mRegisterPasswordEt);
            if (checkNotEmpty(account, "请输入账号") && checkNotEmpty(password, "请输入密码")) {
                mAccountRegisterPresent.register(account, password);
            }
        } else if ("mr_register_get_code_btn".equals(name)) {
            String phone = trimmed(mRegisterPhoneEt);
            if (checkNotEmpty(phone, "请输入手机号")) {
                mPhoneRegisterPresent.doRequireCode(phone);
            }
        } else if ("mr_register_phone_btn".equals(name)) {
            String phone = trimmed(mRegisterPhoneEt);
            String code = trimmed(mRegisterCodeEt);
            String password = raw(mRegisterPhonePasswordEt);
            if (checkNotEmpty(phone, "请输入手机号") && checkNotEmpty(code, "请输入验证码")
                    && checkNotEmpty(password, "请输入密码")) {
                // The argument order here is phone, password, code, unlike doFindPwd below, which
                // takes phone, code, password.
                mPhoneRegisterPresent.doRegsiter(phone, password, code);
            }
        } else if ("mr_findpwd_get_code_btn".equals(name)) {
            String phone = trimmed(mFindPwdPhoneEt);
            if (checkNotEmpty(phone, "请输入手机号")) {
                mFindPwdPresent.doRequirePwdCode(phone);
            }
        } else if ("mr_findpwd_confirm_btn".equals(name)) {
            String phone = trimmed(mFindPwdPhoneEt);
            String code = trimmed(mFindPwdCodeEt);
            String password = raw(mFindPwdNewPasswordEt);
            if (checkNotEmpty(phone, "请输入手机号") && checkNotEmpty(code, "请输入验证码")
                    && checkNotEmpty(password, "请输入新密码")) {
                // The phone and password are kept for the task 12 success, which logs in with them
                // even if the fields are edited in the meantime.
                mFindPwdPhone = phone;
                mFindPwdPassword = password;
                mFindPwdPresent.doFindPwd(phone, code, password);
            }
        }
    }

    private void showPage(int page) {
        // Shows only this page's section; the back icon appears off the login pages, and the
        // saved-account list always collapses on a page change.
        mPage = page;
        boolean loginPage = page == PAGE_ACCOUNT || page == PAGE_PHONE;
        boolean registerPage = page == PAGE_REGISTER_ACCOUNT || page == PAGE_REGISTER_PHONE;
        setShown(mAccountLl, page == PAGE_ACCOUNT);
        setShown(mPhoneLl, page == PAGE_PHONE);
        setShown(mRegisterAccountLl, page == PAGE_REGISTER_ACCOUNT);
        setShown(mRegisterPhoneLl, page == PAGE_REGISTER_PHONE);
        setShown(mFindPwdLl, page == PAGE_FINDPWD);
        setShown(mTermsLl, page == PAGE_TERMS);
        setShown(mLinksLl, loginPage);
        setShown(mRegisterSwitchTv, registerPage);
        setShown(mLoginTermsTv, loginPage || registerPage);
        setShown(mBackIv, !loginPage);
        setShown(mAccountsLv, false);
        // e.g. on PAGE_PHONE the switch link reads "账号密码登录", and tapping it makes onViewClick
        // switch back to PAGE_ACCOUNT.
        mSwitchTv.setText(page == PAGE_PHONE ? "账号密码登录" : "验证码登录");
        mRegisterSwitchTv.setText(page == PAGE_REGISTER_PHONE ? "账号注册" : "手机号注册");
        String[] titles = {"账号登录", "验证码登录", "账号注册", "手机号注册", "找回密码", "用户协议"};
        mTitleTv.setText(titles[page]);
        clearMsg();
    }

    /**
     * 默认填入上次登录的账号（绑定手机的账号以手机号保存）
     */
    private void fillLastAccount() {
        Map<String, String> accounts = SharedPreferenceUtil.getAccountsMap(mActivity);
        // The saved phone number is used when it is a key of the saved accounts; otherwise the
        // username is tried, and if neither is saved the fields stay empty.
        String last = SharedPreferenceUtil.getPhoneNum(mActivity);
        if (TextUtils.isEmpty(last) || !accounts.containsKey(last)) {
            last = SharedPreferenceUtil.getUsername(mActivity);
        }
        if (!TextUtils.isEmpty(last) && accounts.containsKey(last)) {
            mAccountEt.setText(last);
            mPasswordEt.setText(accounts.get(last));
        }
    }

    /**
     * 展开 / 收起已保存账号的列表，点选后填入账号和密码
     */
    private void toggleAccounts() {
        if (mAccountsLv.getVisibility() == View.VISIBLE) {
            setShown(mAccountsLv, false);
            return;
        }
        // The map is read again on each opening; names are sorted in String order, and the click
        // listener uses the same list, so each position matches the row shown.
        final Map<String, String> accounts = SharedPreferenceUtil.getAccountsMap(mActivity);
        if (accounts.isEmpty()) {
            showMsg("没有已保存的账号");
            return;
        }
        final List<String> names = new ArrayList<String>(accounts.keySet());
        Collections.sort(names);
        mAccountsLv.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        mAccountsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                mAccountEt.setText(name);
                mPasswordEt.setText(accounts.get(name));
                setShown(mAccountsLv, false);
            }
        });
        clearMsg();
        setShown(mAccountsLv, true);
    }

    @Override
    public void showLoading() {
        mLoading = true;
        setShown(mLoadingPb, true);
    }

    @Override
    public void dismissLoading() {
        mLoading = false;
        setShown(mLoadingPb, false);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        if (mFinished) {
            return;
        }
        // The task number decides the reaction: 4, 21 and 11 start the countdown on the login,
        // register and recovery code buttons, and 2, 3 and 22 end as a login.
        switch (task) {
            case 1:
                // 账号登录、账号注册和用户协议都以 1 回调
                if (data instanceof ResponseTermsData) {
                    showTerms((ResponseTermsData) data);
                } else {
                    onLoginSuccess(data);
                }
                break;
            case 2:
            case 3:
            case 22:
                onLoginSuccess(data);
                break;
            case 4:
                mLoginCodeCountDown.begin();
                break;
            case 21:
                mRegisterCodeCountDown.begin();
                break;
            case 11:
                mFindPwdCodeCountDown.begin();
                break;
            case 12:
                // 密码已重置，用新密码登录
                mLoginPresent.login(mFindPwdPhone, mFindPwdPassword);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPresentError(int task, MrError error) {
        if (mFinished) {
            return;
        }
        // A null error or an empty message falls back to a generic retry text; the error shows on
        // the current page and the dialog stays open.
        String msg = error == null ? null : error.getMsg();
        if (TextUtils.isEmpty(msg)) {
            msg = "请求失败，请稍后重试";
        }
        showMsg(msg);
    }

    private void showTerms(ResponseTermsData data) {
        // The terms count as loaded even when the URL is empty; then only the title is set, and
        // the query is not repeated.
        mTermsLoaded = true;
        mTermsTitleTv.setText(data.getTitle());
        if (!TextUtils.isEmpty(data.getUrl())) {
            mTermsWebView.loadUrl(data.getUrl());
        }
    }

    private void onLoginSuccess(ResponseData data) {
        // mFinished is set first, so any later response or close is ignored; data must be a
        // ResponseLoginData for the cast below.
        mFinished = true;
        releasePresenters();
        dismiss();
        if (mCallback != null) {
            mCallback.onSuccess((ResponseLoginData) data);
        }
    }

    /**
     * 关闭按钮、返回键或 cancel()：取消登录，只回调一次
     */
    private void onClose() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        releasePresenters();
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
    }

    /**
     * The back key goes through onClose instead of the default cancel, so CANCEL_ERROR is reported
     * once.
     */
    @Override
    public void onBackPressed() {
        onClose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All three countdowns are created together in initViews, so this one check covers the
        // case where onCreate never ran.
        if (mLoginCodeCountDown != null) {
            mLoginCodeCountDown.cancel();
            mRegisterCodeCountDown.cancel();
            mFindPwdCodeCountDown.cancel();
        }
    }

    /**
     * 先解除 view 再取消未完成的请求，此后不会再有回调
     */
    private void releasePresenters() {
        // The presenters exist only after onCreate, and all five are created together, so one null
        // check covers them all.
        if (mLoginPresent == null) {
            return;
        }
        mLoginPresent.detachView(this);
        mAccountRegisterPresent.detachView(this);
        mPhoneRegisterPresent.detachView(this);
        mFindPwdPresent.detachView(this);
        mTermsPresent.detachView(this);
        // Cancels tasks 1 to 4 on the login presenter and each other presenter's own task numbers,
        // matching the tasks handled in onPresentSuccess.
        for (int task = 1; task <= 4; task++) {
            mLoginPresent.cancelTask(task);
        }
        mAccountRegisterPresent.cancelTask(1);
        mPhoneRegisterPresent.cancelTask(21);
        mPhoneRegisterPresent.cancelTask(22);
        mFindPwdPresent.cancelTask(11);
        mFindPwdPresent.cancelTask(12);
        mTermsPresent.cancelTask(1);
    }

    /**
     * 登录后的实名和防沉迷检查：有不能关闭的弹窗时回调 true
     */
    public void onLoadFinish(final MrCallback<Boolean> cb) {
        // uid and username are read from SharedPreferenceUtil at call time and passed to both the
        // real-name query and the anti-addiction query.
        final String uid = SharedPreferenceUtil.getUserId(mActivity);
        String username = SharedPreferenceUtil.getUsername(mActivity);
        MrQueryRealnameStatePresent realnamePresent = new MrQueryRealnameStatePresent(mActivity) {
            @Override
            public void onModelSuccess(ResponseData data) {
                // 状态为 0 时父类已把实名弹窗交给 DialogManager
                super.onModelSuccess(data);
                // State 0 means the blocking real-name dialog was queued, so cb gets true and the
                // anti-addiction check is skipped; any other state goes on to that check.
                if (((ResponseRealnameStateData) data).getState() == 0) {
                    cb.onSuccess(true);
                } else {
                    queryAntiState(uid, cb);
                }
            }

            @Override
            public void onModelFail(MrError error) {
                super.onModelFail(error);
                // Only an unreachable server fails the chain; other errors are logged by
                // isUnreachable, and the anti-addiction check still runs.
                if (isUnreachable(error)) {
                    cb.onFail(error);
                } else {
                    queryAntiState(uid, cb);
                }
            }
        };
        // The layout gets ANTI_REALNAME, two false flags and the notice; the dialog is attached
        // before the query so the presenter already holds it when the state comes back.
        MrAntiAddictionLayout.LayoutState state = new MrAntiAddictionLayout.LayoutState(
                MrAntiAddictionLayout.AntiState.ANTI_REALNAME, false, false, REALNAME_NOTICE);
        realnamePresent.attachDialog(new MrAntiAddictionDialog(mActivity, state));
        realnamePresent.doQueryRealnameState(MrQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, uid, username);
    }

    private void queryAntiState(String uid, final MrCallback<Boolean> cb) {
        RequestUpdateLoginTimeData requestData = new RequestUpdateLoginTimeData(mActivity, uid);
        new MrGetRealNameAntiStateModel(mActivity, null, requestData) {
            @Override
            public void onOpSuccess(ResponseData data) {
                // antiState 1~4 时父类已排队防沉迷弹窗
                super.onOpSuccess(data);
                // 只有不能离开的弹窗才暂停进入游戏：实名表单在 realState 2 时可关闭，防沉迷提示 4 可返回
                ResponseAntiData anti = (ResponseAntiData) data;
                int antiState = anti.getAntiState();
                // e.g. antiState 1 with realState 2 gives false, antiState 2 with realState 0
                // gives true, antiState 3 gives true, and 4 or any other value gives false.
                cb.onSuccess(antiState == 1 || antiState == 2 ? anti.getRealState() != 2 : antiState == 3);
            }

            @Override
            public void onOpFail(MrError error) {
                super.onOpFail(error);
                if (isUnreachable(error)) {
                    cb.onFail(error);
                } else {
                    // A failure other than an unreachable server does not hold up entry: cb gets
                    // false.
                    cb.onSuccess(false);
                }
            }
        }.executeTask();
    }

    /**
     * 没有连上服务器：返回为空，或返回的不是 JSON
     */
    private static boolean isUnreachable(MrError error) {
        // A null error counts as an empty response, which is unreachable, so the log line below
        // only runs with a non-null error.
        int code = error == null ? MrConstants.NULL_ERROR.getCode() : error.getCode();
        boolean unreachable = code == MrConstants.NULL_ERROR.getCode() || code == -1;
        if (!unreachable) {
            MrLogger.e("login check failed: " + error.getCode() + " " + error.getMsg());
        }
        return unreachable;
    }

    private boolean checkNotEmpty(String value, String msg) {
        if (TextUtils.isEmpty(value)) {
            showMsg(msg);
            return false;
        }
        return true;
    }

    /**
     * Always makes the message view visible, even for empty text; clearMsg is the call that hides
     * it.
     */
    private void showMsg(String msg) {
        mMsgTv.setText(msg);
        setShown(mMsgTv, true);
    }

    private void clearMsg() {
        mMsgTv.setText("");
        setShown(mMsgTv, false);
    }

    private static String trimmed(EditText editText) {
        return editText.getText().toString().trim();
    }

    private static String raw(EditText editText) {
        return editText.getText().toString();
    }

    private static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}

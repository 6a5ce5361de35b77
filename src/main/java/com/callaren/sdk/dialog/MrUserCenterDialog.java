/*
 * Drives a tabbed user-center dialog that shows and edits the signed-in player's account, bound
 * phone, real-name status, messages, gift and customer-service entry. onCreate reads the cached
 * user id and username, attaches one presenter per feature to this dialog, then builds every page
 * and opens the account tab. Each tab click toggles page visibility and may start a request.
 * Results come back through onPresentSuccess and onPresentError, which dispatch on the task
 * constant. The shared mClosed flag, set in onStop, makes every late callback and background job
 * drop its result instead of touching views of a closed dialog.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrMessageEntity;
import com.callaren.sdk.entity.request.RequestAccountInfoData;
import com.callaren.sdk.entity.request.RequestQQVipData;
import com.callaren.sdk.entity.response.ResponeWxCodeData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseGetBindPhoneData;
import com.callaren.sdk.entity.response.ResponseInitData;
import com.callaren.sdk.entity.response.ResponseMessageDetailData;
import com.callaren.sdk.entity.response.ResponseMessageListData;
import com.callaren.sdk.entity.response.ResponseQQVipData;
import com.callaren.sdk.entity.response.ResponseQueryUserInfoData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrWxBitmapDBHandler;
import com.callaren.sdk.model.gift.MrQQVipModel;
import com.callaren.sdk.model.userinfo.MrQueryAccountInfoModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.present.bind.MrBindPhonePresent;
import com.callaren.sdk.present.bind.MrGetBindPhonePresent;
import com.callaren.sdk.present.loading.MrQueryUserDetailInfoPresent;
import com.callaren.sdk.present.message.MrMessagePresent;
import com.callaren.sdk.present.realname.MrQueryRealnameStatePresent;
import com.callaren.sdk.present.realname.MrRealnamePresent;
import com.callaren.sdk.utils.IoUtil;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户中心，由悬浮球打开
 */
public class MrUserCenterDialog extends MrBaseDialog implements MrBaseView {

    private static final String TAB_ACCOUNT = "account";
    private static final String TAB_BIND_PHONE = "bind_phone";
    private static final String TAB_REALNAME = "realname";
    private static final String TAB_MESSAGE = "message";
    private static final String TAB_GIFT = "gift";
    private static final String TAB_SERVICE = "service";
    /**
     * The order of this array fixes the order in which tab listeners are bound and tabs are
     * recoloured. Each entry is also spliced into view names, so "message" maps to
     * mr_uc_tab_message and mr_uc_message_page; renaming an entry needs matching layout ids.
     */
    private static final String[] TABS = {TAB_ACCOUNT, TAB_BIND_PHONE, TAB_REALNAME, TAB_MESSAGE, TAB_GIFT, TAB_SERVICE};

    /**
     * Task id handled in onPresentSuccess for the real-name submission; its value shares the
     * switch with the presenter task constants.
     */
    private static final int TASK_REALNAME = 0;

    private Activity mAct;
    private String mUid;
    private String mUsername;
    /**
     * Set once in onStop and never cleared; presenter callbacks, GiftPresent and the wx-code
     * worker thread check it before touching views.
     */
    private boolean mClosed;

    private MrQueryUserDetailInfoPresent mUserDetailPresent;
    private MrQueryUserDetailInfoPresent mWxCodePresent;
    private MrGetBindPhonePresent mGetBindPhonePresent;
    private MrBindPhonePresent mBindPhonePresent;
    private MrQueryRealnameStatePresent mRealnameStatePresent;
    private MrRealnamePresent mRealnamePresent;
    private MrMessagePresent mMessagePresent;

    private TextView mMsgTv;
    private View mLoadingPb;
    // 账号
    private TextView mUsernameTv;
    private TextView mPhoneTv;
    private ImageView mWxCodeIv;
    private View mWxCodeLayout;
    // 绑定手机
    private EditText mBindPhoneEt;
    private EditText mBindCodeEt;
    private Button mBindGetCodeBtn;
    private MrCodeCountDown mCodeCountDown;
    /**
     * Phone number captured when the bind request is sent, so the success handler saves that
     * number even if the input field is edited while the request is in flight.
     */
    private String mBindingPhone;
    // 实名
    private View mRealnameFormLayout;
    private View mRealnameResultLayout;
    private EditText mRealnameNameEt;
    private EditText mRealnameIdcardEt;
    private TextView mRealnameStateTv;
    private TextView mRealnameNameTv;
    private TextView mRealnameIdcardTv;
    private View mRealnameRetryBtn;
    // 消息
    private ListView mMessageLv;
    private TextView mMessageEmptyTv;
    private View mMessageDetailLayout;
    private TextView mMessageTitleTv;
    private TextView mMessageTimeTv;
    private TextView mMessageContentTv;
    private MessageAdapter mMessageAdapter;

    public MrUserCenterDialog(Activity act) {
        super(act);
        this.mAct = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenters are attached before initViews and selectTab because selectTab(TAB_ACCOUNT)
        // immediately fires account requests whose callbacks land on this view.
        super.onCreate(savedInstanceState);
        setContentLayout("mr_user_center_dialog");
        setCanceledOnTouchOutside(false);

        mUid = DataCacheHandler.getUserId();
        mUsername = SharedPreferenceUtil.getUsername(mAct);

        // Two separate detail-info presenters report here, one for user details and one for the
        // WeChat code; onPresentSuccess tells them apart by task constant.
        mUserDetailPresent = new MrQueryUserDetailInfoPresent(mAct);
        mUserDetailPresent.attachView(this);
        mWxCodePresent = new MrQueryUserDetailInfoPresent(mAct);
        mWxCodePresent.attachView(this);
        mGetBindPhonePresent = new MrGetBindPhonePresent(mAct);
        mGetBindPhonePresent.attachView(this);
        mBindPhonePresent = new MrBindPhonePresent(mAct);
        mBindPhonePresent.attachView(this);
        mRealnameStatePresent = new MrQueryRealnameStatePresent(mAct);
        mRealnameStatePresent.attachDialog(this);
        mRealnamePresent = new MrRealnamePresent(mAct);
        mRealnamePresent.attachView(this);
        mMessagePresent = new MrMessagePresent(mAct);
        mMessagePresent.attachView(this);

        initViews();
        selectTab(TAB_ACCOUNT);
    }

    private void initViews() {
        mMsgTv = (TextView) findViewByName("mr_uc_msg_tv");
        mLoadingPb = findViewByName("mr_uc_loading_pb");
        findViewByName("mr_uc_close_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The loop variable is final so each anonymous listener captures its own tab key.
        for (final String tab : TABS) {
            findViewByName("mr_uc_tab_" + tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        // 礼包页签只在 init 的礼包开关打开时显示；客服页签只在开启七鱼客服时显示
        ResponseInitData initData = DataCacheHandler.getResponseInitData();
        // The gift tab is shown only when init data exists and its gift switch equals 1; a missing
        // init response hides it.
        boolean giftOpen = initData != null && initData.getIsGiftOpen() == 1;
        findViewByName("mr_uc_tab_gift").setVisibility(giftOpen ? View.VISIBLE : View.GONE);
        // The comparison is exact and case-sensitive, so only the metadata value "True" shows the
        // service tab; null or "true" hides it.
        boolean serviceOpen = "True".equals(MetadataHelper.getMrShowCustomerService(mAct));
        findViewByName("mr_uc_tab_service").setVisibility(serviceOpen ? View.VISIBLE : View.GONE);

        initAccountPage();
        initBindPhonePage();
        initRealnamePage();
        initMessagePage();

        findViewByName("mr_uc_gift_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQQVipGift();
            }
        });
        findViewByName("mr_uc_service_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询累计充值后由 MrQueryAccountInfoModel 打开客服窗口
                new MrQueryAccountInfoModel(mAct, null, new RequestAccountInfoData(mAct, mUid)).executeTask();
            }
        });
    }

    /**
     * Clears any old status message, then for every tab recolours the tab label and shows only the
     * matching page. Only the account, real-name and message tabs start a load; bind-phone, gift
     * and service pages are static until their buttons are pressed. Reselecting a loading tab
     * repeats its requests.
     */
    private void selectTab(String selected) {
        showMsg("");
        for (String tab : TABS) {
            boolean isSelected = tab.equals(selected);
            TextView tabView = (TextView) findViewByName("mr_uc_tab_" + tab);
            tabView.setBackgroundColor(isSelected ? Color.parseColor("#FF7A00") : Color.parseColor("#EEEEEE"));
            tabView.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#333333"));
            findViewByName("mr_uc_" + tab + "_page").setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        if (TAB_ACCOUNT.equals(selected)) {
            loadAccount();
        } else if (TAB_REALNAME.equals(selected)) {
            loadRealnameState();
        } else if (TAB_MESSAGE.equals(selected)) {
            loadMessageList();
        }
    }

    // ---------------------------------------------------------------- 账号

    private void initAccountPage() {
        mUsernameTv = (TextView) findViewByName("mr_uc_username_tv");
        mPhoneTv = (TextView) findViewByName("mr_uc_phone_tv");
        mWxCodeIv = (ImageView) findViewByName("mr_uc_wx_code_iv");
        mWxCodeLayout = findViewByName("mr_uc_wx_code_ll");
        mPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the stored number in SharedPreferences, not the label text, so the tap
                // jumps to the bind tab only when no phone is saved locally.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getPhoneNum(mAct))) {
                    selectTab(TAB_BIND_PHONE);
                }
            }
        });
        findViewByName("mr_uc_logout_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Shows local values at once, with an empty username rendered as 游客, then lets the server
     * replies overwrite them. The detail query needs a username and the bind-phone query needs a
     * uid; either is skipped when empty.
     */
    private void loadAccount() {
        mUsernameTv.setText(TextUtils.isEmpty(mUsername) ? "游客" : mUsername);
        showPhone(SharedPreferenceUtil.getPhoneNum(mAct));
        if (!TextUtils.isEmpty(mUsername)) {
            mUserDetailPresent.queryUserDetailInfo(mUsername);
        }
        if (!TextUtils.isEmpty(mUid)) {
            mGetBindPhonePresent.doGetBindPhone(mUid);
        }
        loadWxCode();
    }

    private void showPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mPhoneTv.setText("未绑定(点击绑定)");
        } else {
            mPhoneTv.setText(maskPhone(phone));
        }
    }

    /**
     * 微信公众号二维码: 先取缓存，没有时向服务器查询
     */
    private void loadWxCode() {
        // Without a uid there is nothing to look up or cache by, so the QR block is hidden.
        if (TextUtils.isEmpty(mUid)) {
            mWxCodeLayout.setVisibility(View.GONE);
            return;
        }
        // A failing cache read is only logged; cached stays null and the code falls through to the
        // server query.
        String cached = null;
        try {
            cached = new MrWxBitmapDBHandler(mAct).getColumnBitmapString(mUid);
        } catch (Exception e) {
            MrLogger.e("read wx code cache failed : " + e.getMessage());
        }
        // A cached string that is not a decodable image makes showWxCode return false, so the
        // server is asked again rather than leaving the block blank.
        if (!TextUtils.isEmpty(cached) && showWxCode(cached)) {
            return;
        }
        mWxCodePresent.queryUserWXCode(mUid);
    }

    /**
     * 二维码是图片地址或 base64，成功后写入缓存
     */
    private void onWxCodeImage(final String image) {
        // An empty image field from the server hides the block instead of starting the worker
        // thread.
        if (TextUtils.isEmpty(image)) {
            mWxCodeLayout.setVisibility(View.GONE);
            return;
        }
        // uid and the application context are copied before the thread starts, so the cache write
        // uses the id of this request and the worker holds the application context rather than the
        // Activity.
        final String uid = mUid;
        final Context appCtx = mAct.getApplicationContext();
        // Runs off the UI thread because toBase64Image may download the image over the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String base64 = toBase64Image(image);
                if (!TextUtils.isEmpty(base64)) {
                    try {
                        // The string is cached whenever conversion succeeded, before it is known
                        // to decode as a bitmap.
                        new MrWxBitmapDBHandler(appCtx).insertBitmapString(uid, base64);
                    } catch (Exception e) {
                        MrLogger.e("cache wx code failed : " + e.getMessage());
                    }
                }
                // Views may only be touched on the UI thread, so the result is posted back to the
                // Activity.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The block is hidden when the dialog is still open and conversion failed
                        // or the bytes are not an image; on success showWxCode has already made it
                        // visible.
                        if (!mClosed && (TextUtils.isEmpty(base64) || !showWxCode(base64))) {
                            mWxCodeLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns base64 text from one of three forms: an http(s) URL is downloaded and encoded
     * without line breaks; text containing a data-URI marker keeps only what follows it; anything
     * else is returned trimmed as-is. A download failure returns null.
     */
    private static String toBase64Image(String image) {
        String value = image.trim();
        String lower = value.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            try {
                return Base64.encodeToString(IoUtil.download(value), Base64.NO_WRAP);
            } catch (IOException e) {
                MrLogger.e("download wx code failed : " + e.getMessage());
                return null;
            }
        }
        // Example: "data:image/png;base64,QUJD" yields "QUJD", since the cut starts after the
        // seven characters of "base64,".
        int index = value.indexOf("base64,");
        return index >= 0 ? value.substring(index + "base64,".length()) : value;
    }

    /**
     * Returns true only when the text decodes to a bitmap that is now shown; callers use false to
     * hide the block or to refetch.
     */
    private boolean showWxCode(String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, caught below as a
            // plain failure.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // BitmapFactory returns null when the bytes are valid base64 but not an image.
            if (bitmap == null) {
                return false;
            }
            mWxCodeIv.setImageBitmap(bitmap);
            mWxCodeLayout.setVisibility(View.VISIBLE);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The host's logout callback runs first and synchronously, receiving null because its type is
     * Void, then the dialog closes.
     */
    private void logout() {
        MrCallback<Void> logoutCallback = DataCacheHandler.getLogoutCallback();
        if (logoutCallback != null) {
            logoutCallback.onSuccess(null);
        }
        dismiss();
    }

    // ---------------------------------------------------------------- 绑定手机

    private void initBindPhonePage() {
        mBindPhoneEt = (EditText) findViewByName("mr_uc_bind_phone_et");
        mBindCodeEt = (EditText) findViewByName("mr_uc_bind_code_et");
        mBindGetCodeBtn = (Button) findViewByName("mr_uc_bind_get_code_btn");
        mCodeCountDown = new MrCodeCountDown(mBindGetCodeBtn);
        mBindGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mBindPhoneEt.getText().toString().trim();
                if (!isPhone(phone)) {
                    showMsg("请输入正确的手机号");
                    return;
                }
                showMsg("");
                // The button is disabled until the code request answers; the error path re-enables
                // it, and on success the countdown takes over.
                mBindGetCodeBtn.setEnabled(false);
                mBindPhonePresent.obtainPhoneCode(mUid, phone);
            }
        });
        findViewByName("mr_uc_bind_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mBindPhoneEt.getText().toString().trim();
                String code = mBindCodeEt.getText().toString().trim();
                if (!isPhone(phone)) {
                    showMsg("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showMsg("请输入验证码");
                    return;
                }
                showMsg("");
                mBindingPhone = phone;
                showLoading();
                mBindPhonePresent.doBindPhone(mUid, phone, code);
            }
        });
    }

    /**
     * Accepts exactly 11 digits starting with 1 after trimming, such as a number of the form 1
     * followed by ten digits; null, spaces, a plus sign or 12 digits all fail.
     */
    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    // ---------------------------------------------------------------- 实名认证

    private void initRealnamePage() {
        mRealnameFormLayout = findViewByName("mr_uc_realname_form_ll");
        mRealnameResultLayout = findViewByName("mr_uc_realname_result_ll");
        mRealnameNameEt = (EditText) findViewByName("mr_uc_realname_name_et");
        mRealnameIdcardEt = (EditText) findViewByName("mr_uc_realname_idcard_et");
        mRealnameStateTv = (TextView) findViewByName("mr_uc_realname_state_tv");
        mRealnameNameTv = (TextView) findViewByName("mr_uc_realname_name_tv");
        mRealnameIdcardTv = (TextView) findViewByName("mr_uc_realname_idcard_tv");
        mRealnameRetryBtn = findViewByName("mr_uc_realname_retry_btn");
        findViewByName("mr_uc_realname_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealname();
            }
        });
        mRealnameRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRealNameAuth();
            }
        });
    }

    /**
     * Both layouts stay hidden while the state query runs; one of the public show methods below
     * later picks the form or the result view.
     */
    private void loadRealnameState() {
        mRealnameFormLayout.setVisibility(View.GONE);
        mRealnameResultLayout.setVisibility(View.GONE);
        mRealnameStatePresent.doQueryRealnameState(
                MrQueryRealnameStatePresent.USERCENTER_QUERY_REALNAME_STATE_TASK, mUid, mUsername);
    }

    private void submitRealname() {
        String name = mRealnameNameEt.getText().toString().trim();
        String idcard = mRealnameIdcardEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showMsg("请输入真实姓名");
            return;
        }
        // Accepts 15 digits, or 17 digits followed by a digit or X in either case; 16 or 19
        // characters fail.
        if (!idcard.matches("^(\\d{15}|\\d{17}[0-9Xx])$")) {
            showMsg("请输入正确的身份证号");
            return;
        }
        showMsg("");
        showLoading();
        // The submit result arrives in onPresentSuccess as TASK_REALNAME, which reloads the state.
        mRealnamePresent.doRealnameAuth(mUid, mUsername, idcard, name);
    }

    /**
     * 未实名: 显示实名表单
     */
    public void showRealNameAuth() {
        // Returns quietly if called before initRealnamePage has bound the views.
        if (mRealnameFormLayout == null) {
            return;
        }
        mRealnameFormLayout.setVisibility(View.VISIBLE);
        mRealnameResultLayout.setVisibility(View.GONE);
    }

    /**
     * 已实名: 显示(打码后的)姓名和身份证号
     */
    public void showRealNameAuthSuccess(String realname, String idcard) {
        showRealnameResult("已完成实名认证", realname, idcard, false);
    }

    /**
     * 实名审核中
     */
    public void showRealNameAuthWaitFor(String realname, String idcard) {
        showRealnameResult("实名认证审核中，请耐心等待", realname, idcard, false);
    }

    /**
     * 实名未通过: 可重新认证
     */
    public void showRealNameAuthFail(String realname, String idcard) {
        showRealnameResult("实名认证未通过，请重新认证", realname, idcard, true);
    }

    /**
     * Shared by the success, pending and failed states: hides the form, shows the result panel
     * with masked name and id, and offers retry only when canRetry is true. The retry button calls
     * showRealNameAuth to bring the form back.
     */
    private void showRealnameResult(String state, String realname, String idcard, boolean canRetry) {
        if (mRealnameResultLayout == null) {
            return;
        }
        mRealnameFormLayout.setVisibility(View.GONE);
        mRealnameResultLayout.setVisibility(View.VISIBLE);
        mRealnameStateTv.setText(state);
        mRealnameNameTv.setText("姓名：" + maskName(realname));
        mRealnameIdcardTv.setText("身份证号：" + maskIdcard(idcard));
        mRealnameRetryBtn.setVisibility(canRetry ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- 消息

    private void initMessagePage() {
        mMessageLv = (ListView) findViewByName("mr_uc_message_lv");
        mMessageEmptyTv = (TextView) findViewByName("mr_uc_message_empty_tv");
        mMessageDetailLayout = findViewByName("mr_uc_message_detail_ll");
        mMessageTitleTv = (TextView) findViewByName("mr_uc_message_title_tv");
        mMessageTimeTv = (TextView) findViewByName("mr_uc_message_time_tv");
        mMessageContentTv = (TextView) findViewByName("mr_uc_message_content_tv");
        mMessageAdapter = new MessageAdapter();
        mMessageLv.setAdapter(mMessageAdapter);
        mMessageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to the adapter list because the ListView has no header
                // rows.
                MrMessageEntity entity = mMessageAdapter.getItem(position);
                showLoading();
                // The detail result comes back through the shared message presenter and is told
                // apart from a list result by its data type.
                mMessagePresent.getMessageDetail(mUid, entity.getId(), entity.getType());
            }
        });
        findViewByName("mr_uc_message_back_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessageList();
            }
        });
    }

    /**
     * Also serves as the back action from the detail view: it resets to the list view and
     * refetches, so the read-dots shown come from fresh server data.
     */
    private void loadMessageList() {
        mMessageDetailLayout.setVisibility(View.GONE);
        mMessageLv.setVisibility(View.VISIBLE);
        mMessageEmptyTv.setVisibility(View.GONE);
        showLoading();
        mMessagePresent.getMessageList(mUid);
    }

    /**
     * A null or empty list shows the empty label and hides the ListView; the adapter is still
     * cleared in both cases.
     */
    private void showMessageList(List<MrMessageEntity> list) {
        mMessageAdapter.setData(list);
        boolean empty = list == null || list.isEmpty();
        mMessageEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        mMessageLv.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void showMessageDetail(ResponseMessageDetailData data) {
        mMessageLv.setVisibility(View.GONE);
        mMessageEmptyTv.setVisibility(View.GONE);
        mMessageDetailLayout.setVisibility(View.VISIBLE);
        mMessageTitleTv.setText(data.getTitle());
        mMessageTimeTv.setText(formatTime(data.getCreateTime()));
        mMessageContentTv.setText(data.getContent());
        // 读过消息后更新悬浮球红点
        FloatingWindowManager.refreshMessageDot();
    }

    private class MessageAdapter extends BaseAdapter {
        /**
         * Owned by the adapter; setData copies entries in, so later changes to the caller's list
         * do not alter what is displayed.
         */
        private final List<MrMessageEntity> mData = new ArrayList<MrMessageEntity>();

        /**
         * Passing null empties the list; notifyDataSetChanged makes the ListView redraw with the
         * new count.
         */
        void setData(List<MrMessageEntity> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public MrMessageEntity getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the message id as the row id.
            return mData.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, and every field, including the unread dot, is rewritten so
            // no value from a previous message remains.
            if (view == null) {
                view = LayoutInflater.from(mAct).inflate(
                        ResourceUtil.getLayoutIdentifier(mAct, "mr_uc_message_item"), parent, false);
            }
            MrMessageEntity entity = mData.get(position);
            ((TextView) ResourceUtil.findViewByName(view, "mr_uc_message_item_title_tv")).setText(entity.getTitle());
            ((TextView) ResourceUtil.findViewByName(view, "mr_uc_message_item_digest_tv")).setText(entity.getDigest());
            ((TextView) ResourceUtil.findViewByName(view, "mr_uc_message_item_time_tv")).setText(formatTime(entity.getCreateTime()));
            // The dot shows only when the read flag is exactly 0; any other value hides it.
            ResourceUtil.findViewByName(view, "mr_uc_message_item_dot_iv")
                    .setVisibility(entity.getIsRead() == 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    // ---------------------------------------------------------------- 礼包

    /**
     * QQ 会员礼包: 用浏览器打开，并隐藏悬浮球
     */
    private void requestQQVipGift() {
        // RequestQQVipData 需要已上报的角色和 init 参数
        if (DataCacheHandler.getRoleEntity() == null || DataCacheHandler.getInitEntity() == null) {
            showMsg("请进入游戏角色后再领取礼包");
            return;
        }
        showMsg("");
        showLoading();
        // GiftPresent stands in as the model's presenter, routing its result straight back to this
        // dialog.
        new MrQQVipModel(new GiftPresent(), new RequestQQVipData(mAct)).executeTask();
    }

    /**
     * An empty URL means there is no gift to claim. The browser is launched first; only if that
     * succeeds is the QQ-VIP flag set, the floating ball hidden and the dialog closed. If no app
     * handles the URL, the dialog stays open with a message.
     */
    private void openGiftUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            showMsg("暂无可领取的礼包");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mAct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMsg("无法打开礼包页面");
            return;
        }
        DataCacheHandler.setIsOpenQQVip(true);
        FloatingWindowManager.hide();
        dismiss();
    }

    /**
     * Minimal presenter for the QQ-VIP model: attach, detach and cancel do nothing, and attachment
     * is reported from mClosed, so the dialog counts as attached until onStop.
     */
    private class GiftPresent implements MrBasePresent {
        @Override
        public void attachView(MrBaseView view) {
        }

        @Override
        public void detachView(MrBaseView view) {
        }

        @Override
        public boolean isViewAttached() {
            return !mClosed;
        }

        @Override
        public void cancelTask(int task) {
        }

        @Override
        public void onModelSuccess(ResponseData data) {
            // Results that arrive after onStop are dropped so no view of a closed dialog is
            // touched.
            if (mClosed) {
                return;
            }
            dismissLoading();
            openGiftUrl(((ResponseQQVipData) data).getUrl());
        }

        @Override
        public void onModelFail(MrError error) {
            if (mClosed) {
                return;
            }
            dismissLoading();
            showError(error);
        }
    }

    // ---------------------------------------------------------------- MrBaseView

    @Override
    public void showLoading() {
        if (mLoadingPb != null) {
            mLoadingPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingPb != null) {
            mLoadingPb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        // Responses arriving after onStop are ignored; the presenters are also detached there.
        if (mClosed) {
            return;
        }
        switch (task) {
            case MrQueryUserDetailInfoPresent.QUERY_USER_DETAIL_INFO: {
                ResponseQueryUserInfoData info = (ResponseQueryUserInfoData) data;
                // Server values replace the local ones only when non-empty, so a blank reply keeps
                // what loadAccount showed.
                if (!TextUtils.isEmpty(info.getUsername())) {
                    mUsernameTv.setText(info.getUsername());
                }
                if (!TextUtils.isEmpty(info.getPhone())) {
                    showPhone(info.getPhone());
                }
                break;
            }
            case MrQueryUserDetailInfoPresent.QUERY_USER_WX_CODE:
                onWxCodeImage(((ResponeWxCodeData) data).getImage());
                break;
            case MrGetBindPhonePresent.TASK_GET_BIND_PHONE:
                showPhone(((ResponseGetBindPhoneData) data).getPhone());
                break;
            case MrBindPhonePresent.TASK_OBTAIN_PHONE_CODE:
                showMsg("验证码已发送");
                // The button is not re-enabled here; after a successful send the countdown governs
                // it.
                mCodeCountDown.begin();
                break;
            case MrBindPhonePresent.TASK_BIND_PHONE:
                dismissLoading();
                showMsg("手机号绑定成功");
                // Saving locally keeps the account tab's tap check and later loadAccount calls in
                // line with the new binding.
                SharedPreferenceUtil.putPhone(mAct, mBindingPhone);
                showPhone(mBindingPhone);
                mBindCodeEt.setText("");
                mCodeCountDown.stop();
                break;
            case TASK_REALNAME:
                dismissLoading();
                showMsg("实名信息已提交");
                // Reloading the state switches the page from the form to the result panel,
                // typically showing the pending or completed state.
                loadRealnameState();
                break;
            case MrMessagePresent.GET_MESSAGE_LIST:
            case MrMessagePresent.GET_MESSAGE_DETAIL:
                // 列表和详情共用一个 present，task 是最后发出的请求，按返回数据的类型区分
                dismissLoading();
                if (data instanceof ResponseMessageDetailData) {
                    showMessageDetail((ResponseMessageDetailData) data);
                } else {
                    showMessageList(((ResponseMessageListData) data).getMessageEntityList());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPresentError(int task, MrError error) {
        // Errors after onStop are dropped, like successes.
        if (mClosed) {
            return;
        }
        switch (task) {
            // Both account queries only log on failure and leave the locally shown username and
            // phone untouched.
            case MrQueryUserDetailInfoPresent.QUERY_USER_DETAIL_INFO:
            case MrGetBindPhonePresent.TASK_GET_BIND_PHONE:
                // 账号页的补充信息，失败时保留本地信息
                MrLogger.d("query account info failed : " + (error == null ? "" : error.getMsg()));
                break;
            case MrQueryUserDetailInfoPresent.QUERY_USER_WX_CODE:
                mWxCodeLayout.setVisibility(View.GONE);
                break;
            // Re-enables the button disabled in its click handler so the user can try again.
            case MrBindPhonePresent.TASK_OBTAIN_PHONE_CODE:
                mBindGetCodeBtn.setEnabled(true);
                showError(error);
                break;
            // A failed list load shows the empty label through showMessageList(null) as well as
            // the error text.
            case MrMessagePresent.GET_MESSAGE_LIST:
                dismissLoading();
                showMessageList(null);
                showError(error);
                break;
            // Covers bind-phone, real-name submission, message detail and any other task: stop the
            // spinner and show the error text.
            default:
                dismissLoading();
                showError(error);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the dialog closed before detaching so any callback racing with this method is
        // already ignored.
        mClosed = true;
        if (mCodeCountDown != null) {
            mCodeCountDown.cancel();
        }
        // All six presenters are created together in onCreate, so a non-null first one means the
        // others exist too; a null one means onCreate never ran.
        if (mUserDetailPresent != null) {
            mUserDetailPresent.detachView(this);
            mWxCodePresent.detachView(this);
            mGetBindPhonePresent.detachView(this);
            mBindPhonePresent.detachView(this);
            mRealnamePresent.detachView(this);
            mMessagePresent.detachView(this);
        }
    }

    // ---------------------------------------------------------------- 工具

    private void showMsg(String msg) {
        // Returns quietly if called before initViews has bound the message view. Empty text hides
        // the line rather than leaving a blank gap.
        if (mMsgTv == null) {
            return;
        }
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefers the server message; otherwise falls back to a generic text, adding the code when an
     * error object exists. Example: an error with an empty message and code 3 shows 请求失败(3), and a
     * null error shows just 请求失败.
     */
    private void showError(MrError error) {
        String msg = error == null ? "" : error.getMsg();
        if (TextUtils.isEmpty(msg)) {
            msg = "请求失败" + (error == null ? "" : "(" + error.getCode() + ")");
        }
        showMsg(msg);
    }

    /**
     * 13812345678 -> 138****5678
     */
    private static String maskPhone(String phone) {
        // Values shorter than 7 characters, or null, are returned unchanged; "12345" stays
        // "12345".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 张三 -> 张*，张三丰 -> 张**
     */
    private static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Keeps the first char and stars every remaining one, so a four-character name becomes its
        // first character plus "***". Empty or null gives "".
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 保留前 4 位和后 4 位
     */
    private static String maskIdcard(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            return "";
        }
        // Up to 8 characters are returned in full, since first four plus last four would already
        // cover the whole value.
        if (idcard.length() <= 8) {
            return idcard;
        }
        StringBuilder sb = new StringBuilder(idcard.substring(0, 4));
        // Stars fill indices 4 through length-5: an 18-character id gets 10 stars, a 15-character
        // id gets 7, a 9-character value gets 1.
        for (int i = 4; i < idcard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idcard.substring(idcard.length() - 4)).toString();
    }

    /**
     * 消息时间: 秒或毫秒时间戳 -> yyyy-MM-dd HH:mm
     */
    private static String formatTime(long time) {
        // Zero or negative times render as an empty string.
        if (time <= 0) {
            return "";
        }
        // Values below 100000000000 are treated as seconds and scaled to milliseconds; 1000000000
        // becomes 1000000000000, while a value already of that size is used as is. The result is
        // rendered with the pattern yyyy-MM-dd HH:mm in the device's default time zone.
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}

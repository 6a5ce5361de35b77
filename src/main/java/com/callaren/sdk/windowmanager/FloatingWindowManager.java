/*
 * Manages one floating button placed in the content view of the current game Activity, using
 * static state shared by all callers. show and the private addFloatView attach or reuse the view.
 * setFloatShown and hide set the two flags that updateVisibility combines, and finish removes the
 * view. refreshMessageDot asks MrMessagePresent about new messages so RedDotView can toggle the
 * red dot. show, setFloatShown, hide and finish route their view work through runOnMain.
 */
package com.callaren.sdk.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestAccountInfoData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseInitData;
import com.callaren.sdk.entity.response.ResponseMessageHasNewData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.model.userinfo.MrQueryAccountInfoModel;
import com.callaren.sdk.plugin.MrQiyuSdk;
import com.callaren.sdk.present.message.MrMessagePresent;
import com.callaren.sdk.utils.DensityUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.view.MrBaseView;

import java.lang.ref.WeakReference;

/**
 * 悬浮球：加在游戏 Activity 的内容上，点击打开用户中心，有新消息时显示红点
 */
public class FloatingWindowManager {

    /**
     * Held weakly and only compared with the Activity passed to addFloatView, to decide whether
     * the existing view can be reused.
     */
    private static WeakReference<Activity> sActivityRef;
    private static View sFloatView;
    /**
     * The caller's on/off choice, kept apart from sHidden so a temporary hide does not lose it;
     * addFloatView resets sHidden to false whenever it attaches or reuses the view.
     */
    private static boolean sFloatShown;
    private static boolean sHidden;
    private static MrMessagePresent sMessagePresent;

    private FloatingWindowManager() {
    }

    /**
     * init 的悬浮球开关关闭时不显示
     */
    public static void show(final Activity act) {
        if (act == null || !DataCacheHandler.isFloatOpen()) {
            return;
        }
        // Set on the calling thread before the add is posted, so a setFloatShown(false) that
        // follows still applies once the view appears.
        sFloatShown = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                addFloatView(act);
            }
        });
    }

    public static void setFloatShown(final boolean shown) {
        sFloatShown = shown;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    /**
     * 移除悬浮球(登出时调用)
     */
    public static void finish(Context ctx) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeFloatView();
            }
        });
    }

    /**
     * 暂时隐藏悬浮球(打开 QQ 会员礼包页面时)
     */
    public static void hide() {
        sHidden = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    /**
     * 打开七鱼客服窗口
     *
     * @param totalPay 用户累计充值，作为客服资料
     */
    public static void showCustomerServiceWindow(Activity act, String totalPay) {
        MrQiyuSdk.getInstance().showCustomerServiceWindow(act, totalPay);
    }

    /**
     * 点击七鱼通知时: 查询累计充值后打开客服
     */
    public static void handleUnicornNotification(Activity act) {
        String uid = DataCacheHandler.getUserId();
        new MrQueryAccountInfoModel(act, null, new RequestAccountInfoData(act, uid)).executeTask();
    }

    public static void refreshMessageDot() {
        final View floatView = sFloatView;
        // Nothing is refreshed before the view exists or without a logged-in user id.
        if (floatView == null) {
            return;
        }
        String uid = DataCacheHandler.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (sMessagePresent == null) {
            // Built with the application context, not the Activity that owns the view.
            sMessagePresent = new MrMessagePresent(floatView.getContext().getApplicationContext());
            sMessagePresent.attachView(new RedDotView());
        }
        sMessagePresent.getMessageHasNew(uid);
    }

    private static void addFloatView(Activity act) {
        // Posted work may run after the Activity began finishing; nothing is added then.
        if (act.isFinishing()) {
            return;
        }
        Activity current = sActivityRef == null ? null : sActivityRef.get();
        // Same Activity and still attached: the view is reused, only unhidden and its dot
        // refreshed, so calling show twice on one Activity keeps one button.
        if (sFloatView != null && current == act && sFloatView.getParent() != null) {
            sHidden = false;
            updateVisibility();
            refreshMessageDot();
            return;
        }
        // A different Activity or a detached view drops the old view and its presenter before a
        // new one is built.
        removeFloatView();

        ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
        if (content == null) {
            MrLogger.e("FloatingWindowManager: activity has no content view");
            return;
        }
        View floatView = LayoutInflater.from(act).inflate(
                ResourceUtil.getLayoutIdentifier(act, "mr_float_view"), content, false);

        TextView nameTv = (TextView) ResourceUtil.findViewByName(floatView, "mr_float_name_tv");
        ResponseInitData initData = DataCacheHandler.getResponseInitData();
        String floatName = initData == null ? "" : initData.getFloatName();
        if (TextUtils.isEmpty(floatName)) {
            nameTv.setVisibility(View.GONE);
        } else {
            nameTv.setText(floatName);
            nameTv.setVisibility(View.VISIBLE);
        }
        // The logo is hidden only when init data exists and getLogo() is 0; without init data it
        // stays visible.
        ResourceUtil.findViewByName(floatView, "mr_float_logo_iv").setVisibility(
                initData != null && initData.getLogo() == 0 ? View.GONE : View.VISIBLE);
        // Starts hidden until a message query reports new messages.
        ResourceUtil.findViewByName(floatView, "mr_float_red_dot_iv").setVisibility(View.GONE);

        final WeakReference<Activity> actRef = new WeakReference<Activity>(act);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity a = actRef.get();
                // The user-center switch is read at click time, and the Activity must still be
                // alive and not finishing.
                if (a != null && !a.isFinishing() && DataCacheHandler.isCenterOpen()) {
                    new MrUserCenterDialog(a).show();
                }
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Pinned top-left, 100 dp down, converted to pixels for this Activity by
        // DensityUtil.dip2px.
        lp.topMargin = DensityUtil.dip2px(act, 100);
        content.addView(floatView, lp);

        sFloatView = floatView;
        sActivityRef = actRef;
        sHidden = false;
        updateVisibility();
        refreshMessageDot();
    }

    private static void removeFloatView() {
        if (sFloatView != null) {
            ViewGroup parent = (ViewGroup) sFloatView.getParent();
            if (parent != null) {
                parent.removeView(sFloatView);
            }
        }
        // Cleared even when the view had no parent, so the next addFloatView builds a new view
        // rather than reusing one.
        sFloatView = null;
        sActivityRef = null;
        if (sMessagePresent != null) {
            // Dropping the presenter makes the next refreshMessageDot create a fresh one bound to
            // a new RedDotView.
            sMessagePresent.detachView(null);
            sMessagePresent = null;
        }
    }

    private static void updateVisibility() {
        if (sFloatView != null) {
            // Visible only when shown and not hidden, e.g. setFloatShown(true) then hide() gives
            // GONE until show runs again.
            sFloatView.setVisibility(sFloatShown && !sHidden ? View.VISIBLE : View.GONE);
        }
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread so the change is immediate there; from other threads it
        // is posted to a main-thread Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static class RedDotView implements MrBaseView {
        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void onPresentSuccess(int task, ResponseData data) {
            // Ignores other task ids and results that arrive after the view was removed.
            if (task != MrMessagePresent.GET_MESSAGE_HAS_NEW || sFloatView == null) {
                return;
            }
            // Any positive count turns the dot on; zero or a negative count turns it off.
            boolean hasNew = ((ResponseMessageHasNewData) data).getHasNew() > 0;
            View dot = ResourceUtil.findViewByName(sFloatView, "mr_float_red_dot_iv");
            if (dot != null) {
                dot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPresentError(int task, MrError error) {
            MrLogger.d("query new message failed : " + (error == null ? "" : error.getMsg()));
        }
    }
}

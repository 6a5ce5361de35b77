/*
 * Cashier dialog built on MrPayOrderDialog. onCreate inflates the layout, attaches a MrPayPresent
 * and queries the product, and the confirm button places an order with the selected pay type. Once
 * the order is placed, the cashier layout is hidden and the pay page opens. http(s) links and HTML
 * load in the WebView, while other schemes, including links the page navigates to, go to outside
 * apps through startActivityForResult. The check button, the close icon and back all lead to the
 * base class's status check or close handling, and the chosen pay type is saved and preselected
 * next time.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrProduct;
import com.callaren.sdk.entity.response.ResponsePlaceOrderData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.pay.MrPayPresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrPayIconViewCheckUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.widget.MrPayIconView;

/**
 * 收银台: 选择支付方式，下单后在 WebView 中打开支付页面
 */
public class MrPayWebViewDialog extends MrPayOrderDialog {

    // 外部支付应用的 requestCode
    public static final int PAY_REQUEST_CODE = 4004;

    /**
     * Tracks which MrPayIconView in mPayTypeLayout is checked; its checked pay type is the one the
     * order is placed with.
     */
    private MrPayIconViewCheckUtil mCheckUtil;

    private TextView mProductNameTv;
    private TextView mPriceTv;
    private TextView mMsgTv;
    private View mCashierLayout;
    private ViewGroup mPayTypeLayout;
    private Button mConfirmBtn;
    private Button mCheckBtn;
    private View mCloseIv;
    private ProgressBar mLoadingPb;
    private WebView mWebView;

    public MrPayWebViewDialog(Activity act, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(act, payEntity, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout("mr_pay_webview_dialog");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();

        // Created here and detached in the base class's onStop.
        mPayPresent = new MrPayPresent(mAct);
        mPayPresent.attachView(this);
        queryProduct();
    }

    private void initViews() {
        mProductNameTv = (TextView) findViewByName("mr_pay_product_name_tv");
        mPriceTv = (TextView) findViewByName("mr_pay_price_tv");
        mMsgTv = (TextView) findViewByName("mr_pay_msg_tv");
        mCashierLayout = findViewByName("mr_pay_cashier_ll");
        mPayTypeLayout = (ViewGroup) findViewByName("mr_pay_type_ll");
        mConfirmBtn = (Button) findViewByName("mr_pay_confirm_btn");
        mCheckBtn = (Button) findViewByName("mr_pay_check_btn");
        mCloseIv = findViewByName("mr_pay_close_iv");
        mLoadingPb = (ProgressBar) findViewByName("mr_pay_loading_pb");
        mWebView = (WebView) findViewByName("mr_pay_webview");

        // 默认选中上次使用的支付方式
        mCheckUtil = new MrPayIconViewCheckUtil(mPayTypeLayout);
        // Restores the last saved pay type; if that leaves nothing checked, alipay becomes the
        // default.
        mCheckUtil.reset(SharedPreferenceUtil.getPayType(mAct));
        if (TextUtils.isEmpty(mCheckUtil.getCheckedPaytype())) {
            mCheckUtil.reset("alipay");
        }
        // Only MrPayIconView children get a listener; a tap checks that pay type and saves it at
        // once.
        for (int i = 0; i < mPayTypeLayout.getChildCount(); i++) {
            View child = mPayTypeLayout.getChildAt(i);
            if (child instanceof MrPayIconView) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String paytype = ((MrPayIconView) v).getPaytype();
                        mCheckUtil.reset(paytype);
                        SharedPreferenceUtil.setPayType(mAct, paytype);
                    }
                });
            }
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrderState(false);
            }
        });
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        // JavaScript and DOM storage are turned on for pay pages.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PayWebViewClient());
    }

    private void queryProduct() {
        showMsg("");
        mPayPresent.queryItemInfo(mPayEntity.getProductid());
    }

    private void onConfirm() {
        // If the product query has not succeeded, confirm retries it instead of placing an order.
        if (mProduct == null) {
            queryProduct();
            return;
        }
        String paytype = mCheckUtil.getCheckedPaytype();
        if (TextUtils.isEmpty(paytype)) {
            showMsg("请选择支付方式");
            return;
        }
        SharedPreferenceUtil.setPayType(mAct, paytype);
        showMsg("");
        mPayPresent.placeOrder(mPayEntity, paytype);
    }

    @Override
    public void onBackPressed() {
        // While the pay page is showing, back first steps through WebView history, and only closes
        // once there is no page to go back to.
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        onClose();
    }

    @Override
    protected void onOrderPlaced(ResponsePlaceOrderData data) {
        mCashierLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mCheckBtn.setVisibility(View.VISIBLE);
        loadPayPage(data.getPaydata(), data.getPaycode());
    }

    /**
     * 网址或 html 在 WebView 中打开，其它协议交给外部应用
     */
    private void loadPayPage(String paydata, String paycode) {
        if (isWebUrl(paydata)) {
            mWebView.loadUrl(paydata.trim());
        } else if (isWebUrl(paycode)) {
            mWebView.loadUrl(paycode.trim());
        } else if (!TextUtils.isEmpty(paydata) && paydata.trim().startsWith("<")) {
            mWebView.loadDataWithBaseURL(null, paydata, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(paydata) && paydata.contains("://")) {
            openOutsidePay(paydata.trim());
        } else {
            showMsg("未获取到支付页面");
        }
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }

    /**
     * 打开外部支付应用，返回时由 MrPayBack 重新查询订单
     */
    private void openOutsidePay(String url) {
        try {
            Intent intent;
            // "intent:" URIs are parsed into a full Intent, while any other scheme is opened with
            // ACTION_VIEW.
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // Re-registers this dialog's pay-back so that the return from the outside app can
            // trigger a status check.
            DataCacheHandler.setMrPayBack(mPayBack);
            mAct.startActivityForResult(intent, PAY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            showMsg("未安装对应的支付应用");
        } catch (Exception e) {
            MrLogger.e("open pay app failed : " + e.getMessage());
            showMsg("无法打开支付应用");
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http(s) navigation stays inside the WebView; any other scheme is opened outside and
            // the WebView load is cancelled.
            if (isWebUrl(url)) {
                return false;
            }
            openOutsidePay(url);
            return true;
        }
    }

    @Override
    protected void showMsg(String msg) {
        // Guards against calls that arrive before initViews has set the views.
        if (mMsgTv == null) {
            return;
        }
        mMsgTv.setText(msg);
        // An empty message hides the view, so showMsg("") clears an earlier error.
        mMsgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void showProduct(MrProduct product) {
        mProductNameTv.setText(product.getName());
        mPriceTv.setText("¥" + product.getPrice());
    }

    @Override
    public void showLoading() {
        if (mLoadingPb != null) {
            mLoadingPb.setVisibility(View.VISIBLE);
        }
        if (mConfirmBtn != null) {
            mConfirmBtn.setEnabled(false);
        }
        if (mCheckBtn != null) {
            mCheckBtn.setEnabled(false);
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingPb != null) {
            mLoadingPb.setVisibility(View.GONE);
        }
        if (mConfirmBtn != null) {
            mConfirmBtn.setEnabled(true);
        }
        if (mCheckBtn != null) {
            mCheckBtn.setEnabled(true);
        }
    }
}

/*
 * Shows the YSDK-channel payment dialog and runs its purchase flow from one confirm button.
 * onCreate inflates the layout by resource name, wires the confirm and close views, then creates a
 * pay presenter attached to this dialog and asks it for the product's info. onConfirm picks the
 * next step from inherited state. The overridden callbacks fill the product views, relabel the
 * button once an order exists, and toggle the loading bar.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrProduct;
import com.callaren.sdk.entity.response.ResponsePlaceOrderData;
import com.callaren.sdk.present.pay.MrPayPresent;
import com.callaren.sdk.utils.MrGifViewUtil;

/**
 * 腾讯(YSDK)渠道的支付弹窗
 */
public class MrYsdkPayDialog extends MrPayOrderDialog {

    private static final String PAY_TYPE_YSDK = "ysdk";

    private TextView mProductNameTv;
    private TextView mAmountTv;
    private Button mConfirmBtn;
    private ProgressBar mLoadingPb;

    public MrYsdkPayDialog(Activity act, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(act, payEntity, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout("mr_ysdk_pay_dialog");
        // Back presses and taps outside the window do not dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mProductNameTv = (TextView) findViewByName("mr_ysdk_pay_product_name_tv");
        mAmountTv = (TextView) findViewByName("mr_ysdk_pay_amount_tv");
        mConfirmBtn = (Button) findViewByName("mr_ysdk_pay_confirm_btn");
        mLoadingPb = (ProgressBar) findViewByName("mr_ysdk_pay_loading_pb");
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        findViewByName("mr_ysdk_pay_close_iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        mPayPresent = new MrPayPresent(mAct);
        // attachView runs before the first query, so the presenter already holds this dialog when
        // the request starts.
        mPayPresent.attachView(this);
        mPayPresent.queryItemInfo(mPayEntity.getProductid());
    }

    private void onConfirm() {
        // If mProduct is null, a tap queries the item again. With a product but an empty mCno, it
        // places a "ysdk" order. Once mCno is set, it checks that order's state, passing false.
        if (mProduct == null) {
            mPayPresent.queryItemInfo(mPayEntity.getProductid());
        } else if (TextUtils.isEmpty(mCno)) {
            mPayPresent.placeOrder(mPayEntity, PAY_TYPE_YSDK);
        } else {
            checkOrderState(false);
        }
    }

    @Override
    protected void onOrderPlaced(ResponsePlaceOrderData data) {
        // After the order is placed, the same button asks the player to confirm payment. Its next
        // tap reaches the state check once mCno is non-empty.
        mConfirmBtn.setText("我已完成支付");
    }

    @Override
    protected void showMsg(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            MrGifViewUtil.showTencentPayWarn(mAct, msg);
        }
    }

    @Override
    protected void showProduct(MrProduct product) {
        mProductNameTv.setText(product.getName());
        // The price text gets a yen sign in front, e.g. "6" becomes "¥6".
        mAmountTv.setText("¥" + product.getPrice());
    }

    @Override
    public void showLoading() {
        mLoadingPb.setVisibility(View.VISIBLE);
        // Disabling the button while loading stops repeated taps from starting overlapping
        // requests. dismissLoading re-enables it.
        mConfirmBtn.setEnabled(false);
    }

    @Override
    public void dismissLoading() {
        mLoadingPb.setVisibility(View.GONE);
        mConfirmBtn.setEnabled(true);
    }
}

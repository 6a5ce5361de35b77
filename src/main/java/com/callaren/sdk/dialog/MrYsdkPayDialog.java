package com.callaren.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrProduct;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponsePlaceOrderData;
import com.callaren.sdk.entity.response.ResponseQueryItemData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.handler.MrPayOrderDBHandler;
import com.callaren.sdk.present.pay.MrPayPresent;
import com.callaren.sdk.utils.MrGifViewUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

import java.util.List;

/**
 * 腾讯(YSDK)渠道的支付弹窗(布局 mr_ysdk_pay_dialog)。
 * 显示商品(4001)，确认后下单(4002，订单记入 MrPayOrderDBHandler)，之后按钮变为"我已完成支付"用来查询订单状态。
 * 与收银台相同: 服务器订单状态为已支付才回调 onSuccess，未支付关闭回调 CANCEL_ERROR，回调只调用一次。
 * 错误信息通过 MrGifViewUtil.showTencentPayWarn 提示。
 */
public class MrYsdkPayDialog extends MrBaseDialog implements MrBaseView {

    /** 下单时使用的支付类型 */
    private static final String PAY_TYPE_YSDK = "ysdk";

    private Activity mAct;
    private MrPayEntity mPayEntity;
    private MrCallback<Void> mCallback;
    private MrPayPresent mPayPresent;

    private TextView mProductNameTv;
    private TextView mAmountTv;
    private Button mConfirmBtn;
    private ProgressBar mLoadingPb;

    private MrProduct mProduct;
    private String mUid;
    private String mCno;
    private boolean mAnswered;
    private boolean mChecking;
    private MrPayBack mPayBack;

    public MrYsdkPayDialog(Activity act, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(act);
        this.mAct = act;
        this.mPayEntity = payEntity;
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout("mr_ysdk_pay_dialog");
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
        mPayPresent.attachView(this);
        mPayPresent.queryItemInfo(mPayEntity.getProductid());
    }

    /**
     * 确认: 商品未取到时重新查询；未下单时下单；已下单时查询订单状态
     */
    private void onConfirm() {
        if (mProduct == null) {
            mPayPresent.queryItemInfo(mPayEntity.getProductid());
        } else if (TextUtils.isEmpty(mCno)) {
            mPayPresent.placeOrder(mPayEntity, PAY_TYPE_YSDK);
        } else {
            checkOrderState(false);
        }
    }

    private void onClose() {
        if (mAnswered) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(mCno)) {
            answerFail(MrConstants.CANCEL_ERROR);
            return;
        }
        checkOrderState(true);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    private void checkOrderState(final boolean closing) {
        if (mAnswered || mChecking || TextUtils.isEmpty(mCno)) {
            return;
        }
        mChecking = true;
        showLoading();
        new MrPayOrderStateCheck(mAct, mUid, mCno, new MrCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paid) {
                mChecking = false;
                dismissLoading();
                if (paid != null && paid) {
                    answerSuccess();
                } else if (closing) {
                    answerFail(MrConstants.CANCEL_ERROR);
                } else {
                    MrGifViewUtil.showTencentPayWarn(mAct, "订单尚未支付完成");
                }
            }

            @Override
            public void onFail(MrError error) {
                mChecking = false;
                dismissLoading();
                if (closing) {
                    answerFail(MrConstants.CANCEL_ERROR);
                } else {
                    showWarn(error);
                }
            }
        }).executeTask();
    }

    private void answerSuccess() {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        dismiss();
        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }

    private void answerFail(MrError error) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }

    private void onOrderPlaced(ResponsePlaceOrderData data) {
        mCno = data.getCno();
        mUid = mPayEntity.getUid();
        if (TextUtils.isEmpty(mUid)) {
            mUid = DataCacheHandler.getUserId();
        }
        MrLogger.d("ysdk order placed, cno : " + mCno);
        new MrPayOrderDBHandler(mAct).insertPayOrder(new MrPayOrderDBHandler.PayOrderEntity(mUid, mCno));
        mPayBack = new MrPayBack() {
            @Override
            public void onPayBack() {
                checkOrderState(false);
            }
        };
        DataCacheHandler.setMrPayBack(mPayBack);
        mConfirmBtn.setText("我已完成支付");
    }

    private void showWarn(MrError error) {
        String msg = error == null ? "" : error.getMsg();
        if (TextUtils.isEmpty(msg)) {
            msg = "支付请求失败" + (error == null ? "" : "(" + error.getCode() + ")");
        }
        MrGifViewUtil.showTencentPayWarn(mAct, msg);
    }

    @Override
    public void showLoading() {
        mLoadingPb.setVisibility(View.VISIBLE);
        mConfirmBtn.setEnabled(false);
    }

    @Override
    public void dismissLoading() {
        mLoadingPb.setVisibility(View.GONE);
        mConfirmBtn.setEnabled(true);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        if (mAnswered) {
            return;
        }
        if (task == 4001) {
            showProduct(((ResponseQueryItemData) data).getR2ProductList());
        } else if (task == 4002) {
            onOrderPlaced((ResponsePlaceOrderData) data);
        }
    }

    private void showProduct(List<MrProduct> products) {
        MrProduct product = MrPayWebViewDialog.findProduct(products, mPayEntity.getProductid());
        if (product == null) {
            MrGifViewUtil.showTencentPayWarn(mAct, "未查询到商品信息");
            return;
        }
        mProduct = product;
        mProductNameTv.setText(product.getName());
        mAmountTv.setText("¥" + product.getPrice());
    }

    @Override
    public void onPresentError(int task, MrError error) {
        if (mAnswered) {
            return;
        }
        showWarn(error);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPayPresent != null) {
            mPayPresent.detachView(this);
        }
        if (mPayBack != null && DataCacheHandler.getMrPayBack() == mPayBack) {
            DataCacheHandler.setMrPayBack(null);
        }
        if (!mAnswered) {
            mAnswered = true;
            if (mCallback != null) {
                mCallback.onFail(MrConstants.CANCEL_ERROR);
            }
        }
    }
}

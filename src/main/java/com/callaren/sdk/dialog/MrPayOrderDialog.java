/*
 * Shared base for pay dialogs: the presenter's task 4001 result picks the product whose id matches
 * the pay entity's product id and shows it, and task 4002 records the order number, stores it in
 * the pay-order database and registers a MrPayBack that re-checks the order. Close, back, a
 * pay-back or a subclass's check button all lead into checkOrderState or the answer methods. The
 * mAnswered flag lets the caller's callback fire at most once, whether from success, failure,
 * close or onStop. The mChecking flag keeps only one status query in flight at a time.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;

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
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

import java.util.List;

/**
 * 支付弹窗的共同部分: 查询商品、下单、查询订单状态，只回调一次
 */
abstract class MrPayOrderDialog extends MrBaseDialog implements MrBaseView {

    protected final Activity mAct;
    protected final MrPayEntity mPayEntity;
    private final MrCallback<Void> mCallback;
    protected MrPayPresent mPayPresent;

    protected MrProduct mProduct;
    /**
     * Order number from the place-order response; it is empty until an order exists, which decides
     * whether closing cancels at once or queries the order first.
     */
    protected String mCno;
    protected MrPayBack mPayBack;
    /**
     * User id sent with status queries; it comes from the pay entity, or from DataCacheHandler
     * when that is empty.
     */
    private String mUid;
    /**
     * Set just before the caller's callback fires; after that, every answer and presenter result
     * is ignored and closing only dismisses.
     */
    private boolean mAnswered;
    private boolean mChecking;

    MrPayOrderDialog(Activity act, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(act);
        this.mAct = act;
        this.mPayEntity = payEntity;
        this.mCallback = callback;
    }

    protected abstract void showMsg(String msg);

    protected abstract void showProduct(MrProduct product);

    protected abstract void onOrderPlaced(ResponsePlaceOrderData data);

    protected void showError(MrError error) {
        String msg = error == null ? "" : error.getMsg();
        if (TextUtils.isEmpty(msg)) {
            // Example: an error with code 500 and no message shows "支付请求失败(500)"; a null error
            // shows the text without a code.
            msg = "支付请求失败" + (error == null ? "" : "(" + error.getCode() + ")");
        }
        showMsg(msg);
    }

    /**
     * 关闭: 已下单时先查询一次订单状态
     */
    protected void onClose() {
        // Once answered, closing only dismisses the window.
        if (mAnswered) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(mCno)) {
            answerFail(MrConstants.CANCEL_ERROR);
            return;
        }
        // With an order placed, the status is queried first, so a payment that already went
        // through is reported as success rather than as a cancel.
        checkOrderState(true);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    protected void checkOrderState(final boolean closing) {
        // Skips when already answered, when a query is running, or before any order exists.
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
                if (paid) {
                    answerSuccess();
                } else if (closing) {
                    answerFail(MrConstants.CANCEL_ERROR);
                } else {
                    showMsg("订单尚未支付完成");
                }
            }

            @Override
            public void onFail(MrError error) {
                mChecking = false;
                dismissLoading();
                // A failed query while closing still ends the flow as a cancel, so the user is not
                // kept in the dialog.
                if (closing) {
                    answerFail(MrConstants.CANCEL_ERROR);
                } else {
                    showError(error);
                }
            }
        }).executeTask();
    }

    private void answerSuccess() {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        MrLogger.d("pay success, cno : " + mCno);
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
        MrLogger.d("pay failed : " + (error == null ? "" : error.getMsg()));
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        if (mAnswered) {
            return;
        }
        // Task 4001 is the product query and 4002 is placing the order; results that arrive after
        // an answer are ignored.
        if (task == 4001) {
            MrProduct product = findProduct(((ResponseQueryItemData) data).getR2ProductList(), mPayEntity.getProductid());
            if (product == null) {
                showMsg("未查询到商品信息");
                return;
            }
            mProduct = product;
            showProduct(product);
        } else if (task == 4002) {
            recordOrder((ResponsePlaceOrderData) data);
            onOrderPlaced((ResponsePlaceOrderData) data);
        }
    }

    private void recordOrder(ResponsePlaceOrderData data) {
        mCno = data.getCno();
        mUid = mPayEntity.getUid();
        if (TextUtils.isEmpty(mUid)) {
            mUid = DataCacheHandler.getUserId();
        }
        MrLogger.d("order placed, cno : " + mCno);
        new MrPayOrderDBHandler(mAct).insertPayOrder(new MrPayOrderDBHandler.PayOrderEntity(mUid, mCno));
        // The pay-back re-queries the status with closing false, so an unpaid order leaves the
        // dialog open.
        mPayBack = new MrPayBack() {
            @Override
            public void onPayBack() {
                checkOrderState(false);
            }
        };
        // Registered globally so that a return from an outside pay app can trigger the check.
        DataCacheHandler.setMrPayBack(mPayBack);
    }

    private static MrProduct findProduct(List<MrProduct> products, String productid) {
        if (products != null) {
            for (MrProduct p : products) {
                // Products with a null id are skipped, and a null productid matches nothing.
                if (p.getId() != null && p.getId().equals(productid)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public void onPresentError(int task, MrError error) {
        if (!mAnswered) {
            showError(error);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPayPresent != null) {
            mPayPresent.detachView(this);
        }
        // Clears the global pay-back only if it is still this dialog's, so one registered later
        // elsewhere is kept.
        if (mPayBack != null && DataCacheHandler.getMrPayBack() == mPayBack) {
            DataCacheHandler.setMrPayBack(null);
        }
        // 不经关闭按钮被关掉(如宿主销毁)时也回调一次取消
        if (!mAnswered) {
            // Sets the flag directly instead of going through answerFail, which would also call
            // dismiss.
            mAnswered = true;
            if (mCallback != null) {
                mCallback.onFail(MrConstants.CANCEL_ERROR);
            }
        }
    }
}

/*
 * Drives the product query and order placement flows, using task code 4001 for a query and 4002
 * for an order. Each flow records its code, shows the loading indicator if a view is attached,
 * builds a request from the application context and hands it to a freshly created model. The model
 * answers through onModelSuccess or onModelFail, which dismiss loading and forward the result with
 * the recorded code. Because the code lives in one field, overlapping calls report every result
 * under the code of the latest call. cancelTask stops the matching model and reports CANCEL_ERROR
 * to the view when the cancel succeeds.
 */
package com.callaren.sdk.present.pay;

import android.app.Activity;
import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestPlaceOrderData;
import com.callaren.sdk.entity.request.RequestQueryItemData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.pay.MrPayPlaceOrderModel;
import com.callaren.sdk.model.pay.MrPayQueryItemModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

public class MrPayPresent implements MrBasePresent{

    /**
     * This holds the code of the most recently started request, and the callbacks read it because
     * the model reports without a code.
     */
    private int mCurrentTask;

    private String channel;
    private String cno;
    private Context mCtx;
    private Activity mAct;
    private MrBaseView mMrBaseView;
    /**
     * The model fields are replaced on each call, so only the latest query or order can be
     * cancelled.
     */
    private MrBaseModel mR2PayQueryItemModel;
    private MrBaseModel mR2PayOrderModel;
    private MrBaseModel mR2PayPayModel;

    public MrPayPresent(Activity act) {
        this.mAct = act;
        // The activity is kept as given, while requests are built with its application context.
        this.mCtx = act.getApplicationContext();
    }

    /**
     * 解除view的绑定
     * @param baseview
     */
    @Override
    public void detachView(MrBaseView baseview) {
        mMrBaseView = null;
    }

    /**
     * 绑定view
     * @param baseview
     */
    @Override
    public void attachView(MrBaseView baseview) {
        mMrBaseView = baseview;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    /**
     * 查询商品的信息
     * @param productid
     */
    public void queryItemInfo(String productid) {
        this.mCurrentTask = 4001;
        // Loading is shown only when a view is attached; a request started without a view still
        // runs, but its result is dropped.
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestQueryItemData orderData =
                new RequestQueryItemData(mCtx, productid);
        mR2PayQueryItemModel = new MrPayQueryItemModel(this, orderData);
        mR2PayQueryItemModel.executeTask();
    }

    /**
     * 下单
     * @param payEntity  订单中的具体信息
     * @param third      支付类型
     */
    public void placeOrder(MrPayEntity payEntity, String third) {
        this.mCurrentTask = 4002;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestPlaceOrderData orderData =
                new RequestPlaceOrderData(mCtx, payEntity, third);
        mR2PayOrderModel = new MrPayPlaceOrderModel(this, orderData);
        mR2PayOrderModel.executeTask();
    }

    public void pay(String payRequestMessage, String cno, String channel) {
    }

    @Override
    public void cancelTask(int curTask) {
        boolean cancelResult = false;
        // Only codes 4001 and 4002 have a model to cancel; any other code leaves cancelResult
        // false, and nothing is reported.
        switch (curTask) {
            case 4001:
                MrLogger.d("user cancel the query product info task");
                if (mR2PayQueryItemModel != null) {
                    cancelResult = mR2PayQueryItemModel.cancelTask();
                }
                break;
            case 4002:
                MrLogger.d("user cancel the place order task");
                if (mR2PayOrderModel != null) {
                    cancelResult = mR2PayOrderModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && cancelResult) {
            mMrBaseView.onPresentError(curTask, MrConstants.CANCEL_ERROR);
        }
    }

    /**
     * Model层访问服务器成功后的回调函数
     * @param responseData 服务器返回的数据
     */
    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Pay MODEL on Success");
        // For 4001 and 4002 the loading shown at the start of the request is dismissed before the
        // result is delivered; 4003 is passed on without touching loading; any other code drops
        // the result.
        if (mCurrentTask == 4001 ||
                mCurrentTask == 4002) {
            if (isViewAttached()){
                mMrBaseView.dismissLoading();
                mMrBaseView.onPresentSuccess(mCurrentTask, responseData);
            }
        } else if (mCurrentTask == 4003) {
            if (isViewAttached()) {
                mMrBaseView.onPresentSuccess(mCurrentTask, responseData);
            }
        }
    }

    /**
     * Model层访问服务器失败后的回调函数
     * @param error 失败的错误信息
     */
    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Pay MODEL on fail");
        // This follows the same code checks as onModelSuccess, so the loading indicator is closed
        // on failure as well as on success.
        if (mCurrentTask == 4001 ||
                mCurrentTask == 4002) {
            if (isViewAttached()) {
                mMrBaseView.dismissLoading();
                mMrBaseView.onPresentError(mCurrentTask, error);
            }
        } else if (mCurrentTask == 4003) {
            if (isViewAttached()) {
                mMrBaseView.onPresentError(mCurrentTask, error);
            }
        }
    }
}

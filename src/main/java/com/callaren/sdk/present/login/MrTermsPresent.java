/*
 * Fetches the terms information: queryTermsInfo shows loading and runs an MrTermsModel built from
 * a RequestTermsData. The model calls back onModelSuccess or onModelFail, which hide loading and
 * pass on the response or error under the fixed task code 1. cancelTask cancels the last started
 * model and sends CANCEL_ERROR under the given action only when that model's cancelTask returns
 * true.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestTermsData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrTermsModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

public class MrTermsPresent implements MrBasePresent {

    private Context mCtx;
    private MrBaseView mMrBaseView;
    private MrBaseModel mR2TermsModel;

    public MrTermsPresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void detachView(MrBaseView view) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    public void queryTermsInfo() {
        if(isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestTermsData data = new RequestTermsData(mCtx);
        // A new model on each call replaces the field, so cancelTask only reaches the latest
        // query.
        mR2TermsModel = new MrTermsModel(this, data);
        mR2TermsModel.executeTask();
    }


    @Override
    public void cancelTask(int action) {
        boolean needCancelView = false;
        if (mR2TermsModel != null) {
            needCancelView = mR2TermsModel.cancelTask();
        }
        if (isViewAttached() && needCancelView) {
            mMrBaseView.onPresentError(action, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Terms Model on success");
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            // Nothing is stored locally; the response goes to the view unchanged, tagged with the
            // fixed code 1.
            mMrBaseView.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Terms Model on fail");
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            // Errors use the same code 1 as successes, so the view handles both under one task.
            mMrBaseView.onPresentError(1, error);
        }
    }
}

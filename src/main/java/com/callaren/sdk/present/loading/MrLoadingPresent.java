/*
 * Abstract base that pairs a single model with a loading view. startUp shows the loading
 * indicator, asks the subclass for a model through buildModel and runs it. Results come back
 * through onModelSuccess or onModelFail, which hide the indicator and forward the result to the
 * view under task id 1. cancelTask asks the model to stop and, if it agrees, reports the cancel
 * error under the same id.
 */
package com.callaren.sdk.present.loading;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

/**
 * @description: Model层和View层的抽象，具体可分成负责"登录, 注册, 绑定, 找回密码, 其他"等的Present
 */

public abstract class MrLoadingPresent implements MrBasePresent {

    private MrBaseView loadingLayout;
    private MrViewModel model;
    protected Context context;

    public MrLoadingPresent(Context context){
        this.context = context;
    }

    @Override
    public void detachView(MrBaseView view) {
        loadingLayout = null;
    }

    @Override
    public void attachView(MrBaseView view) {
        this.loadingLayout = view;
    }

    /**
     * A new model is built on every call and replaces the earlier one, so cancelTask afterwards
     * acts on the latest.
     */
    public void startUp(){
        if(isViewAttached()) {
            loadingLayout.showLoading();
        }
        model = buildModel();
        model.executeTask();
    }

    @Override
    public boolean isViewAttached() {
        return loadingLayout != null;
    }

    /**
     * taskType is ignored. Before startUp the model is null, so nothing is cancelled and the view
     * is not told.
     */
    @Override
    public void cancelTask(int taskType) {
        boolean canCancelTask = false;
        if(model != null){
            canCancelTask = model.cancelTask();
            if(canCancelTask){
                if(isViewAttached()){
                    // The indicator is not dismissed here, unlike in the result callbacks.
                    loadingLayout.onPresentError(1, MrConstants.CANCEL_ERROR);
                }
            }
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("MrLoadingPresent onModelSuccess");
        if(isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        MrLogger.d("MrLoadingPresent onModelFail");
        if(isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentError(1, mrError);
        }
    }

    /**
     * Called once for each startUp; the model returned is kept for cancelTask.
     */
    protected abstract MrViewModel buildModel();

}

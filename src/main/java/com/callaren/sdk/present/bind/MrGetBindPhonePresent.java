/*
 * Asks whether an account has a phone bound. doGetBindPhone builds a request from the uid and
 * starts a model that calls back into this presenter. There is one task, so success and failure
 * both reach the attached view under TASK_GET_BIND_PHONE. Results that arrive while no view is
 * attached are dropped.
 */
package com.callaren.sdk.present.bind;

import android.content.Context;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestGetBindPhoneData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.bind.MrGetBindPhoneModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

/**
 * 查询手机号是否绑定的present
 */
public class MrGetBindPhonePresent implements MrBasePresent {
    /**
     * Id passed to the view with both success and error results.
     */
    public static final int TASK_GET_BIND_PHONE = 4002;

    private MrBaseModel mrBaseModel;
    private MrBaseView mrBaseView;

    private Context mCtx;

    public MrGetBindPhonePresent(Context context) {
        this.mCtx = context;
    }

    public void doGetBindPhone(String uid){
        RequestGetBindPhoneData requestGetBindPhoneData = new RequestGetBindPhoneData(mCtx, uid);
        // The model is given this presenter and reports its result through onModelSuccess or
        // onModelFail.
        mrBaseModel = new MrGetBindPhoneModel(this, requestGetBindPhoneData);
        mrBaseModel.executeTask();
    }

    @Override
    public boolean isViewAttached() {
        return mrBaseView != null;
    }

    /**
     * Clears the stored view without comparing it to the argument, so passing any view detaches
     * the current one.
     */
    @Override
    public void detachView(MrBaseView mrBaseView) {
        if(this.mrBaseView != null) {
            this.mrBaseView = null;
        }
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        this.mrBaseView = mrBaseView;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        if(isViewAttached()){
            mrBaseView.onPresentSuccess(TASK_GET_BIND_PHONE, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        if(isViewAttached()) {
            mrBaseView.onPresentError(TASK_GET_BIND_PHONE, mrError);
        }
    }
}

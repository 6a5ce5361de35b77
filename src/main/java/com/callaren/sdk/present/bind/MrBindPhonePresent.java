/*
 * Drives the two steps of binding a phone number to an account: first requesting a verification
 * code, then submitting that code to bind. Each public call records its step in curTask, builds
 * the matching request and model, and starts that model. The model reports back through
 * onModelSuccess or onModelFail, which pass the result to the attached view tagged with the step's
 * id. A view has to be attached before a result arrives, or the result is dropped.
 */
package com.callaren.sdk.present.bind;

import android.content.Context;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestBindPhoneCodeData;
import com.callaren.sdk.entity.request.RequestBindPhoneData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.bind.MrBindPhoneCodeModel;
import com.callaren.sdk.model.bind.MrBindPhoneModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

/**
 * 绑定手机号的Present
 */
public class MrBindPhonePresent implements MrBasePresent {

    /**
     * Ids handed to the view so it can tell a code response from a bind response.
     */
    public static final int TASK_OBTAIN_PHONE_CODE = 4000;
    public static final int TASK_BIND_PHONE = 4001;

    /**
     * Holds the step started last. If doBindPhone is called before the code result arrives, the
     * code result is reported under TASK_BIND_PHONE.
     */
    private int curTask;
    /**
     * Replaced by every call, so this points at the model of the latest step.
     */
    private MrBaseModel mrBaseModel;
    private MrBaseView mrBaseLayout;

    private Context mCtx;

    public MrBindPhonePresent(Context context) {
        this.mCtx = context;
    }

    public void obtainPhoneCode(String uid, String phone){
        curTask = TASK_OBTAIN_PHONE_CODE;
        RequestBindPhoneCodeData requestBindPhoneCodeData = new RequestBindPhoneCodeData(mCtx, uid, phone);
        mrBaseModel = new MrBindPhoneCodeModel(this, requestBindPhoneCodeData);
        mrBaseModel.executeTask();
    }

    public void doBindPhone(String uid, String phone, String code){
        curTask = TASK_BIND_PHONE;
        RequestBindPhoneData requestBindPhoneData = new RequestBindPhoneData(mCtx, uid, phone, code);
        mrBaseModel = new MrBindPhoneModel(this, requestBindPhoneData);
        mrBaseModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        if(mrBaseLayout != null){
            mrBaseLayout = null;
        }
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        this.mrBaseLayout = mrBaseView;
    }

    @Override
    public boolean isViewAttached() {
        return mrBaseLayout != null;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // A result that arrives after detachView is dropped, so no callback reaches a view that
        // has gone.
        if(!isViewAttached()){
            return;
        }
        // A curTask of 0, before any call, matches neither id, so the view is not notified.
        if(curTask == TASK_OBTAIN_PHONE_CODE){
            mrBaseLayout.onPresentSuccess(TASK_OBTAIN_PHONE_CODE, responseData);
        }else if(curTask == TASK_BIND_PHONE){
            mrBaseLayout.onPresentSuccess(TASK_BIND_PHONE, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        if(!isViewAttached()){
            return;
        }
        if(curTask == TASK_OBTAIN_PHONE_CODE){
            mrBaseLayout.onPresentError(TASK_OBTAIN_PHONE_CODE, mrError);
        }else if(curTask == TASK_BIND_PHONE){
            mrBaseLayout.onPresentError(TASK_BIND_PHONE, mrError);
        }
    }


}

/*
 * Runs two lookups for a user: detail info by username and a WeChat code by user id. Each lookup
 * goes through its own model, which calls back into this presenter. currentTask records the lookup
 * started last and tags the result forwarded to the view. If queryUserWXCode is called while a
 * detail lookup is still running, the detail result is reported as QUERY_USER_WX_CODE. Results
 * dismiss the view's loading indicator, but neither query method here shows it.
 */
package com.callaren.sdk.present.loading;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestUserDetailInfoData;
import com.callaren.sdk.entity.request.RequestWeChatCodeData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.userinfo.MrQueryUserDetailInfoModel;
import com.callaren.sdk.model.userinfo.MrQueryWxCodeModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.MrBaseView;

/*
 *  根据账号查询用户详细信息
 */

public class MrQueryUserDetailInfoPresent implements MrBasePresent {

    /**
     * Each lookup keeps its own model field, so starting one does not replace the other's model.
     */
    private MrBaseModel mR2QueryUserDetailInfoModel;
    private MrBaseModel mR2QueryUserWxCodeModel;
    private MrBaseView mMrBaseView;
    private Context mCtx;
    /**
     * Set by the query methods and read by both callbacks; it stays 0 until a query starts.
     */
    private int currentTask;
    public static final int QUERY_USER_DETAIL_INFO = 100;
    public static final int QUERY_USER_WX_CODE = 101;

    public MrQueryUserDetailInfoPresent(Context context) {
        mCtx = context;
    }

    public void queryUserDetailInfo(String username){
        currentTask = QUERY_USER_DETAIL_INFO;
        // The username is the key for the detail lookup; the WeChat lookup below takes a user id
        // instead.
        RequestUserDetailInfoData queryData = new RequestUserDetailInfoData(mCtx, username);
        mR2QueryUserDetailInfoModel = new MrQueryUserDetailInfoModel(mCtx, this, queryData);
        mR2QueryUserDetailInfoModel.executeTask();
    }

    public void queryUserWXCode(String userId){
        currentTask = QUERY_USER_WX_CODE;
        RequestWeChatCodeData requestData = new RequestWeChatCodeData(mCtx, userId);
        mR2QueryUserWxCodeModel = new MrQueryWxCodeModel(mCtx, this, requestData);
        mR2QueryUserWxCodeModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        mMrBaseView = mrBaseView;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    @Override
    public void cancelTask(int taskType) {
        boolean canTaskCanceled = false;
        if (isViewAttached()) {
            if (canTaskCanceled) {
                mMrBaseView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
            }
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Query Model on success");
        if (isViewAttached()) {
            // The loading indicator is hidden before the view handles the result.
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        MrLogger.d("QueryUserDetailInfo Model on fail");
        // With no view attached, the failure is only logged.
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, mrError);
        }
    }
}

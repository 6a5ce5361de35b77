/*
 * Base for network models: executeTask runs the stored RequestData through NetworkUtil.doRequest
 * on an AsyncTask worker thread and hands the reply string to the subclass's handleResponse on the
 * UI thread. Subclasses turn that string into a result and report it through onOpSuccess or
 * onOpFail, which forward to the present.
 */
package com.callaren.sdk.model;

import android.os.AsyncTask;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.NetworkUtil;

/**
 * 网络 Model 的基类：后台发送请求，UI 线程交给 handleResponse
 */
public abstract class MrViewModel extends AsyncTask<RequestData, Void, String> implements MrBaseModel {

    protected MrBasePresent mR2Present;
    protected RequestData mRequestData;

    public MrViewModel(MrBasePresent present, RequestData data) {
        this.mR2Present = present;
        this.mRequestData = data;
    }

    @Override
    protected String doInBackground(RequestData... params) {
        return NetworkUtil.doRequest(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    public void executeTask() {
        // An AsyncTask runs only once, so a second executeTask on the same model throws; the
        // request arrives as params[0] in doInBackground.
        this.execute(this.mRequestData);
    }

    /**
     * 任务尚未结束且第一次取消时返回 true
     */
    @Override
    public boolean cancelTask() {
        if (isCancelled() || getStatus() == Status.FINISHED) {
            return false;
        }
        // A pending or running task is cancelled here, and onPostExecute, so also handleResponse,
        // is then not called.
        cancel(true);
        return true;
    }

    protected abstract void handleResponse(String result);

    /**
     * 默认把结果交给 present（present 可以为 null）
     */
    public void onOpSuccess(ResponseData result) {
        if (mR2Present != null) {
            mR2Present.onModelSuccess(result);
        }
    }

    public void onOpFail(MrError error) {
        if (mR2Present != null) {
            mR2Present.onModelFail(error);
        }
    }
}

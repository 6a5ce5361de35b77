package com.callaren.sdk.model;

import android.os.AsyncTask;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.NetworkUtil;

/**
 * 所有网络 Model 的基类：在后台线程发送 RequestData，在 UI 线程把返回的原始字符串交给
 * handleResponse，由子类解析后回调 onOpSuccess / onOpFail.
 * The presenter may be null (fire-and-forget models), so this class never touches mR2Present.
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
        if (params == null || params.length == 0 || params[0] == null) {
            MrLogger.e("MrViewModel: no request data");
            return "";
        }
        // NetworkUtil answers "" on any failure.
        return NetworkUtil.doRequest(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, and never after a successful cancelTask().
        handleResponse(result);
    }

    @Override
    public void executeTask() {
        this.execute(this.mRequestData);
    }

    /**
     * 只有任务尚未结束且是第一次取消时才返回 true；此后 handleResponse 不会再被调用.
     */
    @Override
    public boolean cancelTask() {
        if (isCancelled() || getStatus() == Status.FINISHED) {
            return false;
        }
        cancel(true);
        return true;
    }

    /**
     * 解析服务器返回的数据（UI 线程），result 可能为空字符串
     */
    protected abstract void handleResponse(String result);

    public abstract void onOpSuccess(ResponseData result);

    public abstract void onOpFail(MrError error);
}

/*
 * Bridges SDK initialisation to a caller's callback rather than to a view: the view hooks do
 * nothing and isViewAttached reports false. On success the response is cached in DataCacheHandler
 * before the callback is told. Code run from onSuccess can therefore already read the cached init
 * data.
 */
package com.callaren.sdk.present.init;

import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseInitData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class MrInitPresent implements MrBasePresent {

    private MrCallback<Void> initCallback;
    private Context mContext;

    public MrInitPresent(Context context, MrCallback<Void> callback){
        this.initCallback = callback;
        mContext = context;
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {

    }

    @Override
    public void attachView(MrBaseView mrBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskType) {
    }

    /**
     * Expects a ResponseInitData; any other ResponseData subtype throws ClassCastException at the
     * cast, before the callback runs.
     */
    @Override
    public void onModelSuccess(ResponseData responseData) {
        // Cache ResponseInitData
        DataCacheHandler.setResponseInitData((ResponseInitData)responseData);
        // Passes null because the callback is typed Void; callers reach the init result through
        // the cache.
        initCallback.onSuccess(null);
    }

    @Override
    public void onModelFail(MrError mrError) {
        // Failures go straight to the callback, and nothing is cached.
        initCallback.onFail(mrError);
    }
}

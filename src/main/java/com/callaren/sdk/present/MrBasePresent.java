/*
 * Contract between views and network models: a view attaches and detaches, and MrViewModel reports
 * results through onModelSuccess and onModelFail.
 */
package com.callaren.sdk.present;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.view.MrBaseView;

/**
 * Present层的抽象：连接 View（对话框、布局）与 Model（网络任务）.
 */
public interface MrBasePresent {

    void attachView(MrBaseView view);

    void detachView(MrBaseView view);

    boolean isViewAttached();

    /**
     * 取消某个任务，taskType 为各 Present 自己定义的任务编号
     */
    void cancelTask(int taskType);

    void onModelSuccess(ResponseData data);

    void onModelFail(MrError error);
}

package com.callaren.sdk.view;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;

/**
 * View层的抽象：Present 通过它显示/隐藏加载框并回报任务结果.
 */
public interface MrBaseView {

    void showLoading();

    void dismissLoading();

    /**
     * @param task 任务编号（由 Present 定义）
     * @param data 服务器返回的数据
     */
    void onPresentSuccess(int task, ResponseData data);

    void onPresentError(int task, MrError err);
}

package com.callaren.sdk.callback;

import com.callaren.sdk.entity.MrError;

/**
 * SDK 通用回调：成功时带回数据，失败时带回错误.
 *
 * @param <T> 成功时返回的数据类型
 */
public interface MrCallback<T> {
    void onSuccess(T data);

    void onFail(MrError error);
}

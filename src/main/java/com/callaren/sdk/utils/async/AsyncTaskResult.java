package com.callaren.sdk.utils.async;

/**
 * 异步任务结束后在 UI 线程回调结果.
 *
 * @param <R> 结果类型
 */
public interface AsyncTaskResult<R> {
    void finish(R value);
}

package com.callaren.sdk.utils.async;

/**
 * 异步任务在后台线程执行的部分.
 *
 * @param <P> 参数类型
 * @param <R> 结果类型
 */
public interface AsyncTaskRun<P, R> {
    R run(P value);
}

/*
 * Defers a display callback through AsyncTaskUtil. The background step does no work and returns
 * null. showTask is invoked only from the result callback, and a null showTask is skipped.
 */
package com.callaren.sdk.utils;

import com.callaren.sdk.utils.async.AsyncTaskResult;
import com.callaren.sdk.utils.async.AsyncTaskRun;

/**
 * 异步显示View
 */
public class AsyncShowView {
    public static void show(final AsyncTaskResult<Object> showTask) {
        AsyncTaskUtil.execute(
                new AsyncTaskRun<Void, Object>() {
                    @Override
                    public Object run(Void value) {
                        return null;
                    }
                },
                new AsyncTaskResult<Object>() {
                    @Override
                    public void finish(Object value) {
                        if (showTask != null) {
                            showTask.finish(value);
                        }
                    }
                });
    }

}

/*
 * Runs a work step and its result callback through a new CustomAsyncTask on every call, passing
 * the varargs as the task parameters, so task instances are never reused.
 */
package com.callaren.sdk.utils;

import com.callaren.sdk.utils.async.AsyncTaskResult;
import com.callaren.sdk.utils.async.AsyncTaskRun;
import com.callaren.sdk.utils.async.CustomAsyncTask;

/**
 * 异步任务工具类
 */
public class AsyncTaskUtil {
	public static <P, R> void execute(AsyncTaskRun<P, R> run,
                                      AsyncTaskResult<R> result, P... values) {
		new CustomAsyncTask<P, R>(run, result).execute(values);
	}
}

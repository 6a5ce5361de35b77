/*
 * Adapts two callbacks to AsyncTask. The run callback executes on the background thread, and its
 * return value is passed to the result callback on the UI thread.
 */
package com.callaren.sdk.utils.async;

import android.os.AsyncTask;

/**
 * 把 AsyncTaskRun（后台执行）和 AsyncTaskResult（UI 线程回调）组合成一个 AsyncTask.<br/>
 * 只使用第一个参数，没有参数时传 null。
 */
public class CustomAsyncTask<P, R> extends AsyncTask<P, Void, R> {

    private final AsyncTaskRun<P, R> run;
    private final AsyncTaskResult<R> result;

    public CustomAsyncTask(AsyncTaskRun<P, R> run, AsyncTaskResult<R> result) {
        this.run = run;
        this.result = result;
    }

    @Override
    protected R doInBackground(P... ps) {
        if (run == null) {
            // A missing run still reaches onPostExecute, so the result callback receives null.
            return null;
        }
        return run.run(ps != null && ps.length > 0 ? ps[0] : null);
    }

    @Override
    protected void onPostExecute(R r) {
        if (result != null) {
            result.finish(r);
        }
    }
}

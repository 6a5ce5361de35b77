/*
 * Acts as the view for a presenter task that has no screen of its own. startUp attaches this
 * layout to the MrLoadingPresent and starts it. The presenter then drives showLoading and the two
 * result methods, and the first result reaches the MrCallback before the layout detaches. The
 * loading dialog is built lazily and reused, and a back-key cancel asks the presenter to cancel
 * task 1.
 */
package com.callaren.sdk.view.loading;

import android.app.Activity;
import android.content.DialogInterface;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.loading.MrLoadingPresent;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.view.MrBaseView;
import com.callaren.sdk.widget.MrLoadingView;

/**
 * 无界面任务的"视图"：任务进行时在 Activity 上显示 MrLoadingView，结束后把结果交给回调（只回调一次）.
 * The task id reported by MrLoadingPresent is always 1.
 */
public class MrLoadingLayout<T> implements MrBaseView {

    private Activity mActivity;
    private MrLoadingPresent mPresent;
    private MrCallback<T> mCallback;
    private MrLoadingView mLoadingView;
    /**
     * Blocks a second result from reaching the callback, e.g. a success arriving after a cancel
     * was already reported as an error. startUp resets it so the layout can run another task.
     */
    private boolean mFinished;

    public MrLoadingLayout(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 绑定 Present 并启动任务
     */
    public void startUp(MrLoadingPresent present, MrCallback<T> callback) {
        this.mPresent = present;
        this.mCallback = callback;
        this.mFinished = false;
        present.attachView(this);
        present.startUp();
    }

    @Override
    public void showLoading() {
        // Nothing is shown while the Activity is finishing, so no dialog is opened on a closing
        // window.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoadingView == null) {
            int theme = ResourceUtil.getStyleIdentifer(mActivity, "loadingDialogStyle");
            mLoadingView = new MrLoadingView(mActivity, theme);
            mLoadingView.setCanceledOnTouchOutside(false);
            // 返回键取消任务，结果由 Present 以 CANCEL_ERROR 回报
            mLoadingView.setCancelable(true);
            mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mPresent != null) {
                        mPresent.cancelTask(1);
                    }
                }
            });
        }
        mLoadingView.show();
    }

    @Override
    public void dismissLoading() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPresentSuccess(int task, ResponseData data) {
        // Dismissed before the mFinished check, so a late result still removes the dialog.
        dismissLoading();
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mCallback != null) {
            // The cast is unchecked, so the caller's T must match the ResponseData type the
            // presenter delivers.
            mCallback.onSuccess((T) data);
        }
        detach();
    }

    @Override
    public void onPresentError(int task, MrError err) {
        // A cancel is reported without dismissLoading, so dismiss here.
        dismissLoading();
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mCallback != null) {
            mCallback.onFail(err);
        }
        detach();
    }

    private void detach() {
        if (mPresent != null) {
            mPresent.detachView(this);
        }
    }
}

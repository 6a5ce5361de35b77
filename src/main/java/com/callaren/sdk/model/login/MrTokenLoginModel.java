/*
 * Runs a login request behind a non-cancellable loading dialog and reports the result to an
 * MrCallback instead of a presenter. Reply handling is inherited from MrLoginModel, so the user
 * type and token are saved before the overridden onOpSuccess or onOpFail runs. Both overrides
 * dismiss the dialog and then call the callback. executeTask shows the dialog before sending, so
 * every ending must pass through one of the overrides.
 */
package com.callaren.sdk.model.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.widget.MrLoadingView;

public class MrTokenLoginModel extends MrLoginModel {
    /**
     * May be null; both callback paths check it before use.
     */
    private MrCallback<ResponseLoginData> mCallback;
    private MrLoadingView mLoadingView;
    
    public MrTokenLoginModel(Activity act, RequestData data, MrCallback<ResponseLoginData> callback) {
        // No presenter is passed, since both callbacks are overridden below and use mCallback
        // instead. The application context, rather than the Activity, is kept for the preference
        // and token writes, while the dialog itself is built on the Activity.
        super(act.getApplicationContext(), null, data);
        this.mCallback = callback;
        // The dialog theme is looked up by resource name at run time.
        int themeLoadingDialog = ResourceUtil.getStyleIdentifer(this.mCtx, "loadingDialogStyle");
        this.mLoadingView = new MrLoadingView(act, themeLoadingDialog);
        this.mLoadingView.setCancelable(false);
        this.mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onFail(MrConstants.CANCEL_LOGIN);
                }
                MrLogger.i(MrConstants.CANCEL_LOGIN_MSG);
            }
        });
    }

    @Override
    public void executeTask() {
        // The dialog is shown before the request starts; it is dismissed in onOpSuccess or
        // onOpFail.
        this.mLoadingView.show();
        this.execute(this.mRequestData);
    }
    
    @Override
    public void onOpSuccess(ResponseData result) {
        this.mLoadingView.dismiss();
        if (this.mCallback != null) {
            // The cast holds because the inherited handleResponse passes only a ResponseLoginData
            // to onOpSuccess.
            this.mCallback.onSuccess((ResponseLoginData) result);
        }
    }

    @Override
    public void onOpFail(MrError error) {
        // The dialog is dismissed before the callback runs, so a callback that opens new UI does
        // not sit under the loading view.
        this.mLoadingView.dismiss();
        if (this.mCallback != null){
            this.mCallback.onFail(error);
        }
    }
}

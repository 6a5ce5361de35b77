/*
 * Checks a charge-state response and either reports success to a caller-supplied callback or shows
 * an anti-addiction or payment warning dialog. It is built with a null presenter, so results go to
 * the MrCallback field rather than mR2Present. handleResponse parses the text into
 * ResponseChargeStateData and filters on code 0. onOpSuccess then maps the server's antiState and
 * realState into a local state and two exit flags, and a second switch picks the dialog to show,
 * using the Context from the request data.
 */
package com.callaren.sdk.model.pay;

import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.dialog.MrAntiPayWarnDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseChargeStateData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.view.login.MrAntiAddictionLayout;

/**
 * 获取防沉迷状态model
 */
public class MrChargeStateModel extends MrViewModel {
    /**
     * Gets onSuccess only when state is 1, and onFail for empty text or a nonzero code; every
     * other state gets no callback at all.
     */
    private MrCallback<ResponseChargeStateData> callback;

    public MrChargeStateModel(RequestData requestData, MrCallback<ResponseChargeStateData> callback) {
        // Null is passed as the presenter, so in this class every reported result travels through
        // the callback stored next.
        super(null, requestData);
        this.callback = callback;
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseChargeStateData responseChargeStateData = new ResponseChargeStateData(result);
            int code = responseChargeStateData.getCode();
            if (code == 0) {
                onOpSuccess(responseChargeStateData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseChargeStateData.getMsg());
                onOpFail(error);

            }

        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        ResponseChargeStateData responseChargeStateData = (ResponseChargeStateData) responseData;
        // Only state 1 counts as cleared; any other value drops into the anti-addiction handling
        // below, and the callback is never called on that path.
        if (responseChargeStateData.getState() == 1) {
            callback.onSuccess((ResponseChargeStateData) responseData);
        } else {
            String msg = responseChargeStateData.getMsg();
            int antiState = responseChargeStateData.getAntiState();
            int realState = responseChargeStateData.getRealState();
            // Both exit flags start false and state starts at -1. An antiState outside 0 to 5
            // keeps -1, which the second switch ignores.
            boolean hasExit = false, hasExitRealname = false;
            int state = -1;
            // antiState 1, 2 and 5 show the real-name exit button only when realState is 2, while
            // 3 and 4 never do. Values 1 and 3 hide the main exit button, and 2, 4 and 5 show it.
            switch (antiState) {
                case 1:// 防沉迷和实名验证都需要
                    state = 3;
                    hasExit = false;
                    //若实名验证有退出按钮
                    if (realState == 2) {
                        hasExitRealname = true;
                    } else {
                        hasExitRealname = false;
                    }
                    break;
                case 2:
                    state = 3;
                    hasExit = true;
                    //若实名验证有退出按钮
                    if (realState == 2) {
                        hasExitRealname = true;
                    } else {
                        hasExitRealname = false;
                    }
                    break;
                case 3:
                    state = 2;
                    hasExit = false;
                    hasExitRealname = false;
                    break;
                case 4:
                    state = 2;
                    hasExit = true;
                    hasExitRealname = false;
                    break;
                case 0: // 认证无需检测或通过
                    // State 1 leads to no dialog in the second switch, so a response with
                    // antiState 0 ends with neither a dialog nor a callback.
                    state = 1;
                    break;
                case 5:
                    // State 4 selects MrAntiPayWarnDialog, which is built from the message alone.
                    state = 4;
                    hasExit = true;
                    //若实名验证有退出按钮
                    if (realState == 2) {
                        hasExitRealname = true;
                    } else {
                        hasExitRealname = false;
                    }
                    break;
                default:
                    break;

            }
            // Trace: antiState 2 with realState 2 gives state 3, hasExit true and hasExitRealname
            // true, so an ANTI_REALNAME layout with both exit buttons is shown. States -1 and 1
            // show nothing.
            switch (state) {
                case -1:
                    break;
                case 1:
                    break;
                case 2:
                    MrAntiAddictionLayout.LayoutState stateInfo = new MrAntiAddictionLayout.LayoutState(MrAntiAddictionLayout.AntiState.ANTI, hasExit, hasExitRealname, msg);
                    // The dialog is built on the Context carried by the request data, because
                    // there is no presenter to supply one.
                    MrAntiAddictionDialog dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), stateInfo);
                    dialog.show();
                    break;
                case 3:
                    stateInfo = new MrAntiAddictionLayout.LayoutState(MrAntiAddictionLayout.AntiState.ANTI_REALNAME, hasExit, hasExitRealname, msg);
                    dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), stateInfo);
                    dialog.show();
                    break;
                case 4:
                    MrAntiPayWarnDialog antiPayWarnDialog = new MrAntiPayWarnDialog(mRequestData.getCtx(), msg);
                    antiPayWarnDialog.show();
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onOpFail(MrError error) {
        // Failures reach the callback unchanged, whether the shared NULL_ERROR or an MrError built
        // for this response.
        callback.onFail(error);
    }
}

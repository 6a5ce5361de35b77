/*
 * Turns the server reply into a ResponseAntiData and, on code 0, maps its anti-addiction state and
 * real-name state to one of three outcomes: show nothing, queue an ANTI dialog, or queue an
 * ANTI_REALNAME dialog. handleResponse does the parsing and routes to onOpSuccess or onOpFail, and
 * onOpSuccess casts its argument back to ResponseAntiData, so it must only receive what
 * handleResponse built. Dialogs use the context held by the request data and are handed to the
 * DialogManager singleton. Failures are only logged.
 */
package com.callaren.sdk.model.realname;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseAntiData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.login.MrAntiAddictionLayout;

public class AntiStateDialogModel extends MrViewModel {

    public AntiStateDialogModel(MrBasePresent mrBasePresent, RequestData requestData) {
        super(mrBasePresent, requestData);
    }

    /**
     * An empty or null body fails with the shared NULL_ERROR. Otherwise code 0 is success, and any
     * other code becomes an MrError carrying that code and the server message.
     */
    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseAntiData responseAntiStateData = new ResponseAntiData(response);
            int code = responseAntiStateData.getCode();
            if (code == 0) {
                onOpSuccess(responseAntiStateData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseAntiStateData.getMsg());
                onOpFail(error);
            }
        }
    }

    /**
     * Only logs the message, so no dialog appears and the presenter is not called from here.
     */
    @Override
    public void onOpFail(MrError error) {
        MrLogger.e(error.getMsg());
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        ResponseAntiData antiStateData = (ResponseAntiData) data;
        String msg = antiStateData.getMsg();
        int antiState = antiStateData.getAntiState();
        int realState = antiStateData.getRealState();
        // The value of show means: -1 no case matched, 1 show nothing, 2 ANTI dialog, 3
        // ANTI_REALNAME dialog.
        int show = -1;
        boolean showBack = false;
        boolean showClose = false;
        // An antiState outside 0 to 4 leaves show at -1, so the method ends with no dialog. For
        // example, antiState 2 with realState 2 gives show 3, showBack true and showClose true.
        switch (antiState) {
            case 0:
                showClose = false;
                showBack = false;
                show = 1;
                break;
            case 1:
                show = 3;
                showBack = false;
                // The close button is offered only when realState is exactly 2. Any other value
                // keeps the dialog without a close button.
                if (realState == 2) {
                    showClose = true;
                } else {
                    showClose = false;
                }
                break;
            case 2:
                showBack = true;
                show = 3;
                if (realState == 2) {
                    showClose = true;
                } else {
                    showClose = false;
                }
                break;
            case 3:
                show = 2;
                showBack = false;
                showClose = false;
                break;
            case 4:
                show = 2;
                showBack = true;
                showClose = false;
                break;
        }

        // The dialog is passed to DialogManager.addDialog rather than shown here, so when and
        // whether it appears is up to that manager.
        if (show != -1) {
            if (show == 1) {
                // nothing to show
                return;
            } else if (show == 2) {
                //防沉迷
                MrAntiAddictionLayout.LayoutState layoutState = new MrAntiAddictionLayout.LayoutState(
                        MrAntiAddictionLayout.AntiState.ANTI, showBack, showClose, msg);
                MrAntiAddictionDialog dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), layoutState);
                DialogManager.getInstance().addDialog(dialog);
            } else {
                //实名制
                MrAntiAddictionLayout.LayoutState layoutState = new MrAntiAddictionLayout.LayoutState(
                        MrAntiAddictionLayout.AntiState.ANTI_REALNAME, showBack, showClose, msg);
                MrAntiAddictionDialog dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), layoutState);
                DialogManager.getInstance().addDialog(dialog);
            }
        }

    }
}

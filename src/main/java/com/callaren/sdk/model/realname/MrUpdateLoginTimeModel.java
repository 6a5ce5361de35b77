package com.callaren.sdk.model.realname;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.dialog.MrAntiAddictionDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseAntiData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.view.login.MrAntiAddictionLayout;

public class MrUpdateLoginTimeModel extends MrViewModel {

    public MrUpdateLoginTimeModel(MrBasePresent mrBasePresent, RequestData requestData) {
        super(mrBasePresent, requestData);
    }

    /**
     * Null or empty input fails with NULL_ERROR. Code 0 is success; any other code is wrapped with
     * the server message.
     */
    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseAntiData responseAntiData = new ResponseAntiData(response);
            int code = responseAntiData.getCode();
            if (code == 0) {
                onOpSuccess(responseAntiData);
            } else {
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseAntiData.getMsg());
                onOpFail(error);
            }
        }
    }


    @Override
    public void onOpSuccess(ResponseData data) {
        ResponseAntiData antiData = (ResponseAntiData) data;
        String msg = antiData.getMsg();
        int antiState = antiData.getAntiState();
        int realState = antiData.getRealState();
        // In this switch, showClose feeds the LayoutState slot that AntiStateDialogModel fills
        // with showBack, and showBack feeds the close slot.
        int show = -1;
        boolean showBack = false;
        boolean showClose = false;
        // Values outside 0 to 4 leave show at -1 and nothing happens. For example, antiState 2
        // with realState 2 sets showClose true and showBack true. Because of the swapped passing
        // order, that gives the same true, true LayoutState as AntiStateDialogModel.
        switch (antiState) {
            case 0:
                showClose = false;
                showBack = false;
                show = 1;
                break;
            case 1:
                showClose = false;
                showBack = false;
                show = 3;
                // realState 2 turns on the flag that lands in the third LayoutState slot, matching
                // the close-button rule of the other dialog models.
                if (realState == 2) {
                    showBack = true;
                } else {
                    showBack = false;
                }
                break;
            case 2:
                showClose = true;
                showBack = false;
                show = 3;
                if (realState == 2) {
                    showBack = true;
                } else {
                    showBack = false;
                }
                break;
            case 3:
                showClose = false;
                showBack = false;
                show = 2;
                break;
            case 4:
                showClose = true;
                showBack = false;
                show = 2;
                break;
        }

        if (show != -1) {
            // show 1 has no return here, but nothing follows the if chain, so the method still
            // ends without a dialog.
            if (show == 1) {
                // nothing to show
            } else if (show == 2) {
                //防沉迷
                MrAntiAddictionLayout.LayoutState layoutState = new MrAntiAddictionLayout.LayoutState(
                        MrAntiAddictionLayout.AntiState.ANTI, showClose, showBack, msg);
                // The dialog is shown immediately on the request's context, so that context must
                // still be able to host a dialog when the reply arrives.
                MrAntiAddictionDialog dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), layoutState);
                dialog.show();
            } else {
                //实名制
                MrAntiAddictionLayout.LayoutState layoutState = new MrAntiAddictionLayout.LayoutState(
                        MrAntiAddictionLayout.AntiState.ANTI_REALNAME, showClose, showBack, msg);
                MrAntiAddictionDialog dialog = new MrAntiAddictionDialog(mRequestData.getCtx(), layoutState);
                dialog.show();
            }
        }

    }

    /**
     * Only the message is logged; the presenter is not informed.
     */
    @Override
    public void onOpFail(MrError error) {
        MrLogger.e(error.getMsg());
    }
}

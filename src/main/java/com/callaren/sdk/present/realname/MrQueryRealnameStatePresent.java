/*
 * Queries a user's real-name verification state and acts on the answer through a dialog supplied
 * beforehand, since the MrBaseView methods here do nothing. doQueryRealnameState stores the
 * caller's task code, then a new model runs the request and calls back. Under
 * QUERY_REALNAME_STATE_TASK an unverified state (0) queues the stored dialog with DialogManager.
 * Under USERCENTER_QUERY_REALNAME_STATE_TASK the dialog is cast to MrUserCenterDialog and shown
 * the page that matches the state. attachDialog must be called before a result arrives, and for
 * the user-center task the dialog must be a MrUserCenterDialog, or the cast fails.
 */
package com.callaren.sdk.present.realname;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.dialog.MrBaseDialog;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RealNameStateRequest;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseRealnameStateData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.model.realname.MrQueryRealnameStateModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.ToastUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrQueryRealnameStatePresent implements MrBasePresent {

    /**
     * Callers pass one of these two codes to doQueryRealnameState, and the code decides how the
     * result is handled.
     */
    public static final int QUERY_REALNAME_STATE_TASK = 3000;
    public static final int USERCENTER_QUERY_REALNAME_STATE_TASK = 3001;

    private Context mCtx;
    private int curTask;
    /**
     * This dialog is set by attachDialog and is the only target of results, either queued or
     * updated in place.
     */
    private MrBaseDialog mrBaseDialog;

    public MrQueryRealnameStatePresent(Context ctx) {
        mCtx = ctx;
    }

    public void attachDialog(MrBaseDialog mrBaseDialog) {
        this.mrBaseDialog = mrBaseDialog;
    }

    public void doQueryRealnameState(int curTask, String uid, String username) {
        this.curTask = curTask;
        RealNameStateRequest realNameStateRequest = new RealNameStateRequest(mCtx, uid, username);
        MrQueryRealnameStateModel realnameStateModel = new MrQueryRealnameStateModel(this, realNameStateRequest);
        realnameStateModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
    }

    /**
     * This always returns false because no view is kept; results go to the dialog instead.
     */
    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int curTask) {
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        if (curTask == QUERY_REALNAME_STATE_TASK) {
            // The response is cast to ResponseRealnameStateData, and only state 0 queues the
            // dialog; any other state does nothing for this task.
            if (((ResponseRealnameStateData)data).getState() == 0) {
                DialogManager.getInstance().addDialog(mrBaseDialog);
            }
        } else if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {
            MrUserCenterDialog userCenterDialog = (MrUserCenterDialog) (mrBaseDialog);
            ResponseRealnameStateData realnameData = (ResponseRealnameStateData) data;
            int realnameResult = realnameData.getState();
            String realname = realnameData.getFullname();
            String idcardnum = realnameData.getIdcardnum();
            // States 0 to 4 choose the page: 0 shows the auth form, 1 shows success, 2 shows
            // success only when both name and ID number are present, 3 shows the waiting page and
            // 4 shows the failed page; any other value leaves the dialog unchanged.
            switch (realnameResult) {
                case 0:
                    userCenterDialog.showRealNameAuth();
                    break;
                case 1:
                    userCenterDialog.showRealNameAuthSuccess(realnameData.getFullname(), realnameData.getIdcardnum());
                    break;
                case 2:
                    // without both values the auth form is shown again
                    if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcardnum)) {
                        userCenterDialog.showRealNameAuth();
                    } else {
                        userCenterDialog.showRealNameAuthSuccess(realnameData.getFullname(), realnameData.getIdcardnum());
                    }
                    break;
                case 3:
                    userCenterDialog.showRealNameAuthWaitFor(realnameData.getFullname(), realnameData.getIdcardnum());
                    break;
                case 4:
                    userCenterDialog.showRealNameAuthFail(realnameData.getFullname(), realnameData.getIdcardnum());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onModelFail(MrError error) {
        // Failures of the plain query are silent; only the user-center task shows a toast, which
        // falls back to a fixed message when the error has no text.
        if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {
            String errorMsg = error.getMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "查询实名状态失败";
            }
            ToastUtil.showRawMsg(mCtx, errorMsg);
        }
    }
}

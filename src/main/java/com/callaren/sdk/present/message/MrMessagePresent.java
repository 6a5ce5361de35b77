/*
 * Forwards three message requests (checking for new messages, fetching the message list and
 * fetching one notice's detail) to a model built per call, then routes the model's answer to the
 * attached view tagged with a task code. Each request method first records its code in
 * currentTask, then builds a request from the stored context and the caller's values, creates a
 * fresh model bound to this presenter, and starts it. The model callbacks carry no task code, so
 * onModelSuccess and onModelFail report under whichever request was started last. A view must be
 * attached through attachView before results arrive, or they are dropped.
 */
package com.callaren.sdk.present.message;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestMessageDetailData;
import com.callaren.sdk.entity.request.RequestMessageHasNewData;
import com.callaren.sdk.entity.request.RequestMessageListData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.message.MrGetMessageDetailModel;
import com.callaren.sdk.model.message.MrGetMessageHasNewModel;
import com.callaren.sdk.model.message.MrGetMessageListModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class MrMessagePresent implements MrBasePresent {

    /**
     * These task codes are handed to the view with every result, and cancelTask uses them to pick
     * which model to cancel.
     */
    public final static int GET_MESSAGE_HAS_NEW   = 6000;
    public final static int GET_MESSAGE_LIST      = 6001;
    public final static int GET_MESSAGE_DETAIL    = 6002;

    private MrBaseView mrMessageView;
    /**
     * Each model field holds the latest model of its kind and is replaced on every call, so
     * cancelTask can reach only the most recent request of that kind.
     */
    private MrBaseModel mrGetMessageHasNewModel;
    private MrBaseModel mrGetMessageListModel;
    private MrBaseModel mrGetMessageDetailModel;

    private Context mCtx;
    /**
     * All three requests share this field, so starting a second request before the first answers
     * makes the first result arrive under the second request's code.
     */
    private int currentTask;

    public MrMessagePresent(Context ctx) {
        this.mCtx = ctx;
    }

    public void getMessageHasNew(String uid) {
        currentTask = GET_MESSAGE_HAS_NEW;
        RequestMessageHasNewData requestMessageHasNewData =
                new RequestMessageHasNewData(mCtx, uid);
        mrGetMessageHasNewModel = new MrGetMessageHasNewModel(this,
                requestMessageHasNewData);
        mrGetMessageHasNewModel.executeTask();
    }

    public void getMessageList(String uid) {
        currentTask = GET_MESSAGE_LIST;
        RequestMessageListData requestMessageListData =
                new RequestMessageListData(mCtx, uid);
        mrGetMessageListModel = new MrGetMessageListModel(this,
                requestMessageListData);
        mrGetMessageListModel.executeTask();
    }

    public void getMessageDetail(String uid,
                                 int noticeId,
                                 int noticeType) {
        currentTask = GET_MESSAGE_DETAIL;
        // Both ids are sent as decimal strings, so noticeId 42 and noticeType 1 become "42" and
        // "1".
        RequestMessageDetailData requestMessageDetailData =
                new RequestMessageDetailData(mCtx, uid,
                        String.valueOf(noticeId),
                        String.valueOf(noticeType));
        mrGetMessageDetailModel = new MrGetMessageDetailModel(this,
                requestMessageDetailData);
        mrGetMessageDetailModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        // The argument is not compared with the stored view; whatever view is attached is cleared.
        if(mrMessageView != null) {
            mrMessageView = null;
        }
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        mrMessageView = mrBaseView;
    }

    @Override
    public boolean isViewAttached() {
        return mrMessageView != null;
    }

    @Override
    public void cancelTask(int curTask) {
        boolean cancelResult = false;
        // A code that matches no case leaves cancelResult false, so nothing is sent to the view.
        switch (curTask){
            case GET_MESSAGE_HAS_NEW:
                if(mrGetMessageHasNewModel != null) {
                    cancelResult = mrGetMessageHasNewModel.cancelTask();
                }
                break;
            case GET_MESSAGE_LIST:
                if(mrGetMessageListModel != null) {
                    cancelResult = mrGetMessageListModel.cancelTask();
                }
                break;
            case GET_MESSAGE_DETAIL:
                if(mrGetMessageDetailModel != null) {
                    cancelResult = mrGetMessageDetailModel.cancelTask();
                }
                break;
        }
        // The view gets CANCEL_ERROR under the cancelled code only when the model reports that the
        // cancel took effect and a view is still attached.
        if(isViewAttached() && cancelResult) {
            mrMessageView.onPresentError(curTask, MrConstants.CANCEL_ERROR);
        }

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // Results that arrive after detachView are discarded rather than queued.
        if(isViewAttached()) {
            mrMessageView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        if(isViewAttached()) {
            mrMessageView.onPresentError(currentTask, error);
        }
    }
}

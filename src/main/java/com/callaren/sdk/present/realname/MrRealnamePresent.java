/*
 * Sends a user's real-name authentication request, made up of uid, username, ID number and real
 * name, through a model created for each call, and passes the model's answer to the attached view.
 * Results always carry task code 0, because this presenter runs only one kind of request, and they
 * are dropped when no view is attached.
 */
package com.callaren.sdk.present.realname;

import android.content.Context;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestRealnameData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.realname.MrRealnameModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class MrRealnamePresent implements MrBasePresent{

    private MrBaseView mrRealnameAuthLayout;
    private MrBaseModel mrRealnameModel;

    private Context mCtx;

    public MrRealnamePresent(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        mrRealnameAuthLayout = null;
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        mrRealnameAuthLayout = mrBaseView;
    }

    @Override
    public boolean isViewAttached() {
        return mrRealnameAuthLayout != null;
    }

    /**
     * This method is empty, so a running authentication request cannot be stopped through this
     * presenter.
     */
    @Override
    public void cancelTask(int curTask) {

    }

    public void doRealnameAuth(String uid, String username, String idcardnum, String realname) {
        RequestRealnameData requestRealnameData =
                new RequestRealnameData(mCtx, uid, username, idcardnum, realname);
        // The model field is replaced on each call and holds only the latest request.
        mrRealnameModel = new MrRealnameModel(this, requestRealnameData);
        mrRealnameModel.executeTask();
    }

    /**
     * A result that arrives after the view was detached is dropped.
     */
    @Override
    public void onModelSuccess(ResponseData data) {
        if (isViewAttached()) {
            mrRealnameAuthLayout.onPresentSuccess(0, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        if (isViewAttached()) {
            mrRealnameAuthLayout.onPresentError(0, error);
        }
    }
}

/*
 * Satisfies the MrBasePresent contract with no behavior. Attaching and detaching keep no view,
 * task cancellation and both model callbacks do nothing, and isViewAttached always reports false,
 * so a caller that checks it never treats a view as present.
 */
package com.callaren.sdk.present.role;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.view.MrBaseView;

public class MrRoleInfoPresent implements MrBasePresent {

    @Override
    public void attachView(MrBaseView view) {

    }

    @Override
    public void detachView(MrBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {

    }

    @Override
    public void onModelFail(MrError error) {

    }
}

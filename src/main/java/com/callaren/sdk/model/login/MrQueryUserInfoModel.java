/*
 * Looks up user information. executeTask sends the request given at construction. The reply is
 * parsed into ResponseQueryUserInfoData and must pass three checks: a non-empty body, code 0 and a
 * valid sign. Any failure goes to the presenter through onOpFail. On success the uid is logged,
 * and the whole data object goes to the presenter through onOpSuccess.
 */
package com.callaren.sdk.model.login;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseQueryUserInfoData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 查询用户信息Model层
 */
public class MrQueryUserInfoModel extends MrViewModel {
    public MrQueryUserInfoModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }
    /**
     * Only runs the base execute with the request stored by the constructor; nothing else is
     * prepared before sending.
     */
    @Override
    public void executeTask() {
        this.execute(this.mRequestData);
    }

    @Override
    public void onOpSuccess(ResponseData result) {
        mR2Present.onModelSuccess(result);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseQueryUserInfoData data = new ResponseQueryUserInfoData(result);
        int code = data.getCode();
        // A non-zero code is passed on with the server's own message; the sign is not checked on
        // this path.
        if (code != 0) { // 失败
            MrError mrError = new MrError();
            mrError.setCode(code);
            mrError.setMsg(data.getMsg());
            this.onOpFail(mrError);
            return;
        }

        // 增加合法校验
        if (!data.validateSign()) {
            this.onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }

        // 调用服务器接口成功
        MrLogger.d("userInfo queryed successfully");
        // The uid is read only for the debug log; the presenter gets the full data object.
        String uid;
        // 游戏用户ID
        uid = data.getUid();
        MrLogger.d("uid : " + uid);

        this.onOpSuccess(data);
    }
}

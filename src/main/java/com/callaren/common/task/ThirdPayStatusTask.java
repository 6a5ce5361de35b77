/*
 * Validates the pay-status reply before any payment path is chosen. An empty reply gives
 * NULL_ERROR, a nonzero code gives the server's code and message, and a failed validateSign gives
 * ILLEGAL_ERROR. Only a signed reply with code 0 passes ThirdPayStatusData to the present, so an
 * unchecked status never reaches the pay decision.
 */
package com.callaren.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.common.entity.response.ThirdPayStatusData;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方渠道支付方式询问任务：成功时把ThirdPayStatusData(status)交给present。
 */
public class ThirdPayStatusTask extends MrViewModel {

    public ThirdPayStatusTask(Context context, MrBasePresent present, RequestData data) {
        // context不需要保存，请求对象自带Context
        super(present, data);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ThirdPayStatusData statusData = new ThirdPayStatusData(result);
        int code = statusData.getCode();
        if (code != 0) {
            this.onOpFail(new MrError(code, statusData.getMsg()));
            return;
        }
        // 增加合法校验
        if (!statusData.validateSign()) {
            this.onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }
        MrLogger.d("third pay status: " + statusData.getStatus());
        this.onOpSuccess(statusData);
    }
}

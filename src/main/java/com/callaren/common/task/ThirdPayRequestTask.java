/*
 * Checks the order reply in three steps, each ending in onOpFail: empty text gives NULL_ERROR, a
 * nonzero code gives the server's code and message, and a failed validateSign gives ILLEGAL_ERROR.
 * Only a reply that passes all three reaches the present, so a failed check stops the flow before
 * any cno is used for payment.
 */
package com.callaren.common.task;

import android.text.TextUtils;

import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方渠道下单任务：成功时把ThirdResponsePayData(cno)交给present。
 */
public class ThirdPayRequestTask extends MrViewModel {

    public ThirdPayRequestTask(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ThirdResponsePayData payData = new ThirdResponsePayData(result);
        int code = payData.getCode();
        if (code != 0) {
            this.onOpFail(new MrError(code, payData.getMsg()));
            return;
        }
        // 增加合法校验
        if (!payData.validateSign()) {
            this.onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }
        MrLogger.d("third pay request successfully, cno: " + payData.getCno());
        this.onOpSuccess(payData);
    }
}

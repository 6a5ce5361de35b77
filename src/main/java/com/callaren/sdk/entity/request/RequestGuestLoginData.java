package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrDeviceIdUtil;

/**
 * 游客登陆请求数据.<br/>
 */

public class RequestGuestLoginData extends RequestOpenLoginData {


    public RequestGuestLoginData(Context context) {

        // Guest login passes the MrDeviceIdUtil id, the same one sent as deviceid.
        super(context, MrDeviceIdUtil.getDeviceId(context), OPENTYPE.GUEST);
    }


}

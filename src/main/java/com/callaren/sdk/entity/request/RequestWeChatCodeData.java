/*
 * Builds a WeChat code request whose query string is made from the app id constant and the user
 * id, sent to the address held in MrConstants.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取微信码
 */
public class RequestWeChatCodeData extends RequestData{


    private String userId;

    public RequestWeChatCodeData(Context mCtx, String userid) {
        super(mCtx);
        userId = userid;
    }

    @Override
    public String getRequestParams() {
        // The base parameters are not used here. The result holds only these two pairs, with their
        // values URL-encoded, so a user id of "a b" is sent as "a+b".
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(MrConstants._WX_APPID).append("=").append(URLEncoder.encode(MrConstants.WX_APPID_VAULE,"UTF-8")).append("&");
            builder.append(MrConstants._WX_SCENE).append("=").append(URLEncoder.encode(userId,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.WX_URL;
    }
}

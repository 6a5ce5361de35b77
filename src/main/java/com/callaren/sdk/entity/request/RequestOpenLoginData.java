/*
 * Login request of the OPEN kind. It passes TYPE.OPEN to the parent, then adds openid and opentype
 * to the parameters the parent builds.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 开放登陆请求数据（TYPE.OPEN）.<br/>
 * 包含OPENTYPE.GUEST:     游客登陆，openid 为设备 id<br/>
 */
public class RequestOpenLoginData extends RequestLoginData {

    private String openId;
    private OPENTYPE openType;

    public RequestOpenLoginData(Context context, String openId, OPENTYPE openType) {
        super(context, TYPE.OPEN);
        this.openId = openId;
        this.openType = openType;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("openid", openId);
        // A null openType is sent as null rather than calling toString on it.
        params.put("opentype", openType == null ? null : openType.toString());
        return params;
    }

    public enum OPENTYPE {
        GUEST;

        @Override
        public String toString() {
            // GUEST is sent as "guest". Any constant added without a case is sent as "undefined".
            switch (this) {
                case GUEST:
                    return "guest";
                default:
                    return "undefined";
            }
        }
    }
}

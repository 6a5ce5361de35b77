/*
 * Login request whose one extra key, "type", comes from the TYPE enum. Subclasses such as
 * RequestFreeLoginData call this buildRequestParams and then add their own credential keys.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 登陆请求数据.<br/>
 * 包含TYPE.R2:     账户登陆<br/>
 */

public class RequestLoginData extends RequestData {
    private TYPE type;

    public RequestLoginData(Context context, TYPE type) {
        super(context);
        this.type = type;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // type must be non-null, or this line throws NullPointerException. The value sent is the
        // lower-case string from TYPE.toString.
        params.put("type", type.toString());
        return params;
    }

    public enum TYPE {
        R2, OPEN, TOKEN, FREE;

        /**
         * Maps each constant to the lower-case string the server receives; for example, FREE gives
         * "free". No current constant reaches the default branch.
         */
        @Override
        public String toString() {
            switch (this) {
                case R2:
                    return "r2";
                case TOKEN:
                    return "token";
                case OPEN:
                    return "open";
                case FREE:
                    return "free";
                default:
                    return "undefined";
            }

        }
    }

    @Override
    public String getRequestUrl() {
        return "https://api.loginplatform.example/sdk/?ct=user&ac=login";
    }
}

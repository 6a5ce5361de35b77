/*
 * Asks the user endpoint for a uid, sending the base RequestData parameters plus a type and a
 * username as the constructor received them.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class GetUidRequest extends RequestData {
    private String username;
    private String type;
    /**
     * Note the argument order: type comes before username, and both are strings, so swapping them
     * still compiles.
     */
    public GetUidRequest(Context context, String type, String username) {
        super(context);
        this.type = type;
        this.username = username;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("type", this.type);
        requestMap.put("username", this.username);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=getuid";
    }
}

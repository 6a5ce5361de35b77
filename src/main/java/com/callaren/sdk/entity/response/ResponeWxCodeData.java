/*
 * Reads one image address from the data object under the MrConstants key and exposes it through
 * getImage.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponeWxCodeData extends ResponseData {
    private String image;//微信二维码图片地址

    public ResponeWxCodeData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Removes every backslash, so "a\/b.png" becomes "a/b.png". A missing key yields "".
        image = dataJSON.optString(MrConstants._WX_CODE).replace("\\", "");
    }
    public String getImage() {
        return image;
    }
}

/*
 * Parses a title and a url from the data object, each "" when absent, so both getters return
 * non-null strings once parsing has run.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseTermsData extends ResponseData {
    private String title;
    private String url;

    public ResponseTermsData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        this.title = dataJSON.optString("title", "");
        this.url = dataJSON.optString("url", "");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Parses update information: a force flag int that defaults to 0, plus the download url, notes,
 * file MD5 and file size. These last four are strings that default to "".
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResposeIsForceUpdate extends ResponseData {
    private int isForceUpdate;
    private String url;
    private String content;
    private String fileMD5;
    private String fileSize;

    public ResposeIsForceUpdate(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        this.isForceUpdate = dataJSON.optInt("is_force_update", 0);
        this.url = dataJSON.optString("url", "");
        this.content = dataJSON.optString("content", "");
        this.fileMD5 = dataJSON.optString("file_md5", "");
        // The size is kept as text rather than a number, so callers comparing it with a downloaded
        // file must convert it. It is "" when the key is missing.
        this.fileSize = dataJSON.optString("file_size", "");
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileSize() {
        return fileSize;
    }
}

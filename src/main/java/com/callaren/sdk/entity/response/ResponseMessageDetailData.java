/*
 * Parses one message's id, type, title, content and creation time, using key names from
 * MrConstants. Missing numeric fields become 0 through the optInt and optLong defaults, and
 * missing text becomes "".
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseMessageDetailData extends ResponseData {
    private int messageId;
    private int	messageType;
    private String title;
    private String content;
    private long createTime;

    public ResponseMessageDetailData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        this.messageId = dataJSON.optInt(MrConstants._MESSAGE_ID);
        this.messageType = dataJSON.optInt(MrConstants._MESSAGE_TYPE);
        this.title = dataJSON.optString(MrConstants._MESSAGE_TITLE, "");
        this.content = dataJSON.optString(MrConstants._MESSAGE_CONTENT, "");
        // The creation time is read as a long, so values beyond the int range are kept intact.
        this.createTime = dataJSON.optLong(MrConstants._MESSAGE_CREATETIME);
    }

    public String getTitle() {
        return title;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}

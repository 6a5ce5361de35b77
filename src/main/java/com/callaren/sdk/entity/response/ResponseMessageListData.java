/*
 * Turns the message array in the data object into a list of MrMessageEntity summaries, one per
 * element in array order. Each entity gets an id, type, title, digest, read flag and creation
 * time, read through MrConstants keys.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseMessageListData extends ResponseData {
    /**
     * This list is package-private and assigned only in parseData, so it stays null until parsing
     * has run.
     */
    List<MrMessageEntity> messageEntityList;
    
    public ResponseMessageListData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // The list key must hold an array. optJSONArray returns null otherwise, and
        // messageArray.length() then throws NullPointerException.
        JSONArray messageArray = dataJSON.optJSONArray(MrConstants._MESSAGE_LIST);
        // A fresh list is made on each parse, so an empty array yields an empty list rather than
        // null.
        messageEntityList = new ArrayList<MrMessageEntity>();
        for(int i = 0; i < messageArray.length(); i++){
            // An element that is not a JSON object comes back null here, and the setter calls
            // below then throw.
            JSONObject jsonObject = messageArray.optJSONObject(i);
            MrMessageEntity mrMessageEntity = new MrMessageEntity();
            mrMessageEntity.setId(jsonObject.optInt(MrConstants._MESSAGE_ID));
            mrMessageEntity.setType(jsonObject.optInt(MrConstants._MESSAGE_TYPE));
            mrMessageEntity.setTitle(jsonObject.optString(MrConstants._MESSAGE_TITLE));
            mrMessageEntity.setDigest(jsonObject.optString(MrConstants._MESSAGE_DIGEST));
            mrMessageEntity.setIsRead(jsonObject.optInt(MrConstants._MESSAGE_ISREAD));
            mrMessageEntity.setCreateTime(jsonObject.optLong(MrConstants._MESSAGE_CREATETIME));
            messageEntityList.add(mrMessageEntity);
        }
    }
    
    public List<MrMessageEntity> getMessageEntityList() {
        return messageEntityList;
    }
}

/*
 * Parses the switches returned at initialisation. The four open flags and the logo are ints that
 * default to 0 when absent. The float name and both login-upload settings are strings that default
 * to "".
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 功能：游戏，功能开关设置
 */
public class ResponseInitData extends ResponseData {
    private int isLoginOpen;
    private int isGiftOpen;
    private int isFloatOpen;
    private int isCenterOpen;
    private String floatName;
    private int logo;
    private String isUploadLoginOpen;//登录日志上报开关
    private String uploadLoginTime;//登录日志时间间隔

    public ResponseInitData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        isLoginOpen = dataJSON.optInt("isLoginOpen", 0);
        isGiftOpen = dataJSON.optInt("isGiftOpen", 0);
        isFloatOpen = dataJSON.optInt("isFloatOpen", 0);
        isCenterOpen = dataJSON.optInt("isCenterOpen", 0);
        floatName = dataJSON.optString("floatName", "");
        logo = dataJSON.optInt("logo", 0);
        // These two stay strings, so callers must convert the interval themselves. Each is "" when
        // its key is missing.
        isUploadLoginOpen = dataJSON.optString("isUploadLoginOpen","");
        uploadLoginTime = dataJSON.optString("uploadLoginTime","");
    }

    public int getIsLoginOpen() {
        return isLoginOpen;
    }

    public int getIsGiftOpen() {
        return isGiftOpen;
    }

    public int getIsFloatOpen() {
        return isFloatOpen;
    }

    public int getIsCenterOpen() {
        return isCenterOpen;
    }

    public String getFloatName() {
        return floatName;
    }

    public int getLogo() {
        return logo;
    }

    /**
     * The only setter. It lets the login flag be changed after parsing, while every other value
     * stays as parsed.
     */
    public void setIsLoginOpen(int isLoginOpen){
        this.isLoginOpen = isLoginOpen;
    }

    public String getIsUploadLoginOpen() {
        return isUploadLoginOpen;
    }

    public String getUploadLoginTime() {
        return uploadLoginTime;
    }
}

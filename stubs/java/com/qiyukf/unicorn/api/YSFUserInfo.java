// Stand-in for the Qiyu (NetEase) customer-service SDK's user profile (com.qiyukf.unicorn.api.YSFUserInfo),
// which no registry here serves.
package com.qiyukf.unicorn.api;

/**
 * The chat user: an id and a JSON array of profile items in data.
 */
public class YSFUserInfo {

    public String userId;

    public String data;

    @Override
    public String toString() {
        return "YSFUserInfo{userId=" + userId + ", data=" + data + "}";
    }
}

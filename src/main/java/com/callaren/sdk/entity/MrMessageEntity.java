/*
 * Mutable bean for one entry in a message list, holding an id, a numeric type, a title, a digest,
 * a read flag and a creation timestamp, each with a plain getter and setter. Nothing is validated,
 * and every field keeps its Java default (0 or null) until set.
 */
package com.callaren.sdk.entity;

/**
 * 消息列表中的一条消息.
 */
public class MrMessageEntity {
    private int id;
    private int type;
    private String title;
    private String digest;
    private int isRead;      // 1 已读，0 未读
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

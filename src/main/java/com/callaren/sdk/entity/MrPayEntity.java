/*
 * Mutable carrier for the order a game asks the SDK to pay for: user, product, role, server, the
 * game's own order number, channel, callback URL and a third-party pay status. Callers fill it
 * through setters and can check isValid before use. toString dumps every field for logging. No
 * setter checks its input, so any string field may be null until set.
 */
package com.callaren.sdk.entity;

import android.text.TextUtils;

/**
 * 支付参数：游戏传入的订单信息.
 */
public class MrPayEntity {
    private String uid;         // 用户id
    private String productid;   // 商品id
    private String roleid;      // 角色id
    private String rolename;    // 角色名
    private String rolelevel;   // 角色等级
    private String extradata;   // 透传参数
    private String serverid;    // 服务器id
    private String gamecno;     // 游戏订单号
    private String channel;     // 渠道
    private String notifyurl;   // 支付成功回调地址
    private int paystatus;      // 第三方支付状态：0 未设置，1 或 2 走 SDK 支付

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtradata() {
        return extradata;
    }

    public void setExtradata(String extradata) {
        this.extradata = extradata;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    /**
     * 必填项：uid、productid、roleid、serverid、gamecno 都不能为空
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a gamecno set to "" fails just as one
        // never set. rolename, rolelevel, extradata, channel, notifyurl and paystatus are not
        // checked, so an entity with only the five required ids passes.
        return !TextUtils.isEmpty(uid)
                && !TextUtils.isEmpty(productid)
                && !TextUtils.isEmpty(roleid)
                && !TextUtils.isEmpty(serverid)
                && !TextUtils.isEmpty(gamecno);
    }

    @Override
    public String toString() {
        // Unset string fields print as the word null, e.g. rolename='null'. Every id appears in
        // the output, so a log line holds the user, role and order identifiers together.
        return "MrPayEntity{" +
                "uid='" + uid + '\'' +
                ", productid='" + productid + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", extradata='" + extradata + '\'' +
                ", serverid='" + serverid + '\'' +
                ", gamecno='" + gamecno + '\'' +
                ", channel='" + channel + '\'' +
                ", notifyurl='" + notifyurl + '\'' +
                ", paystatus=" + paystatus +
                '}';
    }
}

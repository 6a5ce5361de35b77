/*
 * Creates a payment order. The constructor copies the product, user, role, server, order, channel
 * and callback fields from an MrPayEntity. buildRequestParams then sends them with the chosen pay
 * type on top of RequestData's shared parameters. The channel is signed in the data field and also
 * appended after it in plain form.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestPlaceOrderData extends RequestData {
    private String productid;
    private String uid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extradata;
    private String serverid;
    private String gamecno;
    private String channel;
    private String paytype;
    private String notifyurl;

    /**
     * payEntity must be non-null. Its values are read once here, so later changes to it are not
     * seen by this request.
     */
    public RequestPlaceOrderData(Context context, MrPayEntity payEntity, String paytype) {
        super(context);
        productid = payEntity.getProductid();
        uid = payEntity.getUid();
        roleid = payEntity.getRoleid();
        rolename = payEntity.getRolename();
        rolelevel = payEntity.getRolelevel();
        extradata = payEntity.getExtradata();
        serverid = payEntity.getServerid();
        gamecno = payEntity.getGamecno();
        channel = payEntity.getChannel();
        this.paytype = paytype;
        notifyurl = payEntity.getNotifyurl();
    }

    @Override
    public String getRequestParams() {
        // For example, channel "x" gives "data=...&channel=x", with the appended value not
        // URL-encoded.
        return super.getRequestParams() + "&channel=" + channel;
    }

    @Override
    public String getRequestUrl() {
        return "https://payment.sdkplatform.example/?ac=sdkOrder";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("productid", productid);
        params.put("uid", uid);
        // This uses the same source as the base getGameId, so it rewrites "gameid" with the value
        // already there.
        params.put("gameid", MetadataHelper.getMrGameId(mCtx));
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        params.put("extradata", extradata);
        params.put("serverid", serverid);
        params.put("gamecno", gamecno);
        params.put("channel", channel);
        params.put("paytype", paytype);
        params.put("notifyurl", notifyurl);
        return params;
    }
}

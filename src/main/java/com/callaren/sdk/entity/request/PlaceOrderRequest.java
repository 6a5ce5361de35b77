/*
 * Creates a payment order. The constructor copies the order fields out of an MrPayEntity once, so
 * later changes to that entity do not reach the request. buildRequestParams layers those fields
 * over the base RequestData parameters and adds the game id. getRequestParams appends the channel
 * again to the inherited string.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

public class PlaceOrderRequest extends RequestData {
    private String productId;
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extraData;
    private String serverId;
    private String gameCno;
    private String channel;
    private String payType;
    private String notifyUrl;

    /**
     * payEntity must be non-null, since a getter is called on it for each field. payType comes
     * from the caller rather than from the entity.
     */
    public PlaceOrderRequest(Context context, MrPayEntity payEntity,String payType) {
        super(context);
        this.productId = payEntity.getProductid();
        this.uid = payEntity.getUid();
        this.roleId = payEntity.getRoleid();
        this.roleName = payEntity.getRolename();
        this.roleLevel = payEntity.getRolelevel();
        this.extraData = payEntity.getExtradata();
        this.serverId = payEntity.getServerid();
        this.gameCno = payEntity.getGamecno();
        this.channel = payEntity.getChannel();
        this.payType = payType;
        this.notifyUrl = payEntity.getNotifyurl();
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("productid", this.productId);
        requestMap.put("uid", this.uid);
        // The game id is read from the context through MetadataHelper each time the map is built;
        // it is not stored with the other order fields.
        requestMap.put("gameid", MetadataHelper.getMrGameId(mCtx));
        requestMap.put("roleid", this.roleId);
        requestMap.put("rolename", this.roleName);
        requestMap.put("rolelevel", this.roleLevel);
        requestMap.put("extradata", this.extraData);
        requestMap.put("serverid", this.serverId);
        requestMap.put("gamecno", this.gameCno);
        requestMap.put("channel", this.channel);
        requestMap.put("paytype", this.payType);
        requestMap.put("notifyurl", this.notifyUrl);
        return requestMap;
    }

    @Override
    public String getRequestParams() {
        // Concatenates onto whatever the base class returns, so channel is both put into the map
        // and appended here as raw text. A null channel becomes the literal text "null".
        return super.getRequestParams() + "&channel=" + channel;
    }

    @Override
    public String getRequestUrl() {
        return "https://payment.sdkhost.example/?ac=sdkOrder";
    }
}

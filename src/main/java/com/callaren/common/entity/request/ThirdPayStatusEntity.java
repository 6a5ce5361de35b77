package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:询问联运服务器该渠道订单走SDK支付(status 1或2)还是渠道支付
 */
public class ThirdPayStatusEntity extends RequestData {
    private String productid;
    private String uid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extradata;
    private String serverid;
    private String gamecno;
    private String channel;
    private String notifyurl;

    /**
     * 构造时复制支付实体的值，之后对payEntity的修改不影响本请求
     */
    public ThirdPayStatusEntity(Context context, MrPayEntity payEntity) {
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
        notifyurl = payEntity.getNotifyurl();
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("productid", productid);
        params.put("uid", uid);
        params.put("gameid", MetadataHelper.getMrGameId(mCtx));
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        params.put("extradata", extradata);
        params.put("serverid", serverid);
        params.put("gamecno", gamecno);
        params.put("channel", channel);
        params.put("notifyurl", notifyurl);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=third&ac=payStatus";
    }
}

// Stand-in for the host fusion framework's order entity (com.oblelio.fusionsdk.entity.FsOrderInfo),
// which is not part of this project.
package com.oblelio.fusionsdk.entity;

/**
 * An order the game asks the adapter to pay: the product, the framework's bill number and the URL
 * the pay result is sent to.
 */
public class FsOrderInfo {

    private String goodsId;
    private String fsBillNo;
    private String fsNotifyUrl;

    public FsOrderInfo(String goodsId, String fsBillNo, String fsNotifyUrl) {
        this.goodsId = goodsId;
        this.fsBillNo = fsBillNo;
        this.fsNotifyUrl = fsNotifyUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public String getFsNotifyUrl() {
        return fsNotifyUrl;
    }

}

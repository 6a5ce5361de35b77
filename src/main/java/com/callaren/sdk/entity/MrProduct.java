/*
 * Read-only product record filled in a single constructor call. Only id, name and price have
 * getters, so summary and gold appear only in toString. The price is kept as text, not as a
 * number.
 */
package com.callaren.sdk.entity;

/**
 * 商品信息（商品列表接口返回）.
 */
public class MrProduct {
    private String id;
    private String name;
    private String summary;
    private String price;
    private String gold;

    /**
     * 参数顺序：id, name, summary, price, gold
     */
    public MrProduct(String id, String name, String summary, String price, String gold) {
        this.id = id;
        this.name = name;
        this.summary = summary;
        this.price = price;
        this.gold = gold;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "MrProduct{id='" + id + "', name='" + name + "', summary='" + summary
                + "', price='" + price + "', gold='" + gold + "'}";
    }
}

/*
 * Flat bean for one refundable line of a purchase order, keeping three separate ids next to its
 * display fields; everything is text and nothing is checked or converted.
 */
package com.alneren.android.pynoo.models;

/**
 * A product of a purchase order that can be put into a refund: its order item, goods and product
 * ids, name, price and picture.
 */
public class SourceCenterRefundProduct {
    /**
     * All six fields start as empty strings, so an unset id reads as "" rather than null, and a
     * caller testing for a missing id must check for emptiness.
     */
    private String item_id = "";//订单商品ID
    private String goods_id = "";//规格ID
    private String product_id = "";//商品ID
    private String name = "";//商品名称
    private String price = "";//价格
    private String pic = "";//商品图片

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

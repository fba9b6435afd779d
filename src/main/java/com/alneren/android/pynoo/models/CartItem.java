/*
 * Holds one cart line as plain fields: id, picture, name, spec, unit price and quantity.
 */
package com.alneren.android.pynoo.models;

/**
 * One goods row of a store in the cart (ApiCarts/carts, the "items" array of each store).
 */
public class CartItem {
    private String cart_id = "";//购物车ID
    /**
     * pic has no default and is null until set, while the other strings start as "".
     */
    private String pic;//商品图片
    private String name = "";//商品名称
    private String spec = "";//规格
    /**
     * price and num are 0 until set, so an unset row has zero price and zero quantity.
     */
    private double price;//单价
    private int num;//数量

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Mutable bean holding a product's id, picture and name as strings plus a selection flag, each
 * read and written through a plain getter and setter with no checks.
 */
package com.alneren.android.pynoo.models;

/**
 * A product of a shop category (ApiProductCategory category product list). check is the row's
 * local selection state, not sent by the server.
 */
public class ClassifyProduct {
    private String product_id = "";//商品ID
    private String pic = "";//商品图片
    private String name = "";//商品名称
    /**
     * Starts false for every new instance and only setCheck changes it, so a list that toggles
     * rows keeps that state on these objects.
     */
    private boolean check = false;//是否选中

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

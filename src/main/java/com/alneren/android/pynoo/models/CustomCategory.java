/*
 * Mutable bean for a customer group with an int id, a string name and an int member count, read
 * and written through plain accessors.
 */
package com.alneren.android.pynoo.models;

/**
 * A customer group of the shop (ApiCustomManage "categoryList" / "category").
 */
public class CustomCategory {
    /**
     * Primitive int, so an unset id or an unset count reads 0, never null.
     */
    private int category_id;//分组ID
    private String category_name = "";//分组名称
    private int buyer_count;//客户数

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getBuyer_count() {
        return buyer_count;
    }

    public void setBuyer_count(int buyer_count) {
        this.buyer_count = buyer_count;
    }
}

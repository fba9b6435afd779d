/*
 * Mutable bean with four string fields for one team shop, each read and written through plain
 * accessors with no checks.
 */
package com.alneren.android.pynoo.models;

/**
 * A shop in the user's team (my team list, or the shop that invited the user).
 */
public class FriendTeamShop {
    private String shop_id = "";//店铺ID
    private String shop_name = "";//店铺名称
    private String shop_logo = "";//店铺logo
    /**
     * Kept as text, not a number; the "" default does not parse, so code that sums or compares
     * sales must handle an unset value.
     */
    private String shop_sale_money = "";//销售额

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_sale_money() {
        return shop_sale_money;
    }

    public void setShop_sale_money(String shop_sale_money) {
        this.shop_sale_money = shop_sale_money;
    }
}

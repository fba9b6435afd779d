/*
 * Mutable bean of five strings for one invited friend, with plain getters and setters and no
 * conversion.
 */
package com.alneren.android.pynoo.models;

/**
 * A friend the user invited to register (ApiFriendTeam invite list).
 */
public class InviteFriend {
    private String mobile = "";//手机号
    private String register_time = "";//注册时间
    /**
     * A flag kept as a string rather than a boolean, so checks must compare text; the "" default
     * matches no flag value.
     */
    private String is_dredge_shop = "";//"1" 已开店
    /**
     * This and shop_url start as "", so a friend without a shop still yields non-null strings.
     */
    private String shop_logo = "";//店铺logo
    private String shop_url = "";//店铺链接

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getIs_dredge_shop() {
        return is_dredge_shop;
    }

    public void setIs_dredge_shop(String is_dredge_shop) {
        this.is_dredge_shop = is_dredge_shop;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }
}

/*
 * Carries the editable shop profile between the app and a JSON form. Each @SerializedName field
 * maps a short server key (shoppic, shop_name, freight and so on) to a field, and fields without
 * the annotation use their own names as keys under Gson. Every value is a String, including the
 * freight amount and the two checkbox-style flags, so no number or boolean conversion happens
 * here. Fields are public and also have getters and setters that only read or assign them, and
 * Serializable lets the whole object be written with Java serialization.
 */
package com.alneren.android.pynoo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveEditShop implements Serializable{

    //网店头像
    @SerializedName("shoppic")
    public String shopHeadUrl;
    //网店横幅图片
    @SerializedName("shopheader")
    public String shopSignaUrl;

    //图片的地址
    public String changeShopHeadPicUrl;//网店头像
    public String changeShopSignaPicUrl;//网店横幅

    //网店名称
    @SerializedName("shop_name")
    public String etName;
    //个性域名地址
    @SerializedName("url_name")
    public String etpersonalityUrl;

    //微信号
    @SerializedName("wechat")
    public String etWeiXin;
    //运费金额
    @SerializedName("freight")
    public String etFreight;
    //店铺公告
    @SerializedName("shopinfo")
    public String etNotice;
    //配送范围
    @SerializedName("range")
    public String etSendRange;
    //无须配送发货
    @SerializedName("noexpress")
    public String cbNoCourier;
    //货到付款
    @SerializedName("overpay")
    public String cbTopay;

    /**
     * The accessors for ivLogoBase come before its field declaration, which Java allows for
     * fields.
     */
    public String getIvLogoBase() {
        return ivLogoBase;
    }
    public void setIvLogoBase(String ivLogoBase) {
        this.ivLogoBase = ivLogoBase;
    }
    public String ivLogoBase;

    public String getEtpersonalityUrl() {
        return etpersonalityUrl;
    }
    public void setEtpersonalityUrl(String etpersonalityUrl) {
        this.etpersonalityUrl = etpersonalityUrl;
    }
    public String getEtName() {
        return etName;
    }
    public void setEtName(String etName) {
        this.etName = etName;
    }
    public String getEtWeiXin() {
        return etWeiXin;
    }
    public void setEtWeiXin(String etWeiXin) {
        this.etWeiXin = etWeiXin;
    }
    public String getEtFreight() {
        return etFreight;
    }
    public void setEtFreight(String etFreight) {
        this.etFreight = etFreight;
    }
    public String getEtNotice() {
        return etNotice;
    }
    public void setEtNotice(String etNotice) {
        this.etNotice = etNotice;
    }
    public String getEtSendRange() {
        return etSendRange;
    }
    public void setEtSendRange(String etSendRange) {
        this.etSendRange = etSendRange;
    }
    /**
     * Both flags are Strings, so whatever token the server sends is stored as is, and callers must
     * compare it themselves.
     */
    public String getCbNoCourier() {
        return cbNoCourier;
    }
    public void setCbNoCourier(String cbNoCourier) {
        this.cbNoCourier = cbNoCourier;
    }
    public String getCbTopay() {
        return cbTopay;
    }
    public void setCbTopay(String cbTopay) {
        this.cbTopay = cbTopay;
    }
    public String getChangeShopHeadPicUrl() {
        return changeShopHeadPicUrl;
    }
    public void setChangeShopHeadPicUrl(String changeShopHeadPicUrl) {
        this.changeShopHeadPicUrl = changeShopHeadPicUrl;
    }
    public String getChangeShopSignaPicUrl() {
        return changeShopSignaPicUrl;
    }
    public void setChangeShopSignaPicUrl(String changeShopSignaPicUrl) {
        this.changeShopSignaPicUrl = changeShopSignaPicUrl;
    }
    public String getShopSignaUrl() {
        return shopSignaUrl;
    }
    public void setShopSignaUrl(String shopSignaUrl) {
        this.shopSignaUrl = shopSignaUrl;
    }
    public String getShopHeadUrl() {
        return shopHeadUrl;
    }
    public void setShopHeadUrl(String shopHeadUrl) {
        this.shopHeadUrl = shopHeadUrl;
    }

}

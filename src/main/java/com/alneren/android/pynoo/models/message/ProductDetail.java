/*
 * Holds one product's details as plain mutable data: many text values, a list of ProductPic
 * entries and a list of SProductModel goods. Nothing here parses, checks or converts a value, so a
 * caller reads back exactly what it set. Each field starts as an empty string or an empty
 * ArrayList, so a new instance returns no null until a setter is given null. Getters and setters
 * hand field references straight in and out with no copying, so lists stay shared with the caller.
 */
package com.alneren.android.pynoo.models.message;

import com.alneren.android.pynoo.models.SProductModel;

import java.util.ArrayList;
import java.util.List;

public class ProductDetail {
    /**
     * Every string field defaults to an empty string rather than null, so callers can compare or
     * concatenate without a null check unless a setter was passed null.
     */
    private String product_id = "";
    private String member_id = "";
    private String shop_id = "";
    private String ptype = "";
    private String pfrom = "";
    private String one_low = "";
    private String all_low = "";
    /**
     * Starts as an empty ArrayList; getProduct_pic returns this same list, so adding to what it
     * returns changes this object.
     */
    private List<ProductPic> product_pic = new ArrayList<>();
    private String name = "";
    /**
     * The price, the time values and the flags below are all kept as raw text; any numeric or date
     * handling has to happen in the caller.
     */
    private String price = "";
    private String one_per = "";
    private String one_low_price = "";
    private String one_low_starttime = "";
    private String one_low_endtime = "";
    private String all_per = "";
    private String all_low_price = "";
    private String all_low_starttime = "";
    private String all_low_endtime = "";
    private String is_baoyou = "";
    private String store = "";
    private String is_best = "";
    private String uptime = "";
    private String last_modify = "";
    private String remark = "";
    /**
     * Shared by reference like product_pic: the list handed to setGoods is the one getGoods
     * returns.
     */
    private List<SProductModel> goods =  new ArrayList<>();

    public List<SProductModel> getGoods() {
        return goods;
    }

    /**
     * Stores the given reference as is; passing null makes getGoods return null, dropping the
     * empty-list default, and later changes the caller makes to the list show up here.
     */
    public void setGoods(List<SProductModel> goods) {
        this.goods = goods;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getPfrom() {
        return pfrom;
    }

    public void setPfrom(String pfrom) {
        this.pfrom = pfrom;
    }

    public String getOne_low() {
        return one_low;
    }

    public void setOne_low(String one_low) {
        this.one_low = one_low;
    }

    public String getAll_low() {
        return all_low;
    }

    public void setAll_low(String all_low) {
        this.all_low = all_low;
    }

    public List<ProductPic> getProduct_pic() {
        return product_pic;
    }

    /**
     * Replaces the list reference rather than copying the entries, so the caller and this object
     * then share one list.
     */
    public void setProduct_pic(List<ProductPic> product_pic) {
        this.product_pic = product_pic;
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

    public String getOne_per() {
        return one_per;
    }

    public void setOne_per(String one_per) {
        this.one_per = one_per;
    }

    public String getOne_low_price() {
        return one_low_price;
    }

    public void setOne_low_price(String one_low_price) {
        this.one_low_price = one_low_price;
    }

    public String getOne_low_starttime() {
        return one_low_starttime;
    }

    public void setOne_low_starttime(String one_low_starttime) {
        this.one_low_starttime = one_low_starttime;
    }

    public String getOne_low_endtime() {
        return one_low_endtime;
    }

    public void setOne_low_endtime(String one_low_endtime) {
        this.one_low_endtime = one_low_endtime;
    }

    public String getAll_per() {
        return all_per;
    }

    public void setAll_per(String all_per) {
        this.all_per = all_per;
    }

    public String getAll_low_price() {
        return all_low_price;
    }

    public void setAll_low_price(String all_low_price) {
        this.all_low_price = all_low_price;
    }

    public String getAll_low_starttime() {
        return all_low_starttime;
    }

    public void setAll_low_starttime(String all_low_starttime) {
        this.all_low_starttime = all_low_starttime;
    }

    public String getAll_low_endtime() {
        return all_low_endtime;
    }

    public void setAll_low_endtime(String all_low_endtime) {
        this.all_low_endtime = all_low_endtime;
    }

    public String getIs_baoyou() {
        return is_baoyou;
    }

    public void setIs_baoyou(String is_baoyou) {
        this.is_baoyou = is_baoyou;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getIs_best() {
        return is_best;
    }

    public void setIs_best(String is_best) {
        this.is_best = is_best;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * An inner (non-static) class, so each ProductPic needs an enclosing ProductDetail instance
     * and cannot be created on its own with a bare new ProductPic().
     */
    public class ProductPic{
        /**
         * Public as well as wrapped by accessors, so code may read or write it directly; it
         * defaults to an empty string.
         */
        public String pic ="";

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}

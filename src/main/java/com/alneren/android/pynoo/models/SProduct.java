/*
 * Describes a product in the user's shop: ids, name, price, stock and counts as text, plus images
 * in two forms, review status and a local flag for showing the purchase price. Most strings start
 * empty, but purchase_price, view_count, refuse_reason and check_status start null, so readers
 * must guard for both.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SProduct implements Serializable {
    private String product_id = "";
    private String pic = "";
    private String name = "";
    /**
     * The price and the count fields are strings, so they must be parsed before any arithmetic or
     * numeric sorting.
     */
    private String price = "";
    private String buycount = "";
    private String store = "";
    private String is_best = "";
    private String qrcode = "";
    private String uptime = "";
    private String last_modify = "";
    private String pfrom = "";
    private String product_count = "";
    private String product_url = "";
    /**
     * Images held as Pic objects, starting as an empty list. This is separate from pics below,
     * which holds plain strings; neither list is derived from the other here.
     */
    private List<Pic> product_pic = new ArrayList<Pic>();
    /**
     * id is separate from product_id; both start empty and nothing in this class links them.
     */
    private String id = "";
    /**
     * Not computed from other fields; it defaults to false and changes only through
     * setShowPurchase.
     */
    private boolean isShowPurchase = false;
    private String purchase_price;
    private String view_count;

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    /**
     * Declared below its accessors, and null until set, unlike the empty-string fields above.
     */
    private String refuse_reason;

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    private String check_status;//0未审核 1审核通过 2审核不通过

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public boolean isShowPurchase() {
        return isShowPurchase;
    }

    public void setShowPurchase(boolean showPurchase) {
        isShowPurchase = showPurchase;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    /**
     * A non-static inner class, so each Pic holds a reference to its SProduct, and serializing a
     * Pic writes that SProduct too. Creating one needs an enclosing SProduct instance.
     */
    public class Pic implements Serializable {
        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Pic> getProduct_pic() {
        return product_pic;
    }

    /**
     * Stores the given list itself, so passing null replaces the empty default with null.
     */
    public void setProduct_pic(List<Pic> product_pic) {
        this.product_pic = product_pic;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here and null replaces
     * the empty default.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    private ArrayList<String> pics = new ArrayList<>();//服务端返回来的图片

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuycount() {
        return buycount;
    }

    public void setBuycount(String buycount) {
        this.buycount = buycount;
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

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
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

    public String getPfrom() {
        return pfrom;
    }

    public void setPfrom(String pfrom) {
        this.pfrom = pfrom;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }


}

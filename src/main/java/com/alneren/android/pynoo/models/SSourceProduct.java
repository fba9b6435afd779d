/*
 * Describes a supply-source product that a shop can import, favorite or buy. It holds sale and
 * original price, counts and import history, plus flags that decide whether import, purchase,
 * first-tier agency and wholesale are offered. No field has a default, so strings start null,
 * flags false and the minimum count 0.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

public class SSourceProduct implements Serializable {
    /**
     * The prices and counts are text, so they must be parsed before arithmetic or numeric
     * comparison.
     */
    private String product_id;
    private String name;
    private String price;//售价
    private String mktprice;//原价
    private String pic;
    private String buy_count;
    //商品import后会出现在商品管理中的 出售中商品或下架
    private String goods_count;
    /**
     * Kept as text, unlike the boolean import and purchase flags.
     */
    private String is_favorited;
    //导入次数
    private String shop_import_count;
    //是否导入过
    private boolean is_import;
    //是否允许导入，当商品为停售时为false，不能点击导入
    boolean allow_purchase;
    //是否允许一级代理，不为0时显示一级代理
    private boolean one_generation;
    /**
     * Minimum wholesale quantity, 0 until set; nothing in this class checks any order count
     * against it.
     */
    private int wholesale_min_count;
    //批发价不为0时显示
    private String wholesale_price;

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    //是否允许加入到货源商品管理中
    boolean is_allow_import;

    /**
     * is_allow_import and allow_purchase have package access, so classes in this package can read
     * them directly as well; every other field is private.
     */
    public boolean is_allow_import() {
        return is_allow_import;
    }

    public void setIs_allow_import(boolean is_allow_import) {
        this.is_allow_import = is_allow_import;
    }

    public boolean isAllow_purchase() {
        return allow_purchase;
    }

    public void setAllow_purchase(boolean allow_purchase) {
        this.allow_purchase = allow_purchase;
    }

    public int getWholesale_min_count() {
        return wholesale_min_count;
    }

    public void setWholesale_min_count(int wholesale_min_count) {
        this.wholesale_min_count = wholesale_min_count;
    }
    public boolean isOne_generation() {
        return one_generation;
    }

    public void setOne_generation(boolean one_generation) {
        this.one_generation = one_generation;
    }


    public String getShop_import_count() {
        return shop_import_count;
    }

    public void setShop_import_count(String shop_import_count) {
        this.shop_import_count = shop_import_count;
    }

    public String getIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(String is_favorited) {
        this.is_favorited = is_favorited;
    }


    public String getMktprice() {
        return mktprice;
    }

    public void setMktprice(String mktprice) {
        this.mktprice = mktprice;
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

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    /**
     * Records a past import, separate from is_allow_import, which says whether importing is
     * permitted now; both start false.
     */
    public boolean is_import() {
        return is_import;
    }

    public void setIs_import(boolean is_import) {
        this.is_import = is_import;
    }
}

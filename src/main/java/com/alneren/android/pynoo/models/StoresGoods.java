/*
 * Serializable bean for one goods item in a store listing, with price, stock, wholesale and
 * share-link data. Field names are the JSON keys when read with Gson, and each accessor only reads
 * or assigns its field. Most values stay strings, including prices, profit and ids; only store,
 * wholesale_min_count and allow_purchase are primitives.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

public class StoresGoods implements Serializable {

    /**
     * As an int, store defaults to 0 when the key is absent, which cannot be told apart from a 0
     * that was sent.
     */
    int store;
    String profit;
    String spec;
    /**
     * Only this field is private; the rest are package-private, so code in the same package can
     * reach them without accessors.
     */
    private int wholesale_min_count;
    String is_wholesale;
    /**
     * Primitive boolean, so an absent key leaves false rather than null.
     */
    boolean allow_purchase;
    String buy_count;
    String goods_retail_price;
    String product_id;
    String goods_id;
    String goods_name;
    /**
     * Prices are strings, so any arithmetic needs parsing by the caller, and no rounding happens
     * here.
     */
    String goods_price;
    String pic;
    String share_goods_url;
    String lowest_wholesale_price;

    public int getWholesale_min_count() {
        return wholesale_min_count;
    }

    public void setWholesale_min_count(int wholesale_min_count) {
        this.wholesale_min_count = wholesale_min_count;
    }

    public boolean isAllow_purchase() {
        return allow_purchase;
    }

    public void setAllow_purchase(boolean allow_purchase) {
        this.allow_purchase = allow_purchase;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getGoods_retail_price() {
        return goods_retail_price;
    }

    public void setGoods_retail_price(String goods_retail_price) {
        this.goods_retail_price = goods_retail_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getGoods_id() {
        return goods_id;
    }


    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public String getGoods_price() {
        return goods_price;
    }
    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getShare_goods_url() {
        return share_goods_url;
    }
    public void setShare_goods_url(String share_goods_url) {
        this.share_goods_url = share_goods_url;
    }

	public String getIs_wholesale() {
		return is_wholesale;
	}

	public void setIs_wholesale(String is_wholesale) {
		this.is_wholesale = is_wholesale;
	}

	/**
	 * is_wholesale is a string flag, and nothing here checks it before lowest_wholesale_price is
	 * returned.
	 */
	public String getLowest_wholesale_price() {
		return lowest_wholesale_price;
	}

	public void setLowest_wholesale_price(String lowest_wholesale_price) {
		this.lowest_wholesale_price = lowest_wholesale_price;
	}
}

/*
 * Bean tree for one product: the top level carries identity, display fields and flags, and holds
 * two nested lists, pictures as ProductPic and per-spec data as GoodsItem. Prices and counts stay
 * strings exactly as stored, with no conversion or validation. Getters hand back the stored list
 * objects themselves and setters keep the reference given. So adding to getGoods() changes this
 * product, and a list passed to two instances is shared between them.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A source-centre product's detail: name, pictures, its specs (goods) with stock and prices, and
 * the import / favourite / purchase flags (booleans go through ICGson's BooleanSerializer).
 */
public class SourceCenterProductDetail {
    /**
     * Text fields default to empty strings, so reading a fresh instance gives "" rather than null;
     * share_goods_url is the one text field left null.
     */
    private String product_id = "";//商品ID
    private String name = "";//商品名称
    private String price = "";//售价
    private String buy_count = "";//销量
    private String favorite_id = "";//收藏ID
    private String share_goods_url;//分享链接
    /**
     * These four flags start false, so an instance on which a flag was never set reports it as not
     * imported, not favourited, and import or purchase not allowed.
     */
    private boolean is_import;//是否导入过
    private boolean is_favorited;//是否已收藏
    private boolean is_allow_import;//是否允许导入
    private boolean allow_purchase;//是否允许采购
    /**
     * Both lists start empty rather than null, so callers can loop over them at once; passing null
     * to a setter undoes that, and later loops would throw NullPointerException.
     */
    private List<ProductPic> product_pic = new ArrayList<>();//商品图片
    private List<GoodsItem> goods = new ArrayList<>();//商品规格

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

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getShare_goods_url() {
        return share_goods_url;
    }

    public void setShare_goods_url(String share_goods_url) {
        this.share_goods_url = share_goods_url;
    }

    public boolean is_import() {
        return is_import;
    }

    public void setIs_import(boolean is_import) {
        this.is_import = is_import;
    }

    public boolean is_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(boolean is_favorited) {
        this.is_favorited = is_favorited;
    }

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

    public List<ProductPic> getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(List<ProductPic> product_pic) {
        this.product_pic = product_pic;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }

    /**
     * A product picture.
     */
    public static class ProductPic {
        /**
         * Starts as an empty string, so an unset picture yields "" rather than null.
         */
        private String pic = "";

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * One spec (goods) of the product. wholesale_price and mktprice stay null when the server
     * sends none.
     */
    public static class GoodsItem {
        /**
         * Only goods_id and store start as empty strings; spec and price stay null until set, like
         * the two prices already noted, so display code must check them for null.
         */
        private String goods_id = "";//规格ID
        private String spec;//规格名称
        /**
         * Nothing ties this per-spec price to the product-level price above; each is kept exactly
         * as set.
         */
        private String price;//售价
        private String wholesale_price;//批发价
        private String mktprice;//原价
        private String store = "";//库存

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWholesale_price() {
            return wholesale_price;
        }

        public void setWholesale_price(String wholesale_price) {
            this.wholesale_price = wholesale_price;
        }

        public String getMktprice() {
            return mktprice;
        }

        public void setMktprice(String mktprice) {
            this.mktprice = mktprice;
        }

        public String getStore() {
            return store;
        }

        public void setStore(String store) {
            this.store = store;
        }
    }
}

/*
 * Has no fields of its own and only groups the nested Goods type, which carries the data.
 */
package com.alneren.android.pynoo.models;

/**
 * A chain-store ad (ApiChainStore ads). The screens read the ad rows as JSON; only the "goods" object
 * of a product ad (type "3") is mapped, into {@link Goods}.
 */
public class BrandAD {

    /**
     * The product a product ad points to.
     */
    public static class Goods {
        /**
         * Both fields default to null, unlike the "" defaults of the other models, so an unset
         * value reads as null.
         */
        private String goods_id;//商品ID
        private String is_join;//"1" 加盟商品

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }
    }
}

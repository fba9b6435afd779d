/*
 * Mutable bean for one page of results: page totals kept as strings beside a list of nested Order
 * rows. Callers read getOrders to fill a list and the totals for a header. Nothing here derives
 * the totals from the rows, so they hold whatever was set. Every nested field is a string with no
 * checks or conversion.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of chain-store orders with their profit share: the orders, total_count and total_money.
 */
public class DivideItem {
    /**
     * Starts at "0", so a page whose count was never set still parses as zero.
     */
    private String total_count = "0";//总条数
    /**
     * Unlike the other fields this has no default and reads null until set.
     */
    private String total_money;//总收益
    /**
     * Starts as an empty list, so getOrders returns null only after setOrders is given null.
     */
    private List<Order> orders = new ArrayList<>();//订单列表

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    /**
     * Returns the held list itself, not a copy; adding to or clearing it changes this page.
     */
    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Keeps the given reference as is; passing null makes later getOrders calls return null.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * One order row.
     */
    public static class Order {
        private String order_id = "";//订单号
        /**
         * This and pay_status are text codes, so checks are String comparisons and the "" default
         * matches no code value.
         */
        private String status = "";//订单状态 active...
        private String pay_status = "";//支付状态 0未支付
        private String status_desc = "";//状态描述
        private String order_time = "";//下单时间
        private String pic = "";//商品图片
        private String goods_name = "";//商品名称
        private String goods_price = "";//商品价格
        private String goods_count = "";//商品数量
        private String goods_spec = "";//商品规格
        private String order_all_price = "";//订单总价
        private String order_all_count = "";//订单商品总数
        private String profit = "";//收益

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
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

        public String getGoods_count() {
            return goods_count;
        }

        public void setGoods_count(String goods_count) {
            this.goods_count = goods_count;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        public String getOrder_all_price() {
            return order_all_price;
        }

        public void setOrder_all_price(String order_all_price) {
            this.order_all_price = order_all_price;
        }

        public String getOrder_all_count() {
            return order_all_count;
        }

        public void setOrder_all_count(String order_all_count) {
            this.order_all_count = order_all_count;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }
    }
}

/*
 * Mutable bean for one order row with a nested list of OrderItem products. Status, payment type
 * and logistics codes are held as strings and compared as text; amounts and counts are strings too
 * and need parsing. Most fields default to "", but a few have no default and read null until set.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An order in the shop's order lists, with its products in order_item.
 */
public class OrderListItem {
    private String order_id = "";//订单号
    /**
     * This, pay_status and pay_type are strings, so a check against "1" or "0" is a text
     * comparison and the "" default matches neither.
     */
    private String status = "";//订单状态 1活动
    private String status_desc = "";//状态描述
    private String pay_status = "";//支付状态 0未支付
    private String pay_type = "";//支付方式 4线下支付
    private String pfrom = "";//订单来源
    private String createtime = "";//下单时间
    private String pic = "";//商品图片
    private String final_amount = "";//订单金额
    /**
     * This field, profit, noexpress and express_id have no default and read null until set, so
     * each needs a null check before use.
     */
    private String order_item_count;//商品总数
    private String profit;//佣金
    /**
     * A flag kept as text and null by default; comparing in the "1".equals(value) form avoids a
     * NullPointerException.
     */
    private String noexpress;//"1" 无需物流
    private String express_id;//物流单号
    private String shipping = "";//物流公司
    /**
     * Starts empty, so getOrder_item returns null only after setOrder_item is given null.
     */
    private List<OrderItem> order_item = new ArrayList<>();//订单商品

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

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPfrom() {
        return pfrom;
    }

    public void setPfrom(String pfrom) {
        this.pfrom = pfrom;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getOrder_item_count() {
        return order_item_count;
    }

    public void setOrder_item_count(String order_item_count) {
        this.order_item_count = order_item_count;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getNoexpress() {
        return noexpress;
    }

    public void setNoexpress(String noexpress) {
        this.noexpress = noexpress;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    /**
     * Returns the live list, not a copy; changes to it change this order.
     */
    public List<OrderItem> getOrder_item() {
        return order_item;
    }

    public void setOrder_item(List<OrderItem> order_item) {
        this.order_item = order_item;
    }

    /**
     * A product of the order.
     */
    public static class OrderItem {
        private String name = "";//商品名称
        private String price = "";//价格
        private String spec;//规格
        private String num = "";//数量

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

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}

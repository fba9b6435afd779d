/*
 * Mutable bean for one order detail, with its products held in a list of nested Order_Item rows.
 * All values are strings; the receiver fields and times default to "", while the note, logistics
 * company and contact fields have no default and read null until set. Callers read it field by
 * field; nothing here links or checks the values against each other.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a purchase order from the source centre: receiver, logistics, times, the seller's
 * QQ and the products in order_item. shipping stays null when the order has no shipment.
 */
public class PurchaseInfo {
    private String order_id = "";//订单号
    private String ship_name = "";//收货人
    private String ship_mobile = "";//手机号
    private String ship_area = "";//地区
    private String ship_addr = "";//详细地址
    /**
     * This, shipping and contact_qq have no default, so each must be null-checked before display.
     */
    private String memo;//备注
    private String shipping;//物流公司
    /**
     * Starts as "" while shipping starts null, so an unset tracking number reads empty but an
     * unset company reads null.
     */
    private String express_id = "";//物流单号
    private String createtime = "";//下单时间
    private String pay_time = "";//付款时间
    private String contact_qq;//客服QQ
    /**
     * Starts empty, so getOrder_item returns null only after setOrder_item is given null.
     */
    private List<Order_Item> order_item = new ArrayList<>();//订单商品

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public void setShip_mobile(String ship_mobile) {
        this.ship_mobile = ship_mobile;
    }

    public String getShip_area() {
        return ship_area;
    }

    public void setShip_area(String ship_area) {
        this.ship_area = ship_area;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    /**
     * Returns the held list itself; changes made through it change this order.
     */
    public List<Order_Item> getOrder_item() {
        return order_item;
    }

    public void setOrder_item(List<Order_Item> order_item) {
        this.order_item = order_item;
    }

    /**
     * A product of the order.
     */
    public static class Order_Item {
        private String pic = "";//商品图片
        private String name = "";//商品名称
        private String spec;//规格
        private String cost = "";//单价
        private String nums = "";//数量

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

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }
    }
}

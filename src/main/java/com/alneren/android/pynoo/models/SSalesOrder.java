/*
 * Mutable bean for one sales order detail, with its products held in a list of nested Order_Item
 * rows. All values are strings with no conversion, and codes such as pay_type and shipping_id are
 * compared as text. Receiver, payment and logistics-mode fields default to "", while memo, remark,
 * shippingtime, express_id and contact_qq have no default and read null until set.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a shop sales order: receiver, pay type ("4" offline), memos, times, logistics
 * (shipping_id "1" means no logistics), the seller's QQ and the products in order_item.
 */
public class SSalesOrder {
    private String order_id = "";//订单号
    private String ship_name = "";//收货人
    private String ship_mobile = "";//手机号
    private String ship_area = "";//地区
    private String ship_addr = "";//详细地址
    /**
     * A text code; a comparison with "4" is false for the "" default until it is set.
     */
    private String pay_type = "";//支付方式
    /**
     * This and remark have no default and need null checks before display.
     */
    private String memo;//买家留言
    private String remark;//卖家备注
    private String createtime = "";//下单时间
    private String paytime = "";//付款时间
    /**
     * Defaults to null while createtime and paytime start as "", so an unset time reads
     * differently depending on the field.
     */
    private String shippingtime;//发货时间
    /**
     * A text code; a comparison with "1" is false for the "" default.
     */
    private String shipping_id = "";//物流方式
    private String shipping = "";//物流公司
    /**
     * Null until set while shipping starts as "", so a missing tracking number and a missing
     * company read differently.
     */
    private String express_id;//物流单号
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

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getShippingtime() {
        return shippingtime;
    }

    public void setShippingtime(String shippingtime) {
        this.shippingtime = shippingtime;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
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

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    /**
     * Returns the live list; changes made through it change this order.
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
        private String final_amount = "";//金额
        private String itemnum = "";//数量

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

        public String getFinal_amount() {
            return final_amount;
        }

        public void setFinal_amount(String final_amount) {
            this.final_amount = final_amount;
        }

        public String getItemnum() {
            return itemnum;
        }

        public void setItemnum(String itemnum) {
            this.itemnum = itemnum;
        }
    }
}

/*
 * Mutable bean for one refund detail, with proof pictures and products held in two lists of nested
 * rows. Type and status are codes kept as strings and compared as text. Most fields default to "",
 * but refund_memo and refund_name have no default and read null until set. Nothing here checks
 * that the type, status and lists agree with each other.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a refund / return: type ("1" refund, "2" return goods), status (ready, agree,
 * backagree, sent, cancel, userrece, finish, backrece), the applicant's data, proof pictures and
 * the returned products.
 */
public class RefundOrderDetail {
    private String refund_id = "";//退款单号
    /**
     * Text, not an int: a comparison with "1" or "2" uses String equality, and the "" default
     * matches neither.
     */
    private String refund_type = "";//1退款 2退货
    /**
     * Also a text code; the "" default matches no status, so a comparison against any known value
     * is false until it is set.
     */
    private String status = "";//状态
    private String status_desc = "";//状态描述
    private String ready_time = "";//申请时间
    private String sent_time = "";//买家发货时间
    private String cancel_info = "";//拒绝原因
    private String refund_amount = "";//退款金额
    private String refund_info = "";//退款原因
    /**
     * This field and refund_name have no default, so they need null checks, while refund_mobile
     * and memo start as "".
     */
    private String refund_memo;//退款说明
    private String refund_name;//买家姓名
    private String refund_mobile = "";//买家电话
    private String memo = "";//说明
    /**
     * This and refund_amount are separate strings; nothing here keeps them equal or derives one
     * from the other.
     */
    private String total_price = "";//退款总额
    /**
     * Both lists start empty, so their getters return null only after a setter is given null.
     */
    private List<Refund_Pic> refund_pic = new ArrayList<>();//凭证图片
    private List<Refund_Item> refund_item = new ArrayList<>();//退货商品

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(String refund_type) {
        this.refund_type = refund_type;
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

    public String getReady_time() {
        return ready_time;
    }

    public void setReady_time(String ready_time) {
        this.ready_time = ready_time;
    }

    public String getSent_time() {
        return sent_time;
    }

    public void setSent_time(String sent_time) {
        this.sent_time = sent_time;
    }

    public String getCancel_info() {
        return cancel_info;
    }

    public void setCancel_info(String cancel_info) {
        this.cancel_info = cancel_info;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_info() {
        return refund_info;
    }

    public void setRefund_info(String refund_info) {
        this.refund_info = refund_info;
    }

    public String getRefund_memo() {
        return refund_memo;
    }

    public void setRefund_memo(String refund_memo) {
        this.refund_memo = refund_memo;
    }

    public String getRefund_name() {
        return refund_name;
    }

    public void setRefund_name(String refund_name) {
        this.refund_name = refund_name;
    }

    public String getRefund_mobile() {
        return refund_mobile;
    }

    public void setRefund_mobile(String refund_mobile) {
        this.refund_mobile = refund_mobile;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    /**
     * Returns the live list; adding a picture through it changes this refund.
     */
    public List<Refund_Pic> getRefund_pic() {
        return refund_pic;
    }

    public void setRefund_pic(List<Refund_Pic> refund_pic) {
        this.refund_pic = refund_pic;
    }

    public List<Refund_Item> getRefund_item() {
        return refund_item;
    }

    public void setRefund_item(List<Refund_Item> refund_item) {
        this.refund_item = refund_item;
    }

    /**
     * A proof picture.
     */
    public static class Refund_Pic {
        private String pic = "";

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * A product of the refund.
     */
    public static class Refund_Item {
        private String pic = "";//商品图片
        private String name = "";//商品名称
        private String spec;//规格
        private String price = "";//价格
        /**
         * This and nums are both quantity strings held independently; neither setter copies into
         * the other, so each reads "" until set on its own.
         */
        private String itemnum = "";//数量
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getItemnum() {
            return itemnum;
        }

        public void setItemnum(String itemnum) {
            this.itemnum = itemnum;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }
    }
}

/*
 * Flat bean for one row of the refund list; every value is kept as text, and the class converts,
 * checks or compares nothing. Comparing refund_type or status and formatting the amounts is left
 * to callers. All fields but spec start as empty strings, so a fresh instance returns "" for them.
 */
package com.alneren.android.pynoo.models;

/**
 * A refund / return of a purchase order in the source-centre refund list. status is one of ready,
 * sent, ...; refund_type "1" is a refund, otherwise a return of goods.
 */
public class SourceCenterRefundOrder {
    private String refund_id = "";//退款单号
    private String refund_type = "";//1退款 2退货
    private String status = "";//状态
    private String status_desc = "";//状态描述
    private String pic = "";//商品图片
    private String name = "";//商品名称
    /**
     * The only field without a default: it is null until set, so code that shows it must check for
     * null first.
     */
    private String spec;//规格
    private String refund_money = "";//商品金额
    /**
     * Held apart from refund_money; no arithmetic links the two here, so neither is derived from
     * the other or from nums.
     */
    private String money = "";//退款金额
    private String nums = "";//数量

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

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }
}

/*
 * Mutable bean of seven strings for one top-up order, read and written through plain accessors
 * without conversion.
 */
package com.alneren.android.pynoo.models;

/**
 * A phone top-up order: number, face value, operator, paid amount, time and status text.
 */
public class OrderPhoneItem {
    private String order_id = "";//订单号
    private String mobile = "";//充值号码
    /**
     * This and final_amount are text; the "" default does not parse as a number, so callers that
     * parse them must handle an unset value.
     */
    private String money = "";//充值面额
    private String sp_name = "";//运营商
    private String final_amount = "";//实付金额
    /**
     * The only field with no default: it reads null until set, while the rest start as "".
     */
    private String create_time;//下单时间
    private String status = "";//状态, e.g. 未付款

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

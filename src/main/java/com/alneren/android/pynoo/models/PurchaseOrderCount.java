/*
 * Holds order counts by state (awaiting payment, shipping, delivery, after-sale and closed), each
 * kept as text behind plain getters and setters.
 */
package com.alneren.android.pynoo.models;

public class PurchaseOrderCount {
    /**
     * Every count defaults to "" rather than null or "0". A display shows a blank until the count
     * is set, and code that parses a number must handle the empty string.
     */
    private String wait_pay = "";//'等待付款（代付款）数'
    private String wait_ship = "";//'等待发货（待发货）数'
    private String wait_delivery = "";//'等待到货（待到货）数'
    private String is_refund = "";//'售后（售后中）数'
    private String is_close = "";//'关闭（已关闭）数'

    public String getWait_pay() {
        return wait_pay;
    }

    public void setWait_pay(String wait_pay) {
        this.wait_pay = wait_pay;
    }

    public String getWait_ship() {
        return wait_ship;
    }

    public void setWait_ship(String wait_ship) {
        this.wait_ship = wait_ship;
    }

    public String getWait_delivery() {
        return wait_delivery;
    }

    public void setWait_delivery(String wait_delivery) {
        this.wait_delivery = wait_delivery;
    }

    public String getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(String is_refund) {
        this.is_refund = is_refund;
    }

    public String getIs_close() {
        return is_close;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }
}

/*
 * Flat bean for one wallet log line; all values stay text, and the type codes are stored as given
 * without being checked, so branching on them is up to callers.
 */
package com.alneren.android.pynoo.models;

/**
 * One wallet trade: title, signed money, time and the order it came from. order_type "1" shop
 * order, "2" purchase, "3" purchase (order only), "4" phone top-up; log_type "1" order, "2" refund.
 */
public class TradeItem {
    private String title = "";//标题
    /**
     * Starts as "0" rather than "", so parsing an unset amount as a number gives 0 instead of the
     * NumberFormatException that "" would raise.
     */
    private String money = "0";//变动金额
    private String time = "";//时间
    /**
     * No default, so it is null until set; check it before using it to open an order.
     */
    private String order_id;//订单号
    private String order_type = "";//订单类型
    private String log_type = "";//记录类型

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }
}

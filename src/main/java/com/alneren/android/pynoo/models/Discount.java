/*
 * Carries one coupon's data: id, amount, condition, scope, and a start and end time, each with a
 * plain getter and setter.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

public class Discount implements Serializable {
    /**
     * These fields have package access and no defaults, so the strings are null and the times 0
     * until set. Amount and condition stay as text, so callers parse them before comparing.
     */
    String coupon_condition;
    String coupon_id;
    String coupon_money;
    String coupon_scope;
    /**
     * The times are longs with no unit fixed here, and no setter checks that start_time comes
     * before end_time.
     */
    long end_time;
    long start_time;

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getCoupon_scope() {
        return coupon_scope;
    }

    public void setCoupon_scope(String coupon_scope) {
        this.coupon_scope = coupon_scope;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_condition() {
        return coupon_condition;
    }

    public void setCoupon_condition(String coupon_condition) {
        this.coupon_condition = coupon_condition;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}

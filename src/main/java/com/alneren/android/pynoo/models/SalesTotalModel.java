/*
 * Holds dashboard figures for today and yesterday: new orders, sales amount and product views.
 * They are stored as six strings, in pairs so each today value sits beside its yesterday value.
 */
package com.alneren.android.pynoo.models;

public class SalesTotalModel {
    /**
     * The fields are public and also have accessors, and all start as "", so a fresh model shows
     * blanks. Comparing today with yesterday needs parsing first: as text, "12".compareTo("9") is
     * negative, so 12 orders would sort below 9.
     */
    public String today_order = "";// '今日新订单量";
    public String yesterday_order = "";// "昨日新订单量";
    public String today_money = "";// "今日新售金额";
    public String yesterday_money = "";// "昨日新售金额";
    public String today_view = "";// "今日商品访问量";
    public String yesterday_view = "";// "昨日商品访问量";

    public String getToday_order() {
        return today_order;
    }

    public void setToday_order(String today_order) {
        this.today_order = today_order;
    }

    public String getYesterday_order() {
        return yesterday_order;
    }

    public void setYesterday_order(String yesterday_order) {
        this.yesterday_order = yesterday_order;
    }

    public String getToday_money() {
        return today_money;
    }

    public void setToday_money(String today_money) {
        this.today_money = today_money;
    }

    public String getYesterday_money() {
        return yesterday_money;
    }

    public void setYesterday_money(String yesterday_money) {
        this.yesterday_money = yesterday_money;
    }

    public String getToday_view() {
        return today_view;
    }

    public void setToday_view(String today_view) {
        this.today_view = today_view;
    }

    public String getYesterday_view() {
        return yesterday_view;
    }

    public void setYesterday_view(String yesterday_view) {
        this.yesterday_view = yesterday_view;
    }
}

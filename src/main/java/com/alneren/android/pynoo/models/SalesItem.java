/*
 * Mutable bean holding one date and its count, both as text; each starts as an empty string, so a
 * fresh instance returns "" rather than null.
 */
package com.alneren.android.pynoo.models;

/**
 * One day of a sales record (orders, turnover or visitors): the date and that day's number.
 */
public class SalesItem {
    private String date = "";//日期
    private String num = "";//数量

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

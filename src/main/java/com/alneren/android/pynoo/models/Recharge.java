/*
 * Mutable bean of two strings with no defaults, so key and price both read null until set, and a
 * null price can be told apart from an empty one.
 */
package com.alneren.android.pynoo.models;

/**
 * A top-up choice: the amount key (phone credit or data package) and its sale price; price stays
 * null until the server has priced the key for a number.
 */
public class Recharge {
    private String key;//面额
    private String price;//售价

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

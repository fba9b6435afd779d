/*
 * Mutable bean of two strings for one tracking step; both default to "" and read null only if a
 * setter passes null.
 */
package com.alneren.android.pynoo.models;

/**
 * One step of a parcel's tracking history: when, and what happened.
 */
public class LogisticsItem {
    private String time = "";//时间
    private String context = "";//物流信息

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}

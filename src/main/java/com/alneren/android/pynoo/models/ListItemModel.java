/*
 * Pairs an int view type with an untyped payload so one list can hold rows of different kinds.
 */
package com.alneren.android.pynoo.models;

/**
 * One row of a multi-type list: the view type (an ordinal of the screen's item-type enum) and the
 * row's data (a CartItem, Address, JSONObject or String, depending on the type).
 */
public class ListItemModel {
    private int viewType;
    /**
     * Declared Object, so readers must cast according to viewType; a mismatched cast throws
     * ClassCastException.
     */
    private Object data;

    public ListItemModel(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

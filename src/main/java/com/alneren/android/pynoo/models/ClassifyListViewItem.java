/*
 * Holds one shop category entry, an id and a display name, both "" until set, with plain accessors
 * and no link to parent or child categories.
 */
package com.alneren.android.pynoo.models;

/**
 * A shop product category in the "categories" list (move-to-category picker).
 */
public class ClassifyListViewItem {
    private String category_id = "";//分类ID
    private String category_name = "";//分类名称

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}

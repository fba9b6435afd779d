/*
 * Holds a two-level category: an id and a name plus a list of sub_categories, each with only an id
 * and a name and no children of its own.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain store's goods or article category (the "categories" array), with its second-level
 * categories in "sub_categories".
 */
public class Category {
    private String category_id = "";//分类ID
    private String category_name = "";//分类名称
    /**
     * Starts as an empty list, so iteration needs no null check unless setSub_categories is given
     * null. The getter returns this same list, so changing it changes the Category.
     */
    private List<sub_categories> sub_categories = new ArrayList<>();//二级分类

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

    public List<sub_categories> getSub_categories() {
        return sub_categories;
    }

    public void setSub_categories(List<sub_categories> sub_categories) {
        this.sub_categories = sub_categories;
    }

    /**
     * A second-level category.
     */
    public static class sub_categories {
        /**
         * Both default to "", like the parent's fields.
         */
        private String category_id = "";
        private String category_name = "";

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
}

/*
 * Serializable bean for one store entry. Its package-private snake_case fields match JSON keys by
 * name when read with Gson, and the accessors only read or assign them.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

public class Stores implements Serializable {

    String store_id;
    String store_name;
    String store_logo;
    String store_desc;
    String store_desc_url;
    /**
     * share_url is stored as given, with no building or checking here.
     */
    String share_url;
    /**
     * The membership flag and the count are kept as strings, so callers parse or compare them
     * themselves; a key absent from the input leaves the field null.
     */
    String is_join;
    String join_count;

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }

    public String getStore_desc_url() {
        return store_desc_url;
    }

    public void setStore_desc_url(String store_desc_url) {
        this.store_desc_url = store_desc_url;
    }

    public String getStore_id() {
        return store_id;
    }
    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
    public String getStore_name() {
        return store_name;
    }
    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
    public String getStore_logo() {
        return store_logo;
    }
    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }
    public String getStore_desc() {
        return store_desc;
    }
    public void setStore_desc(String store_desc) {
        this.store_desc = store_desc;
    }
    public String getShare_url() {
        return share_url;
    }
    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}

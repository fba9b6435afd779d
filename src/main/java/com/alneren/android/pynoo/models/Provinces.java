/*
 * Mutable bean pairing a region id with its name, both strings defaulting to "", so neither getter
 * returns null unless a setter passed null.
 */
package com.alneren.android.pynoo.models;

/**
 * A region row (provinces) from the APIPublicRequest region lists.
 */
public class Provinces {
    private String region_id = "";
    private String local_name = "";

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getLocal_name() {
        return local_name;
    }

    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }
}

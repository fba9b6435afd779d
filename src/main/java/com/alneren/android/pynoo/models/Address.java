/*
 * Holds one receiving address: the receiver, phone number, province, city and area ids with their
 * names, the detail line and the default flag. Each is read and written through a plain get and
 * set pair.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

/**
 * A receiving address from ApiUserCenter/getMemberAddressList. It is passed between the region screens
 * and the order screens as the "address"/"Address" extra, so it is Serializable.
 */
public class Address implements Serializable {
    /**
     * The id fields addr_id, prov_id, city_id and area_id have no default and stay null until set,
     * while the text fields start as ""; test the ids for null, not for empty.
     */
    private String addr_id;//地址ID
    private String name = "";//收货人
    private String mobile = "";//手机号
    /**
     * Each region id and its name are separate fields; setting one leaves the other unchanged, so
     * both have to be set together.
     */
    private String prov_id;//省份ID
    private String prov_name = "";//省份
    private String city_id;//城市ID, null until a city is chosen
    private String city_name = "";//城市
    private String area_id;//区县ID
    private String area_name = "";//区县
    private String address = "";//详细地址
    /**
     * Defaults to false and is read through is_default(), not a get-style name.
     */
    private boolean is_default;//是否默认地址

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProv_id() {
        return prov_id;
    }

    public void setProv_id(String prov_id) {
        this.prov_id = prov_id;
    }

    public String getProv_name() {
        return prov_name;
    }

    public void setProv_name(String prov_name) {
        this.prov_name = prov_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

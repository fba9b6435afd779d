/*
 * Mutable bean for one buyer row: trade figures are kept as strings and the purchase time as a
 * long, all passed through unchecked getters and setters.
 */
package com.alneren.android.pynoo.models;

/**
 * A buyer of the shop (ApiCustomManage "buyer_list"): mobile, trade sum, purchase count and last
 * purchase time. check is the row's local selection state.
 */
public class CustomAction {
    private String mobile = "";//手机号
    /**
     * Defaults to "0" rather than "", so the text shows a value and parses as zero before it is
     * set.
     */
    private String sum = "0";//交易额
    private String count = "0";//购买次数
    /**
     * A primitive long, so it reads 0 when unset; nothing here fixes its time unit.
     */
    private long created_time;//最近购买时间
    private boolean check = false;//是否选中

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

/*
 * Holds one payout account as plain fields with get and set pairs; it is Serializable, so it can
 * be put into an Intent or a Bundle.
 */
package com.alneren.android.pynoo.models;

import java.io.Serializable;

/**
 * A payout account from ApiMember/advanceAccounts ("accounts" array). type "1" is Alipay, "2" a bank card.
 */
public class Accounts implements Serializable {
    /**
     * Every field starts as "", so a value never set reads as empty rather than null, unless a
     * setter stores null. Compare type with "1" or "2" as a string; it is not a number.
     */
    private String type = "";//1支付宝 2银行卡
    private String account_id = "";//账号
    private String real_name = "";//真实姓名
    private String bank_name = "";//银行名称
    private String open_bank_name = "";//开户行
    private String open_bank_city = "";//开户城市

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getOpen_bank_name() {
        return open_bank_name;
    }

    public void setOpen_bank_name(String open_bank_name) {
        this.open_bank_name = open_bank_name;
    }

    public String getOpen_bank_city() {
        return open_bank_city;
    }

    public void setOpen_bank_city(String open_bank_city) {
        this.open_bank_city = open_bank_city;
    }
}

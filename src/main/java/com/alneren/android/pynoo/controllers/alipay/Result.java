/*
 * Pulls the status and memo out of braces in the raw text, then maps the status to a message.
 */
package com.alneren.android.pynoo.controllers.alipay;

/**
 * Reads Alipay's result string ("resultStatus={9000};memo={...};result={...}", or a bare "{9000}") and
 * says in words what came of the payment.
 */
public class Result {
    private String resultStatus = "";
    private String memo = "";

    public Result(String rawResult) {
        if (rawResult == null) return;
        String status = value(rawResult, "resultStatus=");
        // For a bare result without the key, the empty key makes value take the first braced text
        // in the string.
        if (status == null) status = value(rawResult, "");
        if (status != null) resultStatus = status;
        String m = value(rawResult, "memo=");
        if (m != null) memo = m;
    }

    private static String value(String raw, String key) {
        // For example, with "resultStatus={9000};memo={};result={x}", the search finds
        // "resultStatus={" and start moves past its 14 characters. The text up to the next "}" is
        // "9000".
        int start = raw.indexOf(key + "{");
        if (start < 0) return null;
        start += key.length() + 1;
        int end = raw.indexOf("}", start);
        return end < 0 ? null : raw.substring(start, end);
    }

    public String getResult() {
        switch (resultStatus) {
            case "9000": return "支付成功";
            case "8000": return "支付结果确认中";
            case "4000": return "支付失败";
            case "6001": return "支付已取消";
            case "6002": return "网络连接出错";
            // Also reached with a null input, since resultStatus then stays "". An empty memo
            // falls back to the generic failure text.
            default: return memo.length() > 0 ? memo : "支付失败";
        }
    }
}

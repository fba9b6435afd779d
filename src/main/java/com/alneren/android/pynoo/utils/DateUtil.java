/*
 * Passes both arguments unchanged to StringUtil.getStrTime and returns its string as is.
 */
package com.alneren.android.pynoo.utils;

public class DateUtil {

    /**
     * 把时间戳（秒）格式化成字符串，例如 getTimeString(0, "yyyy-MM-dd") 在东八区得到 "1970-01-01"。
     */
    public static String getTimeString(long timeStamp, String dateFormat) {
        return StringUtil.getStrTime(timeStamp, dateFormat);
    }
}

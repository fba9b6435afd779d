/*
 * Static helpers that parse numeric and boolean text, format numbers and timestamps, test response
 * values for emptiness, join arrays, build random codes and read a contact's phone number. The
 * parsers form a chain: intValue and longValue use formatNumberString, which keeps only the
 * integer part; floatValue and doubleValue use formatFloatString, which keeps at most one decimal
 * point; boolValue reuses intValue for numeric text. When the format check fails, the parsers
 * return 0 or false.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alneren.android.pynoo.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 */
public class StringUtil {

    /**
     * Places the separator only between neighbours, so {"a","b","c"} with "," gives "a,b,c" and an
     * empty array gives an empty string.
     */
    public static String component(String[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i < array.length - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * A String counts as empty when it has no characters or contains the text null anywhere; any
     * other object is empty only when it is null.
     */
    public static boolean isEmpty(Object object) {
        if (object instanceof String) {
            String t = String.valueOf(object);
            return t == null || t.length() == 0 || t.contains("null");
        }
        return object == null;
    }

    /**
     * Builds an 8-character code by drawing each character at random, repeats allowed, from the
     * EditText_url_type string resource.
     */
    public static String getShortUrl(Context context) {
        String shortString = context.getResources().getString(R.string.EditText_url_type);
        StringBuilder sb = new StringBuilder();
        //取8位字符
        for (int i = 0; i < 8; i++) {
            sb.append(shortString.charAt(new Random().nextInt(shortString.length())));
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否是整数
     */
    public static boolean isNumber(String value) {
        return value.matches("[0-9]+");
    }

    /**
     * 保留两位小数
     */
    public static String getDoubleNum(double value) {
        // The 0.00 pattern rounds and pads, so 3.14159 gives "3.14" and 2 gives "2.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return String.valueOf(decimalFormat.format(value));
    }

    /**
     * 保留两位小数
     */
    public static String getDoubleNum(String value) {
        // Cuts rather than rounds: the zero padding guarantees two digits after the point, so
        // "3.149" becomes "3.1490000" and returns "3.14", and "5" becomes "5.0000" and returns
        // "5.00".
        StringBuilder builder = new StringBuilder(value);
        if (value.contains(".")) {
            builder.append("0000");
        } else {
            builder.append(".0000");
        }
        value = builder.toString();
        return value.substring(0, value.indexOf(".") + 3);
    }

    /**
     * 获取联系人手机号码
     */
    public static String getContactPhone(Cursor cursor, Context context) {
        // If reading the has-phone-number flag from the current row throws, an empty string is
        // returned.
        int phoneColumnIndex = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum;
        try {
            phoneNum = cursor.getInt(phoneColumnIndex);
        } catch (Exception e) {
            return "";
        }
        String phoneNumber = "";
        if (0 < phoneNum) {
            // 获得联系人的ID号
            int idColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumnIndex);
            // 获得联系人的电话号码的cursor;
            Cursor phone = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);
            if (phone.moveToFirst()) {
                // 有多个号码时取最后一个
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phoneNumber = phone.getString(index);
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Exact complement of responseIsEmpty: true only for a non-null value whose text is none of
     * "", "null", "[null]" and "{null}".
     */
    public static boolean responseHasText(Object value) {
        return value != null && !"".equals(value.toString()) && !"[null]".equals(value.toString())
                && !"null".equals(value.toString()) && !"{null}".equals(value.toString());
    }

    public static boolean responseIsEmpty(Object value) {
        return value == null || "".equals(value.toString()) || "[null]".equals(value.toString())
                || "null".equals(value.toString()) || "{null}".equals(value.toString());
    }

    public static String getStrTime(long timeStamp, String dateFormat) {
        String re_StrTime;
        //这句就是时间转换的核心啦~e
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // The timestamp is taken as seconds and scaled to milliseconds, so 1 becomes 1000 ms after
        // the epoch; formatting uses the default time zone.
        long lcc_time = (timeStamp * 1000L);
        Date date = new Date(lcc_time);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }

    public static String formatNumberString(String value) {
        Pattern pattern;
        Matcher match;
        // Returns digits of the integer part only: "123" stays "123", "12.5" gives "12", ".5"
        // gives "0", "1,234.56" gives "1234"; an empty string, a sign or a letter gives null.
        pattern = Pattern.compile("^[0-9]+$");
        match = pattern.matcher(value);
        if (match.find()) {
            return value;
        }
        pattern = Pattern.compile("^[0-9.]+$");
        match = pattern.matcher(value);
        if (match.find()) {
            String integerPart = value.substring(0, value.indexOf("."));
            // 整数部分为空时按0处理
            return integerPart.length() == 0 ? "0" : integerPart;
        }
        pattern = Pattern.compile("^[0-9.,]+$");
        match = pattern.matcher(value);
        if (match.find()) {
            value = value.replace(",", "");
            int index = value.indexOf(".");
            // 没有小数点时整串即为整数部分
            String integerPart = index < 0 ? value : value.substring(0, index);
            return integerPart.length() == 0 ? "0" : integerPart;
        }
        return null;
    }

    public static String formatFloatString(String value) {
        Pattern pattern;
        Matcher match;
        // Removes commas and drops everything from a second dot on, so "1,234.5.6" becomes
        // "1234.5"; other characters give null.
        pattern = Pattern.compile("^[0-9.,]+$");
        match = pattern.matcher(value);
        if (match.find()) {
            value = value.replace(",", "");
            int index = value.indexOf(".");
            if (index >= 0) {
                int indexEx = value.indexOf(".", index + 1);// 去掉多余的.
                if (indexEx > 0) {
                    value = value.substring(0, indexEx);
                }
            }
            return value;
        }
        return null;
    }

    /**
     * A null from formatNumberString maps to 0; digit strings beyond the int range make
     * Integer.valueOf throw.
     */
    public static int intValue(String value) {
        value = formatNumberString(value);
        if (value == null) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    public static long longValue(String value) {
        value = formatNumberString(value);
        if (value == null) {
            return 0;
        }
        return Long.valueOf(value);
    }

    public static float floatValue(String value) {
        value = formatFloatString(value);
        if (value == null) {
            return 0;
        }
        return Float.valueOf(value);
    }

    public static double doubleValue(String value) {
        value = formatFloatString(value);
        if (value == null) {
            return 0;
        }
        return Double.valueOf(value);
    }

    /**
     * Numeric text is true only when its integer part is above zero, so "0.9" is false and "2" is
     * true; letters-only text is read case-insensitively as TRUE or FALSE; anything else,
     * including null, is false.
     */
    public static boolean boolValue(String value) {
        if (value == null)
            return false;
        Pattern pattern = Pattern.compile("^[0-9,.]+$");
        Matcher match = pattern.matcher(value);
        if (match.find()) {
            return intValue(value) > 0;
        }
        pattern = Pattern.compile("^[a-zA-Z]+$");
        match = pattern.matcher(value);
        if (match.find()) {
            value = value.toUpperCase();
            if (value.equals("TRUE") || value.equals("FALSE")) {
                return Boolean.valueOf(value);
            }
        }
        return false;
    }
}

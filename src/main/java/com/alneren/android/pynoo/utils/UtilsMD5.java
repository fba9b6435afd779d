/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, taking
 * the string's bytes in the platform default charset.
 */
package com.alneren.android.pynoo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilsMD5 {
    /**
     * 加密字符串
     */
    public static String Md5(String message) {
        // 生成一个MD5加密计算摘要
        MessageDigest md = null;
        StringBuffer sb = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // 计算MD5函数
            md.update(message.getBytes());
            byte[] b = md.digest();
            sb = new StringBuffer("");
            for (int i = 0; i < b.length; i++) {
                // Each signed byte is lifted to 0..255 and padded to two hex digits, so -1 gives
                // "ff" and 10 gives "0a".
                int v = b[i];
                if (v < 0)
                    v += 256;
                if (v < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(v));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}

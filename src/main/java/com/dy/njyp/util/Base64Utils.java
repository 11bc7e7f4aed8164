/*
 * Thin wrappers over android.util.Base64 with DEFAULT flags that convert between Strings and byte
 * arrays. String conversions in both directions use the platform default charset.
 */
package com.dy.njyp.util;

import android.util.Base64;

public class Base64Utils {
    /**
     * Base64 编码
     */
    public static String encode(String str) {
        byte[] bt = str.getBytes();
        // DEFAULT wraps encoded output at 76 characters and appends a newline, so the returned
        // String contains line breaks.
        byte[] encodeStr = Base64.encode(bt, Base64.DEFAULT);
        return new String(encodeStr);
    }

    /**
     * Base64 解码
     */
    public static String decode(String str) {
        byte[] bt = str.getBytes();
        // Input that is not valid Base64 makes android.util.Base64.decode throw
        // IllegalArgumentException, which is not caught here.
        byte[] decodeStr = Base64.decode(bt, Base64.DEFAULT);
        return new String(decodeStr);
    }


    /**
     * Base64 编码
     */
    public static String encode(byte[] bt) {
        byte[] encodeStr = Base64.encode(bt, Base64.DEFAULT);
        return new String(encodeStr);
    }

    /**
     * Base64 解码
     */
    public static String decode(byte[] bt) {
        byte[] decodeStr = Base64.decode(bt, Base64.DEFAULT);
        return new String(decodeStr);
    }

    /**
     * Base64 编码
     */
    public static byte[] encodeByte(String str) {
        byte[] bt = str.getBytes();
        return Base64.encode(bt, Base64.DEFAULT);
    }

    /**
     * Base64 解码
     */
    public static byte[] decodeByte(String str) {
        byte[] bt = str.getBytes();
        return Base64.decode(bt, Base64.DEFAULT);
    }
}

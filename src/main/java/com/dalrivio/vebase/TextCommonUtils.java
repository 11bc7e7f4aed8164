package com.dalrivio.vebase;

import android.text.TextUtils;

/**
 * 文本通用判断
 */
public class TextCommonUtils {

    /**
     * True only for a non-empty string made of the digits 0-9 ("123"); signs, spaces, decimal
     * points and null give false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}

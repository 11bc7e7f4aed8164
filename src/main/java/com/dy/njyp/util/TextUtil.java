/*
 * Small string helpers: a check for strings made only of ASCII letters and digits with at least
 * one of each, a filter that keeps only digits, and an instance method that returns the app's
 * version name.
 */
package com.dy.njyp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    //判断字符串是否是字母和数字组成，并包括字母和数字
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        // The Unicode-aware Character flags and the ASCII-only regex must both pass; e.g. "abc123"
        // gives true, while "abc" and "ab_12" give false. An empty string gives false because
        // neither flag is set, and a null str throws.
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * A failed package lookup is thrown to the caller instead of being turned into a default
     * value.
     */
    public String getVersionName(Context ctx) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // 获取当前应用包的信息，0表示不附加标志
        PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Returns "" for null or empty input; otherwise it deletes every non-digit, e.g. "a1-2 b3"
     * becomes "123".
     */
    public static String stringFilter(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

}

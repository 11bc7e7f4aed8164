/*
 * Static string checks for phone numbers, SMS codes, passwords and nicknames, plus a digit filter
 * and regex group extraction. isMobileAuthCodeNo and isPasswordNo return true when the input is
 * invalid, the opposite of the other checks.
 */
package com.dy.njyp.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @describe 正则表达式工具类
 */

public class Regex {
    /**
     * 验证手机号
     */
    private static final String RE_MOBILE_NO = "^(1[0-9]{10}$)";

    /**
     * 验证手机号
     *
     * @param no 待校验手机号
     * @return 是否有效
     */
    public static boolean isMobileNO(String no) {
        // Requires exactly 11 digits beginning with 1, so "13800000000" passes and "23800000000"
        // fails. Null or empty returns false without running the regex.
        if (TextUtils.isEmpty(no)) return false;
        return no.matches(RE_MOBILE_NO);
    }

    /**
     * @desc 只保留数字
     */
    public static String numberFilter(String str) {
        // A null argument throws NullPointerException here. Example: " a1-2b3 " becomes "123".
        str = str.trim();
        // 去掉所有非数字字符
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /***
     * @desc 验证短信验证码
     * @use 长度不在4-10位之间（或为空）时返回true
     */
    public static boolean isMobileAuthCodeNo(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // Only length is checked, not content, so "abcd" counts as a valid code and returns false.
        if (str.length() > 10) {
            return true;
        }
        if (str.length() < 4) {
            return true;
        }
        return false;
    }


    /***
     * @desc 验证登录密码长度-6至20位
     * @use 为空或长度不合规时返回true
     */
    public static boolean isPasswordNo(String pwd){
        if (TextUtils.isEmpty(pwd)) {
            return true;
        }
        // Valid lengths are 6 to 20 inclusive.
        if (pwd.length() > 20) {
            return true;
        }
        if (pwd.length() < 6) {
            return true;
        }
        return false;
    }

    /**
     * 密码6-20位，不含空白字符，且不能是纯汉字、纯字母、纯数字或纯符号
     * @param pwd
     * @return
     */
    public static boolean pwdReg(String pwd){
        // The lookaheads reject whitespace and strings made only of Chinese characters, only
        // letters, only digits or only other symbols. The length must then be 6 to 20, so "abc123"
        // matches and "abcdef" does not.
        String password_reg="(?!.*\\s)(?!^[\\u4E00-\\u9FA5]+$)(?!^[a-zA-Z]+$)(?!^[\\d]+$)(?!^[^\\u4E00-\\u9FA5a-zA-Z\\d]+$)^.{6,20}$";

        Pattern p = Pattern.compile(password_reg);
        Matcher m = p.matcher(pwd);
        if (m.matches()){
            return true;
        }
        return false;
    }

    /**
     * 昵称由汉字、字母、数字、下划线、横杠组成，不能含有空格，长度为2-16位(两个汉字)
     * @param nickName
     * @return
     */
    public static boolean nickNameReg(String nickName){
        // Only the character set is checked here, and the length of 2 to 16 is checked separately.
        // "张三" passes, while "a b" fails because of the space.
        String nick_name_reg="^[\\u4E00-\\u9FA5A-Za-z0-9_\\-]+$";

        Pattern p = Pattern.compile(nick_name_reg);
        Matcher m = p.matcher(nickName);
        if (m.matches()){

            if (2<=nickName.length()&&nickName.length()<=16){
                return true;
            }
        }
        return false;
    }

    /**
     * 返回正则提取的list<String>
     *
     * @param regular
     * @param st
     * @return
     */
    public static List<String> regString(String regular, String st) {
        List<String> list = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regular);
        //定义pattern
        Matcher matcher = pattern.matcher(st);
        // The pattern must contain a capture group, or group(1) throws. Example: "id=(\\d+)"
        // applied to "id=1,id=22" gives ["1", "22"].
        while (matcher.find()) {
            //匹配到的数据
            list.add(matcher.group(1));
        }
        return list;
    }
}

/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex characters,
 * lowercase from MD5Encode and uppercase from getMD5; both return an empty string if MD5 or UTF-8
 * is unavailable.
 */
package com.dy.njyp.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String MD5Encode(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes) {
                // Masking turns the signed byte into 0–255, and values below 0x10 get a leading
                // zero so each byte takes two characters, e.g. 0x0a becomes "0a", not "a".
                int i = b & 0xFF;
                if (i < 0x10) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getMD5(String val) throws NoSuchAlgorithmException {
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes("UTF-8"));
            byte[] m = md5.digest();
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<m.length; i++){
                if(Integer.toHexString(0xFF & m[i]).length()==1){
                    sb.append("0").append(Integer.toHexString(0xFF & m[i]));
                }else{
                    sb.append(Integer.toHexString(0xFF & m[i]));
                }
            }
            return sb.toString().toUpperCase();
        }catch (NoSuchAlgorithmException e){

        } catch (UnsupportedEncodingException e) {

        }
        return "";
    }

    /**
     * Appends each byte as a signed decimal with no separator, e.g. {-1, 16} gives "-116".
     */
    private static String getString(byte[] b){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < b.length; i ++){
            sb.append(b[i]);
        }
        return sb.toString();
    }

}

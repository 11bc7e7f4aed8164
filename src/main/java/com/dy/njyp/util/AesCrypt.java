package com.dy.njyp.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {
    protected static IvParameterSpec ivspec;
    protected static SecretKeySpec keyspec;

    public static void setKey(String paramString) {
        try {
            keyspec = new SecretKeySpec(paramString.substring(16, 32).getBytes("UTF-8"), "AES");
            ivspec = new IvParameterSpec(paramString.substring(0, 16).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decrypt(String paramString1, String key) {
        setKey(key);
        try {
            byte[] arrayOfByte1 = Base64.decode(paramString1, Base64.DEFAULT);
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            localCipher.init(2, keyspec, ivspec);
            byte[] arrayOfByte2 = localCipher.doFinal(arrayOfByte1);
            return new String(arrayOfByte2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String paramString1, String key) {
        setKey(key);
        try {
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            localCipher.init(1, keyspec, ivspec);
            byte[] arrayOfByte = localCipher.doFinal(paramString1.getBytes("UTF-8"));
            return Base64.encodeToString(arrayOfByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

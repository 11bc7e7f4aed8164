/*
 * Encrypts and decrypts Base64 text with AES in CBC mode with PKCS5 padding. Both directions first
 * call setKey, which splits one key string: characters 16 to 31 become the AES key and characters
 * 0 to 15 become the IV, kept in static fields that every call shares. Any failure is printed and
 * returned as null.
 */
package com.dy.njyp.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {
    protected static IvParameterSpec ivspec;
    protected static SecretKeySpec keyspec;

    public static void setKey(String key) {
        try {
            // The key string needs at least 32 characters. Otherwise substring throws, the
            // exception is caught here, and keyspec and ivspec keep whatever they held before.
            // With ASCII input, 16 characters give 16 bytes, which is an AES-128 key and the
            // 16-byte IV that CBC requires.
            keyspec = new SecretKeySpec(key.substring(16, 32).getBytes("UTF-8"), "AES");
            ivspec = new IvParameterSpec(key.substring(0, 16).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decrypt(String cipherText, String key) {
        setKey(key);
        try {
            // DEFAULT decoding accepts the line breaks that encrypt's output contains. A wrong key
            // or corrupt input fails in doFinal and returns null.
            byte[] encrypted = Base64.decode(cipherText, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String plainText, String key) {
        setKey(key);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

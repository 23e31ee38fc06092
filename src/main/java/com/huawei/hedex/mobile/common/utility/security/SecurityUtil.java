package com.huawei.hedex.mobile.common.utility.security;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypt and decrypt data with AES.
 * 
 */
public class SecurityUtil {

    private static final String logTag = SecurityUtil.class.getSimpleName();

    /**
     * aes decrypt.
     * 
     * @param text the characters to be decrypted
     * @param key the key used to decrypt
     * @param evi evi
     * @return decrypted string
     */
    public static String aesDecrypt(String text, String key, byte[] evi) {
        if (TextUtils.isEmpty(text) || key == null || evi == null) {
            return text;
        }
        byte[] b = AES.parseHexStr2Byte(text);
        b = AES.decrypt(b, key, evi);
        try {
            return b != null ? new String(b, "UTF-8") : text;
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
            return text;
        }
    }

    /**
     * aes decrypt with a 128-bit generated key.
     * 
     * @param text the characters to be decrypted
     * @param key the key used to decrypt
     * @param evi evi
     * @return decrypted string
     */
    public static String aesDecrypt128(String text, String key, byte[] evi) {
        if (TextUtils.isEmpty(text) || key == null || evi == null) {
            return text;
        }
        byte[] b = AES.parseHexStr2Byte(text);
        b = AES.decrypt128(b, key, evi);
        try {
            return b != null ? new String(b, "UTF-8") : text;
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
            return text;
        }
    }

    /**
     * aes encrypt.
     * 
     * @param text the characters to be encrypted
     * @param key the key used to encrypt
     * @param evi evi
     * @return encrypted string
     */
    public static String aesEncrypt(String text, String key, byte[] evi) {
        if (TextUtils.isEmpty(text) || key == null || evi == null) {
            return text;
        }
        byte[] b = null;
        try {
            b = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
        }
        b = AES.encrypt(b, key, evi);
        return b != null ? AES.parseByte2HexStr(b) : null;
    }

    /**
     * aes encrypt with a 128-bit generated key.
     * 
     * @param text the characters to be encrypted
     * @param key the key used to encrypt
     * @param evi evi
     * @return encrypted string
     */
    public static String aesEncrypt128(String text, String key, byte[] evi) {
        if (TextUtils.isEmpty(text) || key == null || evi == null) {
            return text;
        }
        byte[] b = null;
        try {
            b = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
        }
        b = AES.encrypt128(b, key, evi);
        return b != null ? AES.parseByte2HexStr(b) : null;
    }

    /**
     * Generates a SHA-256 hash out of a string. If the string is null or empty, it is returned unchanged.
     * 
     * @param text The content to hash.
     * @return The hashed representation of the original text as simple String or the unmodified text if not applicable.
     */
    public static String hashSHA256(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String hash = text;
        MessageDigest messageDigest;
        try {
            StringBuffer hexString = new StringBuffer();
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            byte[] passToCheck = text.getBytes("UTF-8");

            byte[] result = messageDigest.digest(passToCheck);

            for (int i = 0; i < result.length; i++) {
                hexString.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "NoSuchAlgorithmException");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
        }

        return hash;
    }

}

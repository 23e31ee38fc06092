package com.huawei.hedex.mobile.common.utility.security;

import android.util.Log;
import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation of AES encryption/decryption methods.
 * 
 */
public class AES {

    /**
     * Constant, representing tag.
     */
    private static final String LOG_TAG = "AES";
    
    /**
     * Method to convert string to key, byte[].
     * 
     * @param key key
     * @return the converted key
     */
    private static byte[] stringToKey(String key) {

        byte[] keyBytes = null;
        try {

            byte[] stringBytes = key.getBytes("UTF-8");

            int lenth = 16;
            keyBytes = new byte[lenth];

            System.arraycopy(stringBytes, 0, keyBytes, 0, Math.min(stringBytes.length, lenth));
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "UnsupportedEncodingException");
        }

        return keyBytes;

    }

    /**
     * Method to pad key, byte[].
     * 
     * @param keyBytes keyBytes
     * @return the padded key
     */
    private static byte[] padKey(byte[] keyBytes) {
        int lenth = 16;
        byte[] keyPadBytes = new byte[lenth];

        System.arraycopy(keyBytes, 0, keyPadBytes, 0, Math.min(keyBytes.length, lenth));

        return keyPadBytes;
    }

    /**
     * Method to cipher with string key, byte[].
     * 
     * @param input input
     * @param keyString keyString
     * @param evi evi
     * @param mode mode
     * @return cipher
     */
    private static byte[] cipherWithStringKey(byte[] input, String keyString, byte[] evi, int mode) {

        byte[] key = stringToKey(keyString);

        return aesCbcCipher(input, key, evi, mode);

    }

    /**
     * Method to cipher with byte[] key, byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @param mode mode
     * @return result
     */
    private static byte[] aesCbcCipher(byte[] input, byte[] keyBytes, byte[] evi, int mode) {

        byte[] keyPadBytes = null;
        SecretKeySpec aesKey = null;
        Cipher cipher = null;

        byte[] result = null;

        if (input != null && input.length > 0 && keyBytes != null && keyBytes.length > 0 && evi != null) {
            try {
                if (mode == Cipher.ENCRYPT_MODE) {
                    keyPadBytes = padKey(keyBytes);
                    aesKey = new SecretKeySpec(keyPadBytes, "AES");
                    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(mode, aesKey, new IvParameterSpec(evi));
                    result = cipher.doFinal(input);
                } else if (mode == Cipher.DECRYPT_MODE) {
                    keyPadBytes = padKey(keyBytes);
                    aesKey = new SecretKeySpec(keyPadBytes, "AES");
                    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(mode, aesKey, new IvParameterSpec(evi));
                    if (input != null) {
                        result = cipher.doFinal(input);
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                Log.e(LOG_TAG, "NoSuchAlgorithmException");
            } catch (NoSuchPaddingException e) {
                Log.e(LOG_TAG, "NoSuchPaddingException");
            } catch (InvalidKeyException e) {
                Log.e(LOG_TAG, "InvalidKeyException");
            } catch (InvalidAlgorithmParameterException e) {
                Log.e(LOG_TAG, "InvalidAlgorithmParameterException");
            } catch (IllegalBlockSizeException e) {
                Log.e(LOG_TAG, "IllegalBlockSizeException");
            } catch (BadPaddingException e) {
                Log.e(LOG_TAG, "BadPaddingException");
            }
        }

        return result;

    }

    /**
     * Method to cipher with key byte[], byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @param mode mode
     * @param secureRandomKeyBits secureRandomKeyBits
     * @return result
     */
    private static byte[] cipherWithSeededKey(byte[] input, byte[] keyBytes, byte[] evi, int mode, int secureRandomKeyBits) {

        byte[] result = null;

        if (input != null && input.length > 0 && keyBytes != null && keyBytes.length > 0 && evi != null
                && evi.length > 0) {
            try {

                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom sr = new SecureRandom(keyBytes);
                kgen.init(secureRandomKeyBits, sr);
                SecretKey sk = kgen.generateKey();
                byte[] keybytes = sk.getEncoded();
                SecretKeySpec aesKey = new SecretKeySpec(keybytes, "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, aesKey, new IvParameterSpec(evi));
                result = cipher.doFinal(input);
            } catch (NoSuchAlgorithmException e) {
                Log.e(LOG_TAG, "NoSuchAlgorithmException");
            } catch (NoSuchPaddingException e) {
                Log.e(LOG_TAG, "NoSuchPaddingException");
            } catch (InvalidKeyException e) {
                Log.e(LOG_TAG, "InvalidKeyException");
            } catch (InvalidAlgorithmParameterException e) {
                Log.e(LOG_TAG, "InvalidAlgorithmParameterException");
            } catch (IllegalBlockSizeException e) {
                Log.e(LOG_TAG, "IllegalBlockSizeException");
            } catch (BadPaddingException e) {
                Log.e(LOG_TAG, "BadPaddingException");
            }
        }

        return result;

    }

    /**
     * Method to get string bytes.
     * 
     * @param key key
     * @return byte
     */
    private static byte[] toUtf8Bytes(String key) {
        byte[] keyBytes = null;

        try {
            keyBytes = key.getBytes(Xml.Encoding.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "UnsupportedEncodingException");
        }

        return keyBytes;
    }

    /**
     * Method to decrypt, byte[].
     * 
     * @param input input
     * @param key key
     * @param evi evi
     * @return the decrypted data
     */
    public static byte[] decrypt(byte[] input, String key, byte[] evi) {

        return cipherWithStringKey(input, key, evi, Cipher.DECRYPT_MODE);

    }

    /**
     * Method to decrypt, byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @return the decrypted data
     */
    public static byte[] decrypt(byte[] input, byte[] keyBytes, byte[] evi) {

        return aesCbcCipher(input, keyBytes, evi, Cipher.DECRYPT_MODE);

    }

    /**
     * Method to decrypt, byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @param secureRandomKeyBits secureRandomKeyBits
     * @return the decrypted data
     */
    public static byte[] decrypt(byte[] input, byte[] keyBytes, byte[] evi, int secureRandomKeyBits) {

        return cipherWithSeededKey(input, keyBytes, evi, Cipher.DECRYPT_MODE, secureRandomKeyBits);

    }

    /**
     * Method to decrypt, byte[].
     * 
     * @param input input
     * @param key key
     * @param evi evi
     * @return the decrypted data
     */
    public static byte[] decrypt128(byte[] input, String key, byte[] evi) {

        return decrypt(input, toUtf8Bytes(key), evi, 128);

    }

    /**
     * Method to encrypt, byte[].
     * 
     * @param input input
     * @param key key
     * @param evi evi
     * @return result the encrypted data
     */
    public static byte[] encrypt(byte[] input, String key, byte[] evi) {

        return cipherWithStringKey(input, key, evi, Cipher.ENCRYPT_MODE);

    }

    /**
     * Method to encrypt, byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @return the encrypted data
     */
    public static byte[] encrypt(byte[] input, byte[] keyBytes, byte[] evi) {

        return aesCbcCipher(input, keyBytes, evi, Cipher.ENCRYPT_MODE);

    }

    /**
     * Method to encrypt, byte[].
     * 
     * @param input input
     * @param keyBytes keyBytes
     * @param evi evi
     * @param secureRandomKeyBits secureRandomKeyBits
     * @return the encrypted data
     */
    public static byte[] encrypt(byte[] input, byte[] keyBytes, byte[] evi, int secureRandomKeyBits) {

        return cipherWithSeededKey(input, keyBytes, evi, Cipher.ENCRYPT_MODE, secureRandomKeyBits);

    }

    /**
     * Method to encrypt, byte[].
     * 
     * @param input input
     * @param key key
     * @param evi evi
     * @return the encrypted data
     */
    public static byte[] encrypt128(byte[] input, String key, byte[] evi) {

        return encrypt(input, toUtf8Bytes(key), evi, 128);

    }

    /**
     * Method to parse byte to hex string.
     * 
     * @param buf buf
     * @return hex string
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    /**
     * Method to parse hex string to byte.
     * 
     * @param hexStr hex string
     * @return the converted byte array
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        try {
            byte[] result = new byte[hexStr.length() / 2];
            for (int i = 0; i < hexStr.length() / 2; i++) {
                int high = Integer.parseInt(hexStr.substring(i * 2, (i * 2) + 1), 16);
                int low = Integer.parseInt(hexStr.substring((i * 2) + 1, (i * 2) + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "NumberFormatException");
        }
        return null;
    }

    /**
     * Generate a 16-byte initialization vector for encrypt/decrypt.
     * 
     * @return evi random bytes used as evi
     */
    public static byte[] generateEvi() {

        byte[] evi = new byte[16];

        SecureRandom sr = new SecureRandom();
        sr.nextBytes(evi);

        return evi;
    }

}

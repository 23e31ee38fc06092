package com.huawei.hedex.mobile.common.utility.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Implementation of md5 util methods.
 * 
 */
public class MD5Util {
    
    /** Constant, representing logTag. */
    private static final String logTag = MD5Util.class.getSimpleName();

    /** Shared MD5 message digest. */
    private static MessageDigest digest = null;

    /** Hex digits used for output. */
    private static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "NoSuchAlgorithmException");
        }
    }

    /**
     * Method to bytes to hex.
     * 
     * @param bytes bytes
     * @return bytes to hex range
     */
    private static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    /**
     * Method to bytes to hex range.
     * 
     * @param bytes bytes
     * @param offset offset
     * @param length length
     * @return bytes to hex range
     */
    private static String bytesToHexRange(byte[] bytes, int offset, int length) {
        // Each byte takes 2 characters representation.
        StringBuffer hexBuffer = new StringBuffer(length * 2);
        for (int position = offset, end = offset + length; position < end; position++) {
            byte currentByte = bytes[position];
            MD5Util.appendHexByte(currentByte, hexBuffer);
        }
        return hexBuffer.toString();
    }

    /**
     * Method to append hex byte.
     * 
     * @param byteValue byteValue
     * @param target target
     */
    private static void appendHexByte(byte byteValue, StringBuffer target) {
        char digit1 = hexDigits[(byteValue & 0xf0) >> 4];
        char digit2 = hexDigits[(byteValue & 0x0f)];
        target.append(digit1);
        target.append(digit2);
    }
    
    /**
     * Method to check md5 string.
     * 
     * @param source source
     * @param md5   md5 
     * @return boolean
     */
    public static boolean checkMD5(String source, String md5) {
        return getMD5String(source).equals(md5);
    }

    /**
     * Get the md5 value of a file.
     * 
     * @param file  the file to be computed
     * @return the md5 of the file
     */
    public static synchronized String getFileMD5String(File file) {
        String result = "";
        if (digest == null) {
            return result;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int length = 0;
            while ((length = in.read(buf)) > 0) {
                digest.update(buf, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException");
            digest.reset();
            return result;
        } catch (IOException e) {
            Log.e(logTag, "IOException");
            digest.reset();
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(logTag, "IOException");
                }
            } else {
                Log.e(logTag, "file not found");
            }
        }

        // The digest is taken only after a successful read, which also resets it.
        result = bytesToHex(digest.digest());
        return result;
    }

    /**
     * Get the md5 value of one string.
     * 
     * @param s  string to be computed
     * @return md5 value of the string
     */
    public static String getMD5String(String s) {
        byte[] bytes = null;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
        }
        return bytes == null ? "" : getMD5String(bytes);
    }

    /**
     * Get the md5 value of a byte   stream.
     * 
     * @param bytes  bytes to be computed
     * @return md5 value of the bytes
     */
    public static synchronized String getMD5String(byte[] bytes) {
        if (digest == null) {
            return "";
        }
        digest.update(bytes);
        return bytesToHex(digest.digest());
    }

}

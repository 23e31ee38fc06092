/*
 * Computes MD5 hex digests of strings and files. getMD5Str creates a new MessageDigest on every
 * call. md5(File) instead reuses the single static digest created when the class loads, and it is
 * synchronized so concurrent calls cannot interleave updates to it. get16MD5Str shortens the
 * string digest to its second half.
 */
package com.huawei.support.mobile.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class MD5 {

  private static final String TAG = "MD5";
  /**
   * Shared by every md5(File) call; it stays null if the MD5 algorithm is unavailable.
   */
  static MessageDigest mdFile = null;
  static {
    try {
      mdFile = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      Log.v(TAG, "FileNotFoundException");
    }
  }

  public static String getMD5Str(final String str) {
    MessageDigest messageDigest = null;
    String md5Str = null;
    try {
      byte[] strConvToByte = str.getBytes("utf-8");
      messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(strConvToByte);
      md5Str = HexString.bytes2Hex(messageDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      Log.v(TAG, "NoSuchAlgorithmException");
    } catch (UnsupportedEncodingException e) {
      Log.v(TAG, "UnsupportedEncodingException");
    }
    return md5Str;
  }


  /**
   * Returns null for a missing or unopenable file. digest() resets the shared digest after a
   * successful hash, and the IOException branch resets it explicitly so partial data never leaks
   * into the next call.
   */
  public static synchronized String md5(File file) {

    String md5 = null;

    if (file.exists()) {

      FileInputStream in = null;

      try {
        byte buffer[] = new byte[1024 * 100];

        int len;
        in = new FileInputStream(file);
        while ((len = in.read(buffer)) != -1) {
          mdFile.update(buffer, 0, len);
        }
        md5 = new String(Hex.encodeHex(mdFile.digest()));

      } catch (FileNotFoundException e) {
        Log.v(TAG, "FileNotFoundException");
      } catch (IOException e) {
        mdFile.reset();
        Log.v(TAG, "IOException");
      } finally {

        try {
          if (in != null) {
            in.close();
          }
        } catch (IOException e) {
          Log.v(TAG, "IOException");
        }
      }
    }
    return md5;

  }

  // 16-character md5
  public String get16MD5Str(final String str) {
    String md5Str = getMD5Str(str);// 32 characters

    if (md5Str != null) {
      // substring(16) keeps characters 16 to 31 of the 32-character hex string, that is, the last
      // 16.
      md5Str = md5Str.substring(16);
    } else {
      md5Str = null;
    }
    return md5Str;
  }
}

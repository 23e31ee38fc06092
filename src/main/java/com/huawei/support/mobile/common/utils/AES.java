/*
 * Wraps AES/CBC/PKCS5Padding encryption and decryption of byte arrays and converts byte arrays to
 * and from hex text. Every cipher method first turns the supplied key into exactly 16 bytes,
 * truncating or zero-padding it, so AES-128 is always used, and then builds a fresh Cipher for
 * that call. The newEncrypt and newDecrypt pair use key bytes read once from PartManager when the
 * class loads, with an IV that btIV builds in a static array shared by every caller. Checked
 * crypto exceptions are logged and turned into a null return, so callers must test the result;
 * runtime exceptions pass through.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.application.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法
 */
public class AES
{
    
    /**
     * TAG
     */
    private static final String TAG = "AES";

    /**
     * Static fields initialise in textual order on first use of the class, so this context is
     * fetched before newKey below is derived from it.
     */
    private static Context appContext = BaseApplication.getAppContext();

    /**
     * Key bytes for newEncrypt and newDecrypt, fetched once and kept for the life of the process;
     * partConvertAESKey fits them to 16 bytes on each call.
     */
    static  byte[] newKey=PartManager.getPart(appContext, 1);
    
    /**
     * Source characters for the IV of newEncrypt and newDecrypt; btIV copies them into btIv.
     */
    private static final char[]  newIv={};
    /**
     * Shared 16-byte IV buffer: btIV overwrites its leading positions in place and returns this
     * same array, so every caller sees one array, and positions past the source characters keep
     * their earlier contents.
     */
    static byte [] btIv= new byte[16];
    
    /**
     * Keeps only the low 8 bits of each char, e.g. 'A' (0x41) becomes 0x41 and char 0x141 also
     * becomes 0x41; more than 16 chars throws ArrayIndexOutOfBoundsException.
     */
    public static byte [] btIV(char[] iv){
        for (int i = 0; i < iv.length; i++) {
            char aChar = iv[i];
            btIv[i]=(byte)aChar;
            
        }
        return btIv;
    }
    /**
     * AES加密转换
     * @param aesKey pwd
     * @return byte
     */
    private static byte[] convertAESKey(String aesKey)
    {
        // Encodes the key as UTF-8 and fits it to 16 bytes: "abc" gives 3 bytes followed by 13
        // zeros, and a 20-letter ASCII key keeps its first 16. A multi-byte character can be cut
        // at byte 16. If the encoding is unsupported the method returns null; a null key string
        // throws NullPointerException, which is not caught.
        byte[] bytesPwd = null;
        try
        {
            byte[] bPwd = aesKey.getBytes("UTF-8");
            bytesPwd = new byte[16];
            // Bytes that are not copied stay zero, because Java zero-fills new arrays.
            System.arraycopy(bPwd, 0, bytesPwd, 0, Math.min(bPwd.length, 16));
            
        }
        catch (UnsupportedEncodingException e)
        {
            
            Log.e(TAG, "UnsupportedEncodingException");
        }
        
        return bytesPwd;
    }
    
    /**
     *  解密
     * @param content 要解密的内容
     * @param decode  解密使用的密钥
     * @return  解密后的内容
     */
    public static byte[] decrypt(byte[] content, String decode)
    {
        SecretKeySpec sKeySpec = null;
        byte[] enCodeBytes = null;
        try
        {
              // Uses a 16-byte IV of zeros, so this only opens ciphertext produced with that same
              // IV, for example by encrypt(content, key, new byte[16]).
              enCodeBytes=convertAESKey(decode);
            // 转换为AES专用密钥
            sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            // 2 is the value of Cipher.DECRYPT_MODE.
            final int decryptionMode = 2;
            cipher.init(decryptionMode, sKeySpec, zeroIv);
            // 解密
            Log.i("", "oldAesDecrypt2");
            // Null content skips doFinal and falls through to the null return after the cipher has
            // been set up.
            if (null != content)
            {
                Log.i("", "oldAesDecrypt3");
                // doFinal removes the PKCS5 padding; a wrong key or IV usually shows up as
                // BadPaddingException, which is caught below and gives null.
                return cipher.doFinal(content);
            }
            
        }
        catch (NoSuchAlgorithmException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (NoSuchPaddingException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (InvalidKeyException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (IllegalBlockSizeException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (BadPaddingException e)
        {
            
            Log.e(TAG, "Exception");
        }
        // Reached both on null content and on any caught exception, so a null result alone cannot
        // tell the two apart.
        return null;
    }
    
    /**
     *  解密
     * @param content   要解密的文本
     *  @param decode    密钥 
     *  @param iv   向量
     * @return   返回解密后的内容
     */
    public static byte[] decrypt(byte[] content, String decode , byte[] iv)
    {
        try
        {
           // Same as the two-argument decrypt but with a caller-supplied IV; AES/CBC needs 16 IV
           // bytes, otherwise init throws InvalidAlgorithmParameterException, which is logged and
           // gives null.
           byte[] enCodeBytes = convertAESKey(decode);
            // 转换为AES专用密钥
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            // 解密
            if (null != content)
            {
                return cipher.doFinal(content);
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (NoSuchPaddingException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (InvalidKeyException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (IllegalBlockSizeException e)
        {
            
            Log.e(TAG, "Exception");
        }
        catch (BadPaddingException e)
        {
            
            Log.e(TAG, "Exception");
        }
        
        return null;
    }
    
    /**
     * 解密
     * @param content 加密文本
     * @param decode pwd
     * @param iv  向量
     * @return byte
     */
    public static byte[] decrypt(byte[] content, byte[] decode , byte[] iv)
    {
        try
        {
            // Byte-key variant: the key bytes are used as they are after fitting to 16, with no
            // text encoding; a null key throws NullPointerException inside partConvertAESKey.
            byte[] enCodeBytes = partConvertAESKey(decode);
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            if (null != content)
            {
                return cipher.doFinal(content);
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "Exception");
        }
        catch (NoSuchPaddingException e)
        {
            Log.e(TAG, "Exception");
        }
        catch (InvalidKeyException e)
        {
            Log.e(TAG, "Exception");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            Log.e(TAG, "Exception");
        }
        catch (IllegalBlockSizeException e)
        {
            Log.e(TAG, "Exception");
        }
        catch (BadPaddingException e)
        {
            Log.e(TAG, "Exception");
        }
        return null;
    }
    
    /**
     * 加密
     * @param content 明文
     * @param encode pwd
     * @param iv   向量
     * @return byte
     */
    public static byte[] encrypt(byte[] content, String encode, byte[] iv)
    {
        try
        {
            // Output is the input length rounded up to the next multiple of 16 with at least one
            // padding byte, e.g. 20 bytes become 32 and 16 bytes also become 32.
            byte[] enCodeBytes = convertAESKey(encode);
            // 转换为AES专用密钥
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            return cipher.doFinal(content);
        }
        catch (NoSuchAlgorithmException e)
        {
            
            Log.i(TAG, "NoSuchAlgorithmException");
        }
        catch (NoSuchPaddingException e)
        {
            
            Log.i(TAG, "NoSuchPaddingException");
        }
        catch (InvalidKeyException e)
        {
            Log.i(TAG, "InvalidKeyException");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            
            Log.i(TAG, "InvalidAlgorithmParameterException");
        }
        catch (IllegalBlockSizeException e)
        {
            
            Log.i(TAG, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            
            Log.i(TAG, "BadPaddingException");
        }
        return null;
    }
    
    /**
     * AES加密
     * @param content content
     * @param encode encode
     * @param iv iv
     * @return aes
     */
    public static byte[] encrypt(byte[] content, byte[] encode, byte[] iv)
    {
        try
        {
            // Byte-key counterpart of the string-key encrypt; decrypt(content, byte[], byte[])
            // with the same key bytes and IV reverses it.
            byte[] enCodeBytes = partConvertAESKey(encode);
            
            // 转换为AES专用密钥
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(iv));
            
            return cipher.doFinal(content);
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "NoSuchAlgorithmException");
        }
        catch (NoSuchPaddingException e)
        {
            Log.e(TAG, "NoSuchPaddingException");
        }
        catch (InvalidKeyException e)
        {
            Log.e(TAG, "InvalidKeyException");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            
            Log.e(TAG, "InvalidKeyException");
        }
        catch (IllegalBlockSizeException e)
        {
            
            Log.e(TAG, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            
            Log.e(TAG, "BadPaddingException");
        }
        return null;
    }
    
    public static byte[] newDecrypt(byte[] encryptedBytes){
        try
        {
            // Pairs with newEncrypt: both fit newKey to 16 bytes and take the IV from btIV(newIv),
            // so ciphertext from one opens with the other.
            byte[] enCodeBytes = partConvertAESKey(newKey);
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // btIV runs again on every call and refills the shared static array before it is
            // wrapped.
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(btIV(newIv)));
            if (null != encryptedBytes)
            {
                return cipher.doFinal(encryptedBytes);
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "NoSuchAlgorithmException");
        }
        catch (NoSuchPaddingException e)
        {
            Log.e(TAG, "NoSuchPaddingException");
        }
        catch (InvalidKeyException e)
        {
            Log.e(TAG, "InvalidKeyException");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            Log.e(TAG, "InvalidAlgorithmParameterException");
        }
        catch (IllegalBlockSizeException e)
        {
            Log.e(TAG, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            Log.e(TAG, "BadPaddingException");
        }
        return null;
        
    }
    public static byte[] newEncrypt(byte[] plain){
        try
        {
            // Same key and IV derivation as newDecrypt; unlike newDecrypt, plain goes to doFinal
            // without a null test.
            byte[] enCodeBytes = partConvertAESKey(newKey);
            SecretKeySpec sKeySpec = new SecretKeySpec(enCodeBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(btIV(newIv)));
            return cipher.doFinal(plain);
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "NoSuchAlgorithmException");
        }
        catch (NoSuchPaddingException e)
        {
            Log.e(TAG, "NoSuchPaddingException");
        }
        catch (InvalidKeyException e)
        {
            Log.e(TAG, "InvalidKeyException");
        }
        catch (InvalidAlgorithmParameterException e)
        {
            Log.e(TAG, "InvalidKeyException");
        }
        catch (IllegalBlockSizeException e)
        {
            Log.e(TAG, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            Log.e(TAG, "BadPaddingException");
        }
        
        return null;
        
    }

    /**
     * 二进制转16进制
     * 
     * @param values
     * @return
     */
    public static String parseByte2Hex(byte[] values)
    {
        // Writes each byte as two upper-case hex digits followed by a comma, including after the
        // last: {10, -1} gives "0A,FF,". An empty array gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; ++i)
        {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff" instead of
            // "ffffffff".
            String str = Integer.toHexString( (int)values[i] & 0xFF);
            // toHexString drops leading zeros, so values below 16 get one: 10 gives "a", which
            // becomes "0a".
            if (str.length() == 1)
            {
                str = "0" + str;
            }
            sb.append("" + str.toUpperCase() + ",");
        }
        return sb.toString();
    }

    public static String parseByte2HexStr(byte[] b)
    {
        
        // Same digits as parseByte2Hex without separators: {10, -1} gives "0AFF". parseHexStr2Byte
        // reverses this form, not the comma form.
        StringBuffer sb = new StringBuffer();
        
        for (int n = 0; n < b.length; n++)
        {
            String stmp = (Integer.toHexString( (int)b[n] & 0xFF));
            if (stmp.length() == 1)
            {
                stmp = "0" + stmp;
            }
            sb.append((stmp.toUpperCase()));
        }
        return sb.toString();
        
    }

    public static byte[] parseHexStr2Byte(String hexStr)
    {
        byte[] result;
        // Empty input returns null rather than an empty array; a null string throws
        // NullPointerException.
        if (hexStr.length() < 1)
            return null;
        // Two characters make one byte, and an odd trailing character is ignored, e.g. "ABC"
        // yields the single byte 0xAB.
        result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++)
        {
            // A non-hex character throws NumberFormatException, which is not caught here; upper
            // and lower case both parse.
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // The value 0..255 is narrowed to a signed byte: "FF" gives 15*16+15 = 255, stored as
            // -1.
            result[i] = (byte)(high * 16 + low);
        }
        return result;
    }
    
    /**
     * 将key截取或补零为16字节
     * 
     * @param aesKey
     * @return
     */
    private static byte[] partConvertAESKey(byte[] aesKey)
    {
        // Applies convertAESKey's 16-byte rule to raw bytes: a 24-byte key keeps its first 16, and
        // a 5-byte key gets 11 trailing zeros. Unlike convertAESKey it never returns null.
        byte[] bytesPwd;
        bytesPwd = new byte[16];
        System.arraycopy(aesKey, 0, bytesPwd, 0, Math.min(aesKey.length, 16));
        
        return bytesPwd;
    }

}

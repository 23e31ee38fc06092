/*
 * Builds a byte array from two pieces chosen by an application code. The first piece comes from a
 * raw resource that is read, Base64-decoded and sampled at fixed positions, with each sampled byte
 * XORed. The sampled bytes are then passed through AES.decrypt together with the rest of the
 * decoded data. The second piece is a fixed-length array built from a char array. getPart joins
 * the two pieces, and getSecureRandom stands apart from the rest.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 需要密钥的部分
 */

public class PartManager {

    private static String TAG = PartManager.class.getSimpleName();

    /**
     * 获取完整密钥
     */
    public static byte[] getPart(Context context, int application) {

        // getPart1 returns null only if AES.decrypt does; after a caught exception it returns a
        // one- or more-byte array instead, so the joined branch is the usual one.
        byte[] part1 = getPart1(context, application);
        byte[] part2 = getPart2(application);
        if (part1 != null) {
            // Example: a first piece of p bytes and code 1's 24-byte second piece give p+24 bytes,
            // with the second piece starting at index p.
            byte[] result = new byte[part1.length + part2.length];
            System.arraycopy(part1, 0, result, 0, part1.length);
            System.arraycopy(part2, 0, result, part1.length, part2.length);
            return result;
        } else {
            return part2;
        }
    }

    /**
     * 获得第一部分密钥
     */
    private static byte[] getPart1(Context context, int application) {

        //用于测试使用的key
        byte[] IMEI = new byte[16];
        //文件读取流
        InputStream istream = null;
        ByteArrayOutputStream bos = null;
        //资源ID
        int id;
        //返回值
        byte[] key_1 = new byte[1];
        // The order matters: the resource must be fully read and decoded before positions can
        // index it, and the tail after byte 256 is taken from the same decoded data.
        try {
            //1.获得资源文件ID
            id = getPart1ResId(context, application);
            //创建写入区域
            bos = new ByteArrayOutputStream();
            //得到资源文件
            istream = context.getResources().openRawResource(id);
            //读取资源文件
            byte[] temp = new byte[1024];
            while (istream.read(temp) != -1) {
                bos.write(temp);
            }
            // 3 base64解码
            byte[] key_1_temp = Base64.decode(bos.toByteArray(), Base64.DEFAULT);
            //4 获取位置下标
            int[] pos = getPart1Pos(application);
            // key_1 gets one byte per position: 16 for codes -1 and 1, 1 for any other code. Every
            // position must fall inside the decoded data, or an uncaught
            // ArrayIndexOutOfBoundsException escapes.
            key_1 = new byte[pos.length];
            for (int i = 0; i < pos.length; i++) {
                //前面的再进行异或
                key_1[i] = (byte) (key_1_temp[pos[i]] ^ 0x63);
            }
            //6 获得IMEI码的加密 去除第前256位
            byte[] key_2 = new byte[key_1_temp.length - 256];
            // The decoded data must hold at least 256 bytes. The first 256 are the pool that the
            // positions index, and the remainder becomes the last argument to AES.decrypt.
            key_2 = Arrays.copyOfRange(key_1_temp, 256, key_1_temp.length);
            byte[] ttt = getPart2(application);
            // Dropping the first 8 bytes turns code 1's 24-byte array into 16. For any other code
            // except -1, the one-byte array makes the range 8..1 invalid, so copyOfRange throws
            // IllegalArgumentException and key_1 stays as the XORed bytes.
            ttt = Arrays.copyOfRange(ttt, 8, ttt.length);
            // Code -1 uses the 16-byte local array, not the trimmed second piece, as the string
            // argument.
            if (-1 == application) {
                //测试使用的key
                key_1 = AES.decrypt(key_1, new String(IMEI, "UTF-8"), key_2);
            } else {
                key_1 = AES.decrypt(key_1, new String(ttt, "UTF-8"), key_2);
            }
        } catch (Resources.NotFoundException e) {
            // Failures are only logged, and key_1 is returned as it stands: still the initial
            // one-byte array if the failure came before sampling, or the XORed bytes if it came
            // after.
            Log.e(TAG, "NotFoundException:找不到资源文件");
        } catch (IOException e) {
            Log.e(TAG, "IOException：文件读取失败");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } finally {
            // Both streams are closed here so that every exit path, including a caught exception,
            // releases them.
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException：流istream关闭失败");
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException：流bos关闭失败");
                }
            }
        }
        return key_1;
    }

    /**
     * 获得第一部分密钥资源文件ID
     */
    private static int getPart1ResId(Context context, int application) {
        //资源文件名
        int id;
        final byte[] T0 = {'p', 'a', 'r', 't', '1', '_', '0'};
        final byte[] T1 = {'p', 'a', 'r', 't', '1', '_', '1'};
        String old = null;
        String current = null;
        try {
            old = new String(T0, "UTF-8");
            current = new String(T1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException:不支持转码");
        }
        // Code 1 selects the resource named part1_1, and every other code, -1 included, selects
        // part1_0.
        switch (application) {
            case -1:
                id = getRawResId(context, old);
                break;
            case 1:
                id = getRawResId(context, current);
                break;
            default:
                id = getRawResId(context, old);
        }
        return id;
    }

    /**
     * 获取资源文件ID
     *
     * @param name raw资源文件名
     */
    private static int getRawResId(Context context, String name) {
        int id;
        // getIdentifier returns 0 when no raw resource has that name. openRawResource(0) then
        // throws Resources.NotFoundException, which getPart1 catches.
        id = context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
        return id;
    }

    /**
     * 获取第一部分密钥位置下标
     */
    private static int[] getPart1Pos(int application) {
        int[] pos = new int[1];
        // Codes -1 and 1 each select their own 16-entry table. Other codes keep a single index 0.
        switch (application) {
            case -1:
                pos = new int[]{0xe9, 0x81, 0xe3, 0x4a, 0x9a, 0x12, 0x9c, 0xbf, 0x17, 0xda, 0x39, 0xd0, 0xb4, 0xf1, 0xb5, 0xd3};
                break;
            case 1:
                pos = new int[]{0x23, 0x47, 0xce, 0x8e, 0xc1, 0x87, 0x68, 0xbb, 0x30, 0x73, 0x14, 0xf9, 0x92, 0xd6, 0xb6, 0xd0};
                break;
            default:
                break;
        }
        return pos;
    }

    /**
     * 获得第二部分密钥
     */
    private static byte[] getPart2(int application) {
        byte[] key_2 = new byte[1];
        // Only the array lengths depend on the code: 13 bytes for -1, 24 for 1, and 1 for any
        // other code.
        switch (application) {
            case -1:
                char[] oldapp = new char[13];
                key_2 = charArray2ByteArray(oldapp);
                break;
            case 1:
                char[] nowapp = new char[24];
                key_2 = charArray2ByteArray(nowapp);
                break;
            default:
                break;
        }
        return key_2;
    }

    /**
     * 生成16字节安全随机数
     **/
    public static byte[] getSecureRandom() {
        byte[] imei = new byte[16];
        // A new SecureRandom is created on each call, and the 16-byte result does not depend on
        // any other method here.
        SecureRandom random = new SecureRandom();
        random.nextBytes(imei);
        return imei;

    }

    /**
     * charArray转化成byteArray
     */
    private static byte[] charArray2ByteArray(char[] src) {
        byte[] dst = null;
        if (src == null) {
            return null;
        } else {
            dst = new byte[src.length];
            for (int i = 0; i < src.length; i++) {
                dst[i] = char2Byte(src[i]);
            }
        }
        return dst;
    }

    private static byte char2Byte(char c) {
        return (byte) c;
    }
}

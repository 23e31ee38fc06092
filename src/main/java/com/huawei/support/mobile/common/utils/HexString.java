/*
 * Converts bytes to lowercase hex by table lookup.
 */
package com.huawei.support.mobile.common.utils;

/**
 * 字节数组与十六进制字符串转换工具。
 */
public final class HexString {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexString() {
    }

    /**
     * 字节数组转为小写十六进制字符串，每个字节两个字符，例如 {0x0f, (byte) 0xa0} 为 "0fa0"。
     * null 返回 null。
     */
    public static String bytes2Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as (byte) 0xa0, which is -96, into 160,
            // so both indexes fall in 0..15. Then 160 >>> 4 is 10, giving 'a', and 160 & 0x0F is
            // 0, giving '0'.
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }
}

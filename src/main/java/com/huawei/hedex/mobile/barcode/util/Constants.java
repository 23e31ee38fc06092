/*
 * Holds two string keys and sixteen int message IDs, numbered 0 to 15 with no repeats, so code
 * that switches on one of these values can tell every case apart.
 */
package com.huawei.hedex.mobile.barcode.util;

public class Constants
{

    /**
     * SN and BOM are plain lower-case string keys and are unrelated to the numbered IDs; a new ID
     * must take an unused number, such as 16, so every value stays unique.
     */
    public static final String SN = "sn";

    public static final String BOM = "bom";

    /**
     * 自动聚焦消息ID
     */
    public static final int BARCODE_AUTO_FOCUS = 0;

    /**
     * 解码消息ID
     */
    public static final int BARCODE_DECODE = 1;

    /**
     * 解码数据失败消息ID
     */
    public static final int BARCODE_DECODE_FAILED = 2;

    /**
     * 解码数据成功消息ID
     */
    public static final int BARCODE_DECODE_SUCCEEDED = 3;

    /**
     * 编码二维码失败消息ID
     */
    public static final int BARCODE_ENCODE_FAILED = 4;

    /**
     * 编码二维码成功消息ID
     */
    public static final int BARCODE_ENCODE_SUCCEEDED = 5;

    /**
     * 完成扫描消息ID
     */
    public static final int BARCODE_LAUNCH_PRODUCT_QUERY = 6;

    /**
     * 退出消息ID
     */
    public static final int BARCODE_QUIT = 7;

    /**
     * 重新启动预览消息ID
     */
    public static final int BARCODE_RESTART_PREVIEW = 8;

    /**
     * 返回扫描结果消息ID
     */
    public static final int BARCODE_RETURN_SCAN_RESULT = 9;

    /**
     * BOM单详情消息ID
     */
    public static final int BARCODE_BOMACTIVITY_DETAIL = 10;

    /**
     * 退出BOM单消息ID
     */
    public static final int BARCODE_BOMACTIVITY_BACK = 11;

    /**
     * BOM单界面消息ID
     */
    public static final int BARCODE_BOMACTIVITY = 12;

    /**
     * capture界面消息ID
     */
    public static final int BARCODE_CAPTUREACTIVITY = 13;

    /**
     * 历史记录界面消息ID
     */
    public static final int BARCODE_HISTORYACTIVITY = 14;

    /**
     * 手动输入界面消息ID
     */
    public static final int BARCODE_MANUALACTIVITY = 15;
}

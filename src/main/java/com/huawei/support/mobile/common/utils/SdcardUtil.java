/*
 * Thin static facade over FileUtil for SD card checks: whether a card is mounted, how many bytes
 * are free, and whether it is writable. Each call queries FileUtil again, with no caching.
 */
package com.huawei.support.mobile.common.utils;

import com.huawei.hedex.mobile.common.utility.FileUtil;

/**
 * SD 卡工具类，委托给 com.huawei.hedex.mobile.common.utility.FileUtil。
 */
public final class SdcardUtil {

    private SdcardUtil() {
    }

    /**
     * SD 卡是否已挂载（包括只读挂载）
     */
    public static boolean hasSdcard() {
        return FileUtil.existsSdcard();
    }

    /**
     * SD 卡可用空间（字节）
     */
    public static long getSdcardAvailableSpace() {
        return FileUtil.getSdcardAvailableSpace();
    }

    /**
     * SD 卡是否可写（仅在完全挂载时可写）
     */
    public static boolean isSdcardWritable() {
        return FileUtil.isSdcardWritable();
    }
}

package com.huawei.support.mobile.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * UI 线程工具类。
 */
public final class UIUtils {

    /**
     * 绑定主线程 Looper 的 Handler，全局共用。
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private UIUtils() {
    }

    /**
     * 获取主线程 Handler，用于把任务投递到 UI 线程执行。
     */
    public static Handler getHandler() {
        return MAIN_HANDLER;
    }
}

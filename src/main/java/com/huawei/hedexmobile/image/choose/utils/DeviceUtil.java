/*
 * Reports the screen width and height in pixels from a Context's display metrics, with fixed
 * fallbacks when the context is null.
 */
package com.huawei.hedexmobile.image.choose.utils;

import android.content.Context;

public class DeviceUtil {

    /**
     * log tag
     */
    private static final String logTag = DeviceUtil.class.getSimpleName();

    /**
     * 通过Context获取当前设备屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {

        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        // Without a context, 480 is returned as the width.
        return 480;   //default value:480
    }

    /**
     * 通过Context获取当前设备屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {

        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        // Without a context, 800 is returned as the height, pairing with the 480 width fallback.
        return 800;   //default value:800
    }

}

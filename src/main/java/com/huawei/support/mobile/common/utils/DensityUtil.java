/*
 * Provides a device identifier. It tries the telephony device id first, falls back to ANDROID_ID,
 * and never returns null.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 设备相关工具类。
 */
public final class DensityUtil {

    private static final String TAG = "DensityUtil";

    private DensityUtil() {
    }

    /**
     * 获取设备号：优先取 TelephonyManager 的设备 id（IMEI/MEID），
     * 取不到（无电话模块或无权限）时退回 ANDROID_ID；都取不到时返回空串。
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to read device id");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // If both sources give null, the result is the empty string, so callers need no null
        // check.
        return deviceId == null ? "" : deviceId;
    }
}

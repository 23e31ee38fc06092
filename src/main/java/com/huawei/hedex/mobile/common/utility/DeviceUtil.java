/*
 * Reports screen metrics and the current network state. Every network query goes through
 * getActiveNetworkInfo, which yields null for a null context or a missing ConnectivityManager, so
 * callers get false or NONE instead of an exception. getMobileNetType narrows step by step:
 * connected or not, then Wi-Fi, then mobile, and finally maps the telephony subtype to a
 * generation.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Device facts: screen metrics and network state. getScreenWidth / getScreenHeight are inherited
 * from the image module's DeviceUtil.
 */
public class DeviceUtil extends com.huawei.hedexmobile.image.choose.utils.DeviceUtil {

    /**
     * 当前网络类型，getType() 为上报用的名称
     */
    public enum MobileNetWorkType {
        /**
         * The string passed to each constant is what getType returns, e.g. MOBILE_4G gives "4G".
         */
        NONE("none"), WIFI("wifi"), MOBILE_2G("2G"), MOBILE_3G("3G"), MOBILE_4G("4G"), MOBILE_5G("5G"),
        UNKNOWN("unknown");

        private final String type;

        MobileNetWorkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Whether any network is connected (Wi-Fi, mobile, Ethernet...). False for a null context.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Logical density, e.g. 2.0 on an xhdpi screen; 1.0 without a context.
     */
    public static float getScreenDensity(Context context) {
        if (context == null) {
            return 1.0f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts pixels to sp with the current font scale, rounded.
     */
    public static int pxToSp(Context context, int px) {
        if (context == null) {
            // Without a context the value comes back unchanged, as if the scale were 1.
            return px;
        }
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds half up for positive values: px 31 at scaledDensity
        // 2.0 gives 15.5 + 0.5 = 16.
        return (int) (px / scaledDensity + 0.5f);
    }

    /**
     * Type of the active connection; for mobile data, its generation from the network subtype.
     */
    public static MobileNetWorkType getMobileNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is active but not yet connected counts as NONE, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return MobileNetWorkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return MobileNetWorkType.WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, are reported as
        // UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return MobileNetWorkType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return MobileNetWorkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MobileNetWorkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return MobileNetWorkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return MobileNetWorkType.MOBILE_5G;
            // Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, give UNKNOWN rather than
            // a guessed generation.
            default:
                return MobileNetWorkType.UNKNOWN;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo itself returns null when no network is active, and callers treat
        // that like a missing manager.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

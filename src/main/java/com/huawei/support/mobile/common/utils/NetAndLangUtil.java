/*
 * Reports the device's connection kind and SIM state, and shows toasts whose Chinese or English
 * text is chosen from LocaleUtils.getLocaleString. The two no-network toast methods build on
 * getCurrentNetType and return true when the caller should stop, which includes a null context.
 * switchLanguage writes a new locale into the context's Resources so that later resource lookups
 * use it.
 */
package com.huawei.support.mobile.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.huawei.support.mobile.R;

import java.util.Locale;

/**
 * 网络及语言工具类
 */
public class NetAndLangUtil {
    /**
     * Result codes of getCurrentNetType; the no-network toast methods compare against
     * NETWORK_TYPE_NONE.
     */
    public static final int NETWORK_TYPE_NONE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWOKR_TYPE_MOBILE = 3;

    /**
     * 得到当前的网络状态
     */
    public static int getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device does not support, which is why
        // both results are null-checked below.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int rst = NETWORK_TYPE_NONE;

        // Wi-Fi is tested first, so a device connected to both reports NETWORK_TYPE_WIFI. Only the
        // CONNECTED state counts, so a network that is still CONNECTING yields NETWORK_TYPE_NONE.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            rst = NETWORK_TYPE_WIFI;
        } else if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
            rst = NETWOKR_TYPE_MOBILE;
        }

        return rst;
    }

    /**
     * 获取手机SIM卡状态
     *
     * @param context 上下文
     * @return SIM卡状态
     */
    public static int isSimExist(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The result is the raw TelephonyManager SIM_STATE_* value, not a boolean. The switch
        // below leaves it as it is, so SIM_STATE_ABSENT, for example, comes back to the caller
        // unchanged.
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
            default:
                break;
        }
        return simState;
    }

    /**
     * 显示无网络提示框
     *
     * @return 无网络或context为空时返回true
     */
    @SuppressLint("ShowToast")
    public static boolean showNoNetWorkToast(Context context) {
        // A null context gives the same true as "no network", so callers treat it as a reason not
        // to go on.
        if (context == null) {
            return true;
        }
        if (NETWORK_TYPE_NONE == getCurrentNetType(context)) {
            // The match is exact and case-sensitive, so any value other than "zh", including "ZH",
            // selects the English string.
            if ("zh".equals(LocaleUtils.getLocaleString(context))) {
                Toast.makeText(context, context.getString(R.string.mes_net), 1000).show();
            } else {
                Toast.makeText(context, context.getString(R.string.mes_net_en), 1000).show();
            }
            return true;
        }
        return false;
    }

    /**
     * 显示无网络提示框
     *
     * @return 无网络或context为空时返回true
     */
    @SuppressLint("ShowToast")
    public static boolean showScannerNoNetWorkToast(Context context) {
        // Same flow as showNoNetWorkToast, but with the scanner's own strings.
        if (context == null) {
            return true;
        }
        if (NETWORK_TYPE_NONE == getCurrentNetType(context)) {
            if ("zh".equals(LocaleUtils.getLocaleString(context))) {
                Toast.makeText(context, context.getString(R.string.scanner_nonet), 1000).show();
            } else {
                Toast.makeText(context, context.getString(R.string.scanner_nonet_en), 1000).show();
            }
            return true;
        }
        return false;
    }

    /**
     * 根据当前系统语言选择是显示中文还是显示英文提示信息
     *
     * @param messageZh 中文提示信息
     * @param messageEn 英文提示信息
     */
    public static void showResToast(Context context, String messageZh,
                                    String messageEn) {
        if (context != null) {
            // equalsIgnoreCase is called on the locale string itself, so here LocaleUtils must
            // return non-null. Unlike the "zh".equals form, "ZH" also selects Chinese.
            if ((LocaleUtils.getLocaleString(context))
                    .equalsIgnoreCase("zh")) {
                Toast.makeText(context, messageZh, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, messageEn, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 根据当前系统语言选择是显示中文还是显示英文提示信息
     */
    @SuppressLint("ShowToast")
    public static boolean showResToast1(Context context) {
        // Returns true in every case, including a null context where nothing is shown.
        if (context != null) {
            if ("zh".equals(LocaleUtils.getLocaleString(context))) {
                Toast.makeText(context, context.getString(R.string.userType_open), 1000).show();
            } else {
                Toast.makeText(context, context.getString(R.string.userType_open_en), 1000).show();
            }
        }
        return true;
    }

    /**
     * 根据当前系统语言选择是显示中文还是显示英文提示信息
     *
     * @param messageZh 中文提示信息
     * @param messageEn 英文提示信息
     */
    public static void showShortResToast(Context context, String messageZh,
                                         String messageEn) {
        if (context != null) {
            if ((LocaleUtils.getLocaleString(context))
                    .equalsIgnoreCase("zh")) {
                Toast.makeText(context, messageZh, 1000).show();
            } else {
                Toast.makeText(context, messageEn, 1000).show();
            }
        }
    }

    /**
     * 切换系统语言
     */
    public static void switchLanguage(Locale locale, Context context) {
        // The shared Configuration is changed in place and then pushed back through
        // updateConfiguration. context must be non-null.
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);

    }
}

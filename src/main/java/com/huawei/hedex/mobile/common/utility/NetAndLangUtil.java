/*
 * Reports the active connection as one of three int codes, and the SIM state, reading system
 * services from the given Context.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetAndLangUtil
{
    
    public static final int NETWOKR_TYPE_MOBILE = 3;
    
    public static final int NETWORK_TYPE_WIFI = 2;
    
    public static final int NETWORK_TYPE_NONE = 1;
    
    
    public static int getCurrentNetType(Context _context)
    {
        int type = NetAndLangUtil.NETWORK_TYPE_NONE;
        // 检测是否没有网络
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that isn't connected, gives NETWORK_TYPE_NONE; wifi gives 2
        // and mobile gives 3.
        if (info == null || !info.isConnected())
        {
            // 无网络
            type = NetAndLangUtil.NETWORK_TYPE_NONE;
        }
        else
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                // wifi网络
                type = NetAndLangUtil.NETWORK_TYPE_WIFI;
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                // 移动网络
                type = NetAndLangUtil.NETWOKR_TYPE_MOBILE;
            }
            else
            {
                // Other connected types, such as ethernet, are also reported as NETWORK_TYPE_NONE.
                type = NetAndLangUtil.NETWORK_TYPE_NONE;
            }
        }
        return type;
    }

    public static int isSimExist(Context _context)
    {
        TelephonyManager mgr = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the raw TelephonyManager SIM state constant, such as SIM_STATE_READY, not a
        // yes/no value.
        return mgr.getSimState();
    }
}

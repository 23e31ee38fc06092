/*
 * At startup, gathers device and environment details and stores each one as a global expand
 * parameter in BaseServerManager, under its own ParamKey. The details are the device model, app
 * version, Android release, network operator name, mobile network type and SIM operator code.
 * TelephonyManager supplies the operator values, PackageManager supplies the version, and
 * DeviceUtil supplies the network type. A value is recorded only if addExpandParameter accepts it,
 * and that method drops blank values.
 */
package com.huawei.hedex.mobile.common.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;

/**
 * Application class, collects device info when the program starts
 */
public class BaseApplication extends Application 
{
    
    /**
     * Tag used when logging through Debug.
     */
    private final String tag = BaseApplication.class.getSimpleName();
    
    
    private DeviceUtil.MobileNetWorkType getMobileNetType() {
        
        // Delegates to DeviceUtil with this application as the context; onCreate uses only the
        // type string of the result.
        return DeviceUtil.getMobileNetType(this);
    }

    /**
     * Get the SIM operator code (MCC + MNC).
     * @return SIM operator code, unchanged
     */
    private String getSimOperator() 
    {
        // The empty default is replaced by whatever TelephonyManager reports, which is the MCC+MNC
        // code of the SIM.
        String sSimOperator = "";
        TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        sSimOperator = m_telephonyManager.getSimOperator();

        // The null check protects the equals calls below. The string is returned exactly as read,
        // whichever branch matches.
        if (sSimOperator != null)
        {
            if (sSimOperator.equals("46000") || sSimOperator.equals("46002") || sSimOperator.equals("46007"))
            {
                // 中国移动
            }
            else if (sSimOperator.equals("46001"))
            {
                // 中国联通
            }
            else if (sSimOperator.equals("46003"))
            {
                // 中国电信
            }
        }
        return sSimOperator;
    }
  
    /**
     * Get the name of network operator. 
     * @return name of network operator. 
     */
    private String getNetworkOperatorName() 
    {
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telManager.getSimOperatorName(); 
        // This is the name of the network the device is currently registered on, as reported by
        // TelephonyManager.
        return telManager.getNetworkOperatorName();
    }
    
    private String  getVersionName()
    {
        // 获取packagemanager的实例  
        PackageManager packageManager = getPackageManager();  
        
        // If the package lookup fails, the error is logged and the version stays the empty string.
        String versionName = "";
        // getPackageName()是当前应用的包名
        try
        {
            // Flags 0 request only basic package information, which is enough to read versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            versionName = packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Debug.e(tag, e);
        }
      
        return versionName;
    }
    /**
     * called when the main application are created
     */
    @Override
    public void onCreate()
    {
        // Application setup in super runs before any system service or package lookups.
        super.onCreate();
        
        String phoneType = android.os.Build.MODEL;// 手机型号
        String appVer = getVersionName();// 版本号
        String osVer = "Android " + android.os.Build.VERSION.RELEASE;// 操作系统版本
        String netType = getNetworkOperatorName();// 网络供应商
        String ns = getMobileNetType().getType(); // 网络类型
        String netoperator = getSimOperator();// 获取网络运营商
        // Spaces in the model are turned into underscores, e.g. "Pixel 7" becomes "Pixel_7".
        phoneType = phoneType.replace(" ", "_");///< 对型号中空格替换
        // Each value is stored under its ParamKey's short key. Blank values are skipped, and a
        // repeated key replaces the earlier value.
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.dv, phoneType);
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.appver, appVer);
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.os, osVer);
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.nt, netType);
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.ns, ns);
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.SimOperator, netoperator);
       
    } 
}

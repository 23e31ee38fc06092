/*
 * Callback contract for application-wide events. AppLifeCycle calls each of these methods on every
 * registered handler in priority order.
 */
package com.huawei.hedex.mobile.HedExBase.AppRecycle.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

public interface IAppLifeCycle 
{
    void onCreate(Context context);
    void onTerminate();
    void onLowMemory();
    void onTrimMemory(int minLevel);
    void onConfigurationChanged(Configuration newConfig);
}

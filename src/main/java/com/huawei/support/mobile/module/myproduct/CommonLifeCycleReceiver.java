/*
 * Lifecycle receiver that registers ProductRtcManager's RTC methods on the first onCreate and
 * removes them on onTerminate. The static flag stops repeated onCreate calls from registering
 * twice within one process. The other overrides only delegate to the base class.
 */
package com.huawei.support.mobile.module.myproduct;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.huawei.hedex.mobile.HedExBase.AppRecycle.receiver.AppRecycleReceiver;

public class CommonLifeCycleReceiver extends AppRecycleReceiver
{
	/**
	 * Static, so the flag is shared by every receiver instance in the process.
	 */
	static boolean initialized = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Context context)
	{
		super.onCreate(context);
		if(!initialized)
		{
			initialized = true;
			ProductRtcManager.getInstance().registerRtcMethods();
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// The methods are gone now, so a later onCreate in the same process registers them again.
		initialized = false;
		ProductRtcManager.getInstance().unregisterRtcMethods();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}
}

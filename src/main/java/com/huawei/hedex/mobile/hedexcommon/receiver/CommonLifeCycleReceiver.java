/*
 * Hooks the app lifecycle callbacks inherited from AppRecycleReceiver to manage the RTC methods
 * that Register exposes. onCreate registers them at most once, and onTerminate unregisters them.
 * The other callbacks only pass through to the parent.
 */
package com.huawei.hedex.mobile.hedexcommon.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.huawei.hedex.mobile.HedExBase.AppRecycle.receiver.AppRecycleReceiver;
import com.huawei.hedex.mobile.hedexcommon.register.Register;

public class CommonLifeCycleReceiver extends AppRecycleReceiver
{
	/**
	 * Static, so the guard is shared by every instance in the process. Nothing here sets it back
	 * to false, so an onCreate after onTerminate in the same process does not register again.
	 */
	static boolean exposeMethodsRegistered = false;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(Context context)
	{
		super.onCreate(context);
		// The flag is set before registering, so a second onCreate skips the call even while the
		// first registration is still running.
		if(!exposeMethodsRegistered){
			exposeMethodsRegistered = true;
			Register.getInstance().registerExposeMethods();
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
		Register.getInstance().unRegisterExposeMethods();
	}
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}
}

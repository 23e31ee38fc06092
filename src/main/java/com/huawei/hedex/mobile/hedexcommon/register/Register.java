/*
 * Exposes one RTC method that returns a Bundle of app constants. The Bundle holds the stored
 * language, page URLs looked up through IntentController.getMapPath, a host chosen by the
 * configured server environment, fixed app tags and a channel value. Register is a process-wide
 * singleton reached through getInstance. registerExposeMethods must run before callers can invoke
 * the method. unRegisterExposeMethods hands this same instance to RTC.unRegisterMethod, so it must
 * be the instance that registered.
 */
package com.huawei.hedex.mobile.hedexcommon.register;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.AppContext;
import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;
import com.huawei.hedex.mobile.hedexcommon.util.IntentController;

public class Register
{
	private static Register instance;
	private static final Object lock = new Object();
	public void registerExposeMethods(){
		// Registered with this instance as owner; each invoke builds a fresh Bundle, so config
		// changes show up on the next call.
		RTC.registerMethod(this, ":HedExMobile-Common:ConfigManager:constant", new RTC.FuncCallback()
		{
	
			@Override
			public Bundle invoke(String methodName, Bundle params)
			{
				Bundle bundle = new Bundle();
				bundle.putString("applanguage", ConfigManager.PersonalConfig.getLanguage(AppContext.getInstance()));
				bundle.putString("productMainPageUrl",getProductPageUrl(params));
				bundle.putString("maintenanceDetail",getMaintenanceDetailUrl());
				bundle.putString("host",getSupportHost());
				bundle.putString("vt","supportMobile-E");
				bundle.putString("appName","enterprise");
				bundle.putString("channelValue", getChannelValue());
				return bundle;
			}
		});
	}
	private String getChannelValue(){
		return ConfigManager.ThirdServiceConfig.getChannelValue(AppContext.getInstance());
	}
	/**
	 * Returns an empty string when params is null. Otherwise pbiid and productName are appended
	 * without URL encoding, and a missing key becomes the text "null": pbiid "123" with no
	 * productName gives "<productHome path>?pbiid=123&productname=null".
	 */
	private String getProductPageUrl(Bundle params){
		String productMainPageUrl = "";
		
		if(null != params){
			String pbiid = params.getString("pbiid");
			String productName = params.getString("productName");
			productMainPageUrl = IntentController.getMapPath(null, "productHome_html",
					AppContext.getInstance(), true)+"?pbiid="+pbiid+"&productname="+productName;
		}
	
		return productMainPageUrl;
		
	}
	/**
	 * Starts from the production host. TEST and TRIAL swap it out, and any other environment
	 * value, including null, keeps the default.
	 */
	private String getSupportHost(){
		String host = "http://support.example";
		ConfigManager.ENVIRONMENT environment = ConfigManager.AppConfig.getServerEnvironment(AppContext.getInstance());
		if (environment == ConfigManager.ENVIRONMENT.TEST)
		{
			host = "http://rnd-support.example";
		}
		else if (environment == ConfigManager.ENVIRONMENT.TRIAL)
		{
			host = "http://support-trial.example";
		}
		return host;
	}
	
	private String getMaintenanceDetailUrl(){
		return IntentController.getMapPath(null, "maintenanceDetail_html",
				AppContext.getInstance(), true);
	}
	public void unRegisterExposeMethods(){
		RTC.unRegisterMethod(this);
	}
	/**
	 * Creates the instance lazily. The whole check runs under lock, so two threads can never both
	 * create one.
	 */
	public static Register getInstance()
	{
		synchronized (lock)
		{
			Register localInstance;

			if (instance == null)
			{
				instance = new Register();
				localInstance = instance;
			}
			else
			{
				localInstance = instance;
			}
			return localInstance;
		}
	}
}

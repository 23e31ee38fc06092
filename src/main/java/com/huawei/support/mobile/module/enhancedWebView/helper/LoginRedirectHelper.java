/*
 * Recognises a fixed set of SSO and login page URLs in a WebView navigation and reacts by forcing
 * a login or by repairing the login cookies. Both public methods return true when they have
 * started LoginActivity and false otherwise. Before launching login, each one notifies the main
 * web container's handler of a logout when that handler exists.
 */
package com.huawei.support.mobile.module.enhancedWebView.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

public class LoginRedirectHelper {
	
	/**
	 * Uses substring matching, so any URL that contains one of these prefixes counts. url must not
	 * be null.
	 */
	private static boolean isLoginRedirectUrl(String url){
		return url.contains("https://sso.vendor.example/sso/?redirect")
				||url.contains("https://sso.vendor.example/sso?redirect")
				||url.contains("https://login.vendor.example/login")
				||url.contains("https://sso.vendor.example/sso/login.do");
	}
	
	/**
	 * Any match sends the logout message and starts the login screen, whatever the current cookie
	 * state.
	 */
	public static boolean handleLoginRedirect(String url, Activity myActivity){
		if(isLoginRedirectUrl(url)){
			if(HWSupportMobileWebContainer.getMainHandle()!=null){
				HWSupportMobileWebContainer.getMainHandle().sendEmptyMessage(ConstantForApp.SEARCHLOGOUT);
			}
			
			Intent i = new Intent();
			i.setClassName(myActivity,LoginActivity.class.getCanonicalName());
			i.putExtra("from", "SearchActivity");
			myActivity.startActivityForResult(i, ConstantForApp.SEARCHLOGINRESULTCODE);
			return true;
		}
		return false;
	}
	
	public static boolean checkLoginState(String url, Activity myActivity){
		if(isLoginRedirectUrl(url)){
			String localCookies = ConfigManager.getLocalCookies();
			// The app's stored cookies say the user is logged in. If the WebView's cookie for the
			// host says logged out, the stored cookies are pushed back and keep-alive is
			// restarted, and the method returns false so the caller proceeds without showing the
			// login screen.
			if(!TextUtils.isEmpty(localCookies)&&localCookies.contains("logFlag=in")){
				String cok = CookieManager.getInstance().getCookie(ConfigManager.getHostHttpsUrl());
				if(!TextUtils.isEmpty(cok)&&cok.contains("logFlag=out")){
					WebIntf.keepCookies();
					WebIntf.alarmSwitch(false);
					WebIntf.keepLoginAlive();
				}
			} else {
				if(HWSupportMobileWebContainer.getMainHandle()!=null){
					HWSupportMobileWebContainer.getMainHandle().sendEmptyMessage(ConstantForApp.SEARCHLOGOUT);
				}
				
				Intent i = new Intent();
				i.setClassName(myActivity,LoginActivity.class.getCanonicalName());
				i.putExtra("from", "SearchActivity");
				myActivity.startActivityForResult(i, ConstantForApp.SEARCHLOGINRESULTCODE);
				return true;
			}
		}
		return false;
	}
	
}

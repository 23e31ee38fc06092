/*
 * Builds three JSON strings for the web layer from local state. Device info combines display
 * metrics, the telephony device id and version values. User info comes from the decrypted user
 * record or, failing that, from stored preferences. Settings come from preferences, the store
 * platform and the current network type. Each method reads its sources afresh on every call and
 * keeps no state.
 */
package com.huawei.support.mobile.module.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.HttpsUserInfoUser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SecurityUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.JsUpdateManager;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;

/**
 * 生成各种Json字符串
 */
public class DeviceJsonBuilder {
	
	/**
	 * DeviceInfo Json
	 */
	public static String buildDeviceInfoJson(Context context){
		
		// When the keys are absent from the textDetail preferences, font size defaults to 1 and
		// night mode to 0.
		SharedPreferences sp_setNight = context.getSharedPreferences("textDetail", 0);
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The metrics are filled from the default display of the Activity's window manager, so a
		// non-Activity context makes this method throw a ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		JsonObject deviceInfoJsonObject= new JsonObject();
		deviceInfoJsonObject.addProperty("density", dm.densityDpi);
		// The telephony device id is used both as deviceId and as token.
		deviceInfoJsonObject.addProperty("deviceId", tm.getDeviceId());
		deviceInfoJsonObject.addProperty("fontSize", sp_setNight.getInt("fontSize", 1));
		deviceInfoJsonObject.addProperty("height", dm.heightPixels);
		deviceInfoJsonObject.addProperty("width", dm.widthPixels);
		deviceInfoJsonObject.addProperty("nativeVersion", UpdateIntfUtils.getCurrVersion(context));
		deviceInfoJsonObject.addProperty("nightMode", sp_setNight.getInt("nightMode", 0));
		deviceInfoJsonObject.addProperty("os", "android");
		deviceInfoJsonObject.addProperty("screenBrightness", sp_setNight.getInt("nightMode", 0));
		// Build.VERSION.SDK is the API level as a string.
		deviceInfoJsonObject.addProperty("sdkVersion", android.os.Build.VERSION.SDK);
		deviceInfoJsonObject.addProperty("token", tm.getDeviceId());
		deviceInfoJsonObject.addProperty("webVersion", JsUpdateManager.getWebVersionForApp(context));
		
		return deviceInfoJsonObject.toString();
	}
	
	/**
	 * UserInfo Json
	 */
	public static String buildUserInfoJson(Context context){
		SharedPreferences sp_userInfo = context.getSharedPreferences("user_info", 0);
		String userPhone = null;
		String userName = null;
		String email = null;
		
		HttpsUserInfoUser httpsUserInfoUser = SecurityUtil.getPartDecryptInfo(context);
		// new userinfo flag
		int newFlag = SharedPreUtil.getInstance().getInt("user_info", "newFlag", 0);
		// The decrypted record is used only when it exists, has a non-empty name and the newFlag
		// preference equals 1; otherwise phone and email come from the user_info preferences and
		// the name is empty.
		boolean isNewUserInfo = httpsUserInfoUser != null && !TextUtils.isEmpty(httpsUserInfoUser.getName()) 
				&& 1 == newFlag;
		
		if (isNewUserInfo){
			userPhone = httpsUserInfoUser.getTelephone();
			userName = httpsUserInfoUser.getName();
			email = httpsUserInfoUser.getEmail();
			
		} else {
			userPhone = sp_userInfo.getString("phone", "");
			email = sp_userInfo.getString("email", "");
			userName  = "";
		}
		// 是否是真正登陆
		String isLogin = SharedPreUtil.getInstance().getString("realLoginInFlag", "realLoginInFlag", "");
		
		JsonObject userInfoJsonObject= new JsonObject();
		userInfoJsonObject.addProperty("email", email);
		userInfoJsonObject.addProperty("userPhone",userPhone);
		userInfoJsonObject.addProperty("userName", userName);
		// isLogin is the stored realLoginInFlag string, empty when unset, not a boolean.
		userInfoJsonObject.addProperty("isLogin", isLogin);
		// Auto sign-in and saved password are always reported as true.
		userInfoJsonObject.addProperty("isAutoSignIn", true);
		userInfoJsonObject.addProperty("isSavePwd", true);
		// uId and userID carry the same stored value; when it is absent, Gson writes a JSON null
		// for each.
		userInfoJsonObject.addProperty("uId", SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null));
		userInfoJsonObject.addProperty("userID", SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null));
		userInfoJsonObject.addProperty("rcode",0);
		return userInfoJsonObject.toString();
	}
	
	/**
	 * Settings Json
	 */
	public static String buildSettingsJson(Context context){
		
		SharedPreferences sp_setting = context.getSharedPreferences("setting", 0);
		
		// Each setting is stored as an int in which 0 means enabled, which is why the booleans
		// below test for 0; a missing key therefore reads as enabled.
		int sendLog = sp_setting.getInt("errorLog", 0);
		
		int downloadByWifi = sp_setting.getInt("wifi", 0);
		
		int isClearCache = sp_setting.getInt("isClearCache",0);
		String storePlatform = ConfigManager.getStorePlatform();
		
		JsonObject settingsJsonObject= new JsonObject();
		// A case-insensitive match of the store platform against a fixed name picks the first
		// host; any other value, including null, picks the second.
		settingsJsonObject.addProperty("channelValue", "huawei".equalsIgnoreCase(storePlatform)?"play.china.com":"play.google.com");
		// networkEnv is the string "0" when there is no network and "1" otherwise, while
		// isInternet reports the same test as a boolean.
		settingsJsonObject.addProperty("networkEnv", String.valueOf(NetAndLangUtil.getCurrentNetType(context) == NetAndLangUtil.NETWORK_TYPE_NONE ? 0 : 1));
		settingsJsonObject.addProperty("language", LocaleUtils.getLocaleString(context));
		settingsJsonObject.addProperty("isInternet", NetAndLangUtil.getCurrentNetType(context) != NetAndLangUtil.NETWORK_TYPE_NONE);
		settingsJsonObject.addProperty("isSendLog", sendLog==0);
		settingsJsonObject.addProperty("isWifiDownloaded", downloadByWifi==0);
		settingsJsonObject.addProperty("isClearCache", isClearCache==0);
		settingsJsonObject.addProperty("isCheckUpdate", true);
		settingsJsonObject.addProperty("serverEnv", ConfigManager.getServerEnv());
		
		return settingsJsonObject.toString();
	}

}

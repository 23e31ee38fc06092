/*
 * Maps a language setting onto the two locales the app supports. Any text containing the Chinese
 * language code counts as simplified Chinese, and anything else, including null or empty, counts
 * as English. The stored personal language drives getLocaleString and loadLocaleConfig, while the
 * JVM default locale drives getlanguage.
 */
package com.huawei.hedex.mobile.hedexcommon.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;

import java.util.Locale;

public class LocaleUtils {

	public static String getLocaleString(Context context) {
		String lang = ConfigManager.PersonalConfig.getLanguage(context);
		
		// A stored "zh_CN" or "zh_TW" yields "zh", and "fr" yields "en".
		if (!TextUtils.isEmpty(lang) && (lang.contains(Locale.CHINESE.toString()))) {
			lang = Locale.SIMPLIFIED_CHINESE.getLanguage();
		} else {
			lang = Locale.ENGLISH.getLanguage();
		}
		return lang;
	}

	/**
	 * get system language
	 */
	public static String getlanguage(Context context) {
		Locale localeVal = Locale.getDefault();
		String lang = localeVal.getLanguage();
		
		if (!TextUtils.isEmpty(lang) && (lang.contains(Locale.CHINESE.toString()))) {
			lang = Locale.SIMPLIFIED_CHINESE.getLanguage();
		} else {
			lang = Locale.ENGLISH.getLanguage();
		}
		return lang;
	}
	
	/**
	 * Changes the locale in the context's resource configuration and applies it with
	 * updateConfiguration, so strings loaded through this context afterwards follow the stored
	 * language.
	 */
	public static void loadLocaleConfig(Context context) {
		String lang = ConfigManager.PersonalConfig.getLanguage(context);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		
		if (!TextUtils.isEmpty(lang) && (lang.contains(Locale.CHINESE.toString()))) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			config.locale = Locale.ENGLISH;
		}
		res.updateConfiguration(config, dm);
	}
	
}

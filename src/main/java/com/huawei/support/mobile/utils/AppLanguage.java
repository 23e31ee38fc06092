/*
 * Maps the user's locale setting to one of two language codes for the app.
 */
package com.huawei.support.mobile.utils;

import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.utils.LocaleUtils;

/**
 * 应用语言工具类。
 */
public final class AppLanguage
{
	private AppLanguage()
	{
	}

	/**
	 * 获取用户设置的语言：设置为中文（含未设置，见 LocaleUtils.getLocaleString）时返回 "zh"，
	 * 否则返回 "en"。
	 */
	public static String getLanguage()
	{
		String language = LocaleUtils.getLocaleString(BaseApplication.getAppContext());
		// For example, "ZH" yields "zh", while "fr" or null yields "en".
		return "zh".equalsIgnoreCase(language) ? "zh" : "en";
	}
}

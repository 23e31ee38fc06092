/*
 * Reads the chosen language from the private "setting" preferences under the key "language",
 * returning "zh" when nothing is stored.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地语言工具类
 */
public class LocaleUtils {


    public static String getLocaleString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "zh");
        return language;
    }
}

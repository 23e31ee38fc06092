/*
 * Static helpers that read, write and remove typed values in the app's SharedPreferences files,
 * choosing a file by name. Each accessor goes through getPreferences. That returns null for a null
 * context, and it falls back to "default_config.xml" when the name is null or empty. With a null
 * context, getters return their default value, save methods return false and removeKey does
 * nothing. The typed getters and savers always open files in MODE_PRIVATE.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceHelper {

	private static SharedPreferences getDefaultPreferences(Context context) {
		return context.getSharedPreferences("default_config.xml", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String prefName, String key) {
		// Unlike the other short getters, which default to 0 or an empty string, a missing boolean
		// reads as true here.
		return getBoolean(context, prefName, key, Boolean.TRUE);
	}

	public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
		boolean nRet = defaultValue;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			nRet = sharedPreferences.getBoolean(key, defaultValue);
		}
		return nRet;
	}

	public static float getFloat(Context context, String prefName, String key) {
		return getFloat(context, prefName, key, 0);
	}

	public static float getFloat(Context context, String prefName, String key, float defaultValue) {
		float nRet = defaultValue;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			nRet = sharedPreferences.getFloat(key, defaultValue);
		}
		return nRet;
	}

	public static int getInt(Context context, String prefName, String key) {
		return getInt(context, prefName, key, 0);
	}

	public static int getInt(Context context, String prefName, String key, int defaultValue) {
		int nRet = defaultValue;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			nRet = sharedPreferences.getInt(key, defaultValue);
		}
		return nRet;
	}

	public static long getLong(Context context, String prefName, String key) {
		return getLong(context, prefName, key, 0);
	}

	public static long getLong(Context context, String prefName, String key, long defaultValue) {
		long nRet = defaultValue;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			nRet = sharedPreferences.getLong(key, defaultValue);
		}
		return nRet;
	}

	public static SharedPreferences getPreferences(Context context) {
		// Opens the same file as getDefaultPreferences, but through the shared path, so a null
		// context yields null instead of throwing.
		return getPreferences(context, "default_config.xml");
	}

	public static SharedPreferences getPreferences(Context context, String prefName) {
		return getPreferences(context, prefName, Context.MODE_PRIVATE);
	}

	/**
	 * mode applies only to a named file; a null or empty prefName opens the default file in
	 * MODE_PRIVATE, whatever mode says.
	 */
	public static SharedPreferences getPreferences(Context context, String prefName, int mode) {
		if(context == null) {
			return null;
		}
		if(TextUtils.isEmpty(prefName)) {
			return getDefaultPreferences(context);
		} else {
			return context.getSharedPreferences(prefName, mode);
		}
	}

	public static String getString(Context context, String prefName, String key) {
		return getString(context, prefName, key, "");
	}

	public static String getString(Context context, String prefName, String key, String defaultValue) {
		String strRet = defaultValue;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			strRet = sharedPreferences.getString(key, defaultValue);
		}
		return strRet;
	}

	public static void removeKey(Context context, String prefName, String key) {
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			// apply writes in the background and reports no result, unlike the save methods, which
			// use commit and return whether the write succeeded.
			sharedPreferences.edit().remove(key).apply();
		}
	}

	/**
	 * value is unboxed for putBoolean, so it must not be null.
	 */
	public static boolean saveBoolean(Context context, String prefName, String key, Boolean value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences == null) {
			return bRet;
		}
		bRet = sharedPreferences.edit().putBoolean(key, value).commit();
		return bRet;
	}

	/**
	 * Like the other save methods, this returns false when no preferences object could be
	 * obtained, and otherwise returns the result of commit.
	 */
	public static boolean saveFloat(Context context, String prefName, String key, float value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			bRet = sharedPreferences.edit().putFloat(key, value).commit();
		}
		return bRet;
	}

	public static boolean saveInt(Context context, String prefName, String key, int value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			bRet = sharedPreferences.edit().putInt(key, value).commit();
		}
		return bRet;
	}

	public static boolean saveLong(Context context, String prefName, String key, long value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			bRet = sharedPreferences.edit().putLong(key, value).commit();
		}
		return bRet;
	}

	public static boolean saveString(Context context, String prefName, String key, String value) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = getPreferences(context, prefName);
		if(sharedPreferences != null) {
			bRet = sharedPreferences.edit().putString(key, value).commit();
		}
		return bRet;
	}

}

/*
 * Single shared entry point for reading and writing SharedPreferences through PreferenceHelper
 * with the application context. Three-argument methods name the file. The two-argument overloads
 * delegate to them with DEFAULT_FILE, so a key written with one form is found by the other only
 * when the file names match. Long and boolean values have only the forms that name the file.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;

import com.huawei.hedex.mobile.common.utility.PreferenceHelper;
import com.huawei.support.mobile.application.BaseApplication;

/**
 * SharedPreferences 读写工具（单例），基于 com.huawei.hedex.mobile.common.utility.PreferenceHelper，
 * 使用应用级 Context，文件均以私有模式打开。
 * 三参数方法的第一个参数是 SharedPreferences 文件名（例如 "setting"），
 * 两参数方法读写默认文件 {@link #DEFAULT_FILE}。
 */
public final class SharedPreUtil {

    /**
     * 两参数方法使用的默认文件
     */
    public static final String DEFAULT_FILE = "local_shared_file";

    /**
     * Created eagerly at class load. The object holds no state, and every call goes through the
     * application context.
     */
    private static final SharedPreUtil INSTANCE = new SharedPreUtil();

    private SharedPreUtil() {
    }

    public static SharedPreUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call rather than cached, so each method uses whatever getAppContext returns
     * at that moment.
     */
    private static Context context() {
        return BaseApplication.getAppContext();
    }

    public String getString(String fileName, String key, String defValue) {
        return PreferenceHelper.getString(context(), fileName, key, defValue);
    }

    /**
     * 读取默认文件中的字符串
     */
    public String getString(String key, String defValue) {
        // For example, getString("k", "x") reads key k from local_shared_file, not from another
        // file such as "setting".
        return getString(DEFAULT_FILE, key, defValue);
    }

    public int getInt(String fileName, String key, int defValue) {
        return PreferenceHelper.getInt(context(), fileName, key, defValue);
    }

    /**
     * 读取默认文件中的整数
     */
    public int getInt(String key, int defValue) {
        return getInt(DEFAULT_FILE, key, defValue);
    }

    public long getLong(String fileName, String key, long defValue) {
        return PreferenceHelper.getLong(context(), fileName, key, defValue);
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        return PreferenceHelper.getBoolean(context(), fileName, key, defValue);
    }

    /**
     * 新增或修改字符串
     *
     * @return 写入成功返回 true
     */
    public boolean addOrModify(String fileName, String key, String value) {
        // Returns PreferenceHelper's success flag unchanged.
        return PreferenceHelper.saveString(context(), fileName, key, value);
    }

    /**
     * 在默认文件中新增或修改字符串
     */
    public boolean addOrModify(String key, String value) {
        return addOrModify(DEFAULT_FILE, key, value);
    }

    public boolean addOrModifyInt(String fileName, String key, int value) {
        return PreferenceHelper.saveInt(context(), fileName, key, value);
    }

    /**
     * 在默认文件中新增或修改整数
     */
    public boolean addOrModifyInt(String key, int value) {
        return addOrModifyInt(DEFAULT_FILE, key, value);
    }

    public boolean addOrModifyLong(String fileName, String key, long value) {
        return PreferenceHelper.saveLong(context(), fileName, key, value);
    }

    public boolean addOrModifyBoolean(String fileName, String key, boolean value) {
        return PreferenceHelper.saveBoolean(context(), fileName, key, value);
    }

    /**
     * 删除一项
     */
    public void deleteItem(String fileName, String key) {
        // Returns nothing, so a failed removal cannot be detected here.
        PreferenceHelper.removeKey(context(), fileName, key);
    }
}

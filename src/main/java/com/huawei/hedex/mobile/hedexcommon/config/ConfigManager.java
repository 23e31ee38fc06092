/*
 * Provides static getters and setters for app settings drawn from three places: a bundled
 * "config.properties" asset, the manifest's application meta-data, and SharedPreferences stores
 * reached through PreferenceHelper ("setting", "user_info", "user_info_vi", "pushSetting",
 * "bomcustomemail"). Each asset-backed getter calls loadConfig first; the asset is parsed once
 * into the shared configProperties and then reused, and no code here reloads it. Preference-backed
 * methods read or write one key directly, and nearly all return a caller default, false or "" when
 * the context is null instead of touching storage. Two values, the root URL and the title bar
 * height, live only in static fields for the life of the process.
 */
package com.huawei.hedex.mobile.hedexcommon.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hedex.mobile.common.utility.AssetsUtil;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.Debug.DebugLevel;
import com.huawei.hedex.mobile.common.utility.Debug.DebugMethod;
import com.huawei.hedex.mobile.common.utility.PreferenceHelper;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.hedexcommon.util.LocaleUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * <p>
 * Application environment & configuration definition
 * </p>
 */
public class ConfigManager {
    /**
     * Tag passed to every Debug call in this class and its nested classes.
     */
    private static final String logTag = ConfigManager.class.getSimpleName();

    /**
     * Holds the parsed asset properties; replaced as a whole by the first loadConfig call and only
     * read after that, so every getter must call loadConfig before reading it.
     */
    private static Properties configProperties = new Properties();

    /**
     * Set to true after the first load, and nothing here sets it back, so edits to the asset only
     * take effect in a new process.
     */
    private static boolean loaded = false;

    /**
     * Monitor that makes the loaded check and the load one step, so two threads calling a getter
     * at the same time do not both parse the asset.
     */
    private static final Object lock = new Object();

    /**
     * Constant names must match the server environment text after it is upper-cased in
     * getServerEnvironment, e.g. "trial" becomes TRIAL.
     */
    public static enum ENVIRONMENT {
        TEST, TRIAL, PROD
    };

    /**
     * Called by every asset-backed getter before it reads configProperties; the first context
     * passed decides which assets are read.
     */
    private static void loadConfig(Context ctx) {
        synchronized (lock) {
            if (loaded) {
                return;
            }
            if (!loaded) {
                configProperties = AssetsUtil.loadProperties(ctx, "config.properties");
                loaded = true;
            }
        }
    }

    /**
     * Returns the stored device id or, if it is blank, builds one as "A" plus the current epoch
     * milliseconds plus a three-digit random number and stores it. Example: 123456789 ms and
     * random 7 give "A123456789007". The result of saveMdid is not checked, so if storing fails
     * the new id is still returned but the next call builds a different one. If an exception is
     * thrown, it is logged and whatever mdid held at that point is returned.
     */
    public static String getMdid(Context ctx) {
        String mdid = PreferenceHelper.getString(ctx, "setting", "mdid");
        if (StringUtils.isBlank(mdid)) {
            try {
                // "%03d" pads the 0..999 value to exactly three digits (7 becomes "007"), so the
                // random part always has the same length after the time.
                String randomStr = String.format("%03d", new SecureRandom().nextInt(1000));
                mdid = "A" + new Date().getTime() + randomStr;
                saveMdid(ctx, mdid);
            } catch (Exception e) {
                Debug.e(logTag, e.getMessage());
            }
        }
        return mdid;
    }

    /**
     * Returns false without writing when there is no context; otherwise returns what
     * PreferenceHelper reports.
     */
    public static boolean saveMdid(Context ctx, String mdid) {
        if (ctx != null) {
            return PreferenceHelper.saveString(ctx, "setting", "mdid", mdid);
        }
        return false;
    }

    /**
     * Privacy flag and privacy version both live in the "setting" store.
     */
    public static final class PrivacyConfig {
        public static boolean getPrivacyNotShowAgain(Context ctx) {
            if (ctx != null) {
                // Defaults to false, so the privacy notice counts as not dismissed until
                // savePrivacyNotShowAgain(ctx, true) is called.
                return PreferenceHelper.getBoolean(ctx, "setting", "privacy_policy_not_show_again", false);
            }
            return false;
        }

        public static String getPrivacyVersion(Context ctx) {
            return PreferenceHelper.getString(ctx, "setting", "privacy_version");
        }

        public static boolean savePrivacyNotShowAgain(Context ctx, boolean times) {
            if (ctx != null) {
                return PreferenceHelper.saveBoolean(ctx, "setting", "privacy_policy_not_show_again",
                        Boolean.valueOf(times));
            }
            return false;
        }

        public static boolean setPrivacyVersion(Context ctx, String version) {
            return PreferenceHelper.saveString(ctx, "setting", "privacy_version", version);
        }
    }

    /**
     * Keeps one notice count per language, but only the exact code "zh" has its own key; every
     * other code, null included, shares the English key.
     */
    public static final class NoticeConfig {
        /**
         * <p>
         * Get the notification according to code of different language
         * </p>
         */
        public static int getNotice(Context ctx, String currentLang) {
            if (ctx == null) {
                return 0;
            }
            // Example: "zh" reads zhNoticeCount, while "zh-CN" or "fr" read enNoticeCount because
            // the check is an exact string match. Nothing saved gives 0.
            int count = PreferenceHelper.getInt(ctx,
                    "setting",
                    "zh".equals(currentLang) ? "zhNoticeCount" : "enNoticeCount",
                    0);
            return count;
        }

        /**
         * 设置公告显示状态
         */
        public static void setNotice(Context ctx, String currentLang, int count) {
            // Uses the same key choice as getNotice, so a count saved for "de" is read back by any
            // non-"zh" language.
            PreferenceHelper.saveInt(ctx,
                    "setting",
                    "zh".equals(currentLang) ? "zhNoticeCount" : "enNoticeCount",
                    count);
        }
    }

    /**
     * Groups settings that come from the properties asset, from the "setting" store and from two
     * in-memory static fields.
     */
    public static final class AppConfig {
        /**
         * Starts pointing into the app's bundled assets; setRootUrl replaces it for the current
         * process only, and the value is not persisted.
         */
        private static String rootUrl = "file:///android_asset/enterprise_ver1.0/";

        /**
         * Stays 0 until setTitleBarHeight is called; like rootUrl, it is lost when the process
         * ends.
         */
        private static float titleBarHeight = 0;

        /**
         * <p>
         * Get the saved app version
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static String getAppVersion(Context ctx, String currentAppVersion) {
            // When no version has been saved, the caller's currentAppVersion is returned, so a
            // caller passing the running version sees no change until saveAppVersion stores one.
            if (ctx != null) {
                return PreferenceHelper.getString(ctx, "setting", "appVersion", currentAppVersion);
            }
            return currentAppVersion;
        }

        /**
         * <p>
         * To get the info of current version number
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static String getCurrentAppVersion(Context ctx) {
            // Reads versionName of this app's own package; if the package lookup fails, the error
            // is logged and "" is returned.
            PackageManager pm = ctx.getPackageManager();
            String packName = "";
            try {
                packName = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (NameNotFoundException e) {
                Debug.e(logTag, e);
            }
            return packName;
        }

        /**
         * <p>
         * Get the application name for debugging
         * </p>
         *
         * @param ctx - Application Context associated to this configuration
         */
        public static String getDebugAppName(Context ctx) {

            // Returns "" when the context is null or the "debug_app_name" key is absent from the
            // asset.
            String result = "";
            if (ctx != null) {
                loadConfig(ctx);
                result = configProperties.getProperty("debug_appname", "");
                Debug.d(logTag, "[getDebugAppName] appName: " + result);
            }

            return result;
        }

        /**
         * <p>
         * Get the debug level from configuration parameter
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static DebugLevel getDebugLevel(Context ctx) {
            // Resolution order: NONE if there is no context, otherwise the asset's "debug_level"
            // with NONE's name as the property default.
            DebugLevel defaultLevel = DebugLevel.NONE;
            DebugLevel result = defaultLevel;
            if (ctx != null) {
                loadConfig(ctx);
                String level = configProperties.getProperty("debug_level", defaultLevel.name());
                Debug.d(logTag, "[getDebugLevel] level : " + level);

                // An entry present but empty ("debug_level=") skips valueOf and keeps NONE.
                if (!TextUtils.isEmpty(level)) {
                    // Upper-casing with Locale.ENGLISH keeps the mapping independent of the device
                    // locale, so "debug" always becomes "DEBUG". Text that names no DebugLevel
                    // constant makes valueOf throw IllegalArgumentException, which is not caught
                    // here.
                    result = DebugLevel.valueOf(level.toUpperCase(Locale.ENGLISH));
                }
            }
            return result;
        }

        /**
         * <p>
         * Get the debug method from configuration parameter
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static DebugMethod getDebugMethod(Context ctx) {
            // Same resolution as getDebugLevel, but with LOGCAT as the fallback and the
            // "debug_method" key.
            DebugMethod defaultMethod = DebugMethod.LOGCAT;
            DebugMethod result = defaultMethod;
            if (ctx != null) {
                loadConfig(ctx);
                String method = configProperties.getProperty("debug_method", defaultMethod.name());
                Debug.d(logTag, "[getDebugMethod] method : " + method);

                if (!TextUtils.isEmpty(method)) {
                    // Text that is not a DebugMethod constant name, after upper-casing, makes
                    // valueOf throw IllegalArgumentException.
                    result = DebugMethod.valueOf(method.toUpperCase(Locale.ENGLISH));
                }
            }
            return result;
        }

        /**
         * <p>
         * Get the default web version
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static String getDefalutWebVer(Context ctx) {
            // Returns only the asset's "web_ver" value and ignores any version saved by setWebVer;
            // getWebVer gives the saved value priority.
            String webVer = "";
            if (ctx != null) {
                loadConfig(ctx);
                webVer = configProperties.getProperty("web_ver", "");
            }
            return webVer;
        }

        /**
         * <p>
         * Get configured File download reserved size
         * </p>
         * Also see {@link #getSDCardReseredSize(Context)} to get SD card reserved size
         *
         * @param ctx - context associated to this configuration
         */
        public static long getFileReseredSize(Context ctx) {
            // A missing key yields "", which parseLong rejects; the exception is logged and 0 is
            // returned. Missing, empty and non-numeric entries therefore all give 0. A value such
            // as "1048576" is returned as is, and no unit is applied here.
            long reservedSize = 0;
            if (ctx != null) {
                loadConfig(ctx);
                String size = configProperties.getProperty("filedownload_resersed_size", "");
                try {
                    reservedSize = Long.parseLong(size);
                } catch (NumberFormatException e) {
                    Debug.e(logTag, e);
                }
            }
            return reservedSize;
        }

        /**
         * <p>
         * Get font size setting from configuration parameter
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static int getFontSize(Context ctx) {
            // Without a saved size, 1 is returned.
            int defaultSetting = 1;

            return getFontSize(ctx, defaultSetting);
        }

        public static int getFontSize(Context ctx, int defaultSetting) {
            if (ctx != null) {
                return PreferenceHelper.getInt(ctx, "setting", "fontsize", defaultSetting);
            }
            return defaultSetting;
        }

        /**
         * <p>
         * Get guide picture name
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static String[] getGuidePictrueNameArray(Context ctx, boolean isZh) {

            // Returns an empty array only when the context is null; otherwise the asset entry for
            // the chosen language is split into names.
            String[] pictureNameArray = new String[0];
            if (ctx == null) {
                return pictureNameArray;
            }
            loadConfig(ctx);
            String pictureName = "";

            if (isZh) {
                pictureName = configProperties.getProperty("guide_ui_picture_zh", "");
            } else {
                pictureName = configProperties.getProperty("guide_ui_picture_en", "");
            }

            // split takes a regex, so the pipe is escaped to split on a literal "|": "a.png|b.png"
            // gives two names. A missing key gives "", which splits into a one-element array
            // holding "", not an empty array.
            pictureNameArray = pictureName.split("\\|");
            return pictureNameArray;

        }

        /**
         * <p>
         * Get JS file save directory
         * </p>
         *
         * @param ctx - context associated to this configuration
         */

        public static String getJSDirName(Context ctx) {
            // Returns "" when the context is null or "web_dir_name" is absent; the debug line only
            // logs the value read.
            String webDirName = "";
            if (ctx != null) {
                loadConfig(ctx);
                webDirName = configProperties.getProperty("web_dir_name", "");
                Debug.d(logTag, "[" + "KEY_WEB_DIR_NAME" + "]" + "WEB_DIR_NAME" + ": " + webDirName);
            }
            return webDirName;
        }

        public static String getRootUrl() {
            return rootUrl;
        }

        /**
         * <p>
         * Get configured SD card reserved size
         * </p>
         * Also see {@link #getFileReseredSize(Context)} to get File download reserved size
         *
         * @param ctx - context associated to this configuration
         */
        public static long getSDCardReseredSize(Context ctx) {
            // Parsed the same way as getFileReseredSize, from "sdcard_resersed_size": missing,
            // empty or non-numeric entries give 0.
            long reservedSize = 0;
            if (ctx != null) {
                loadConfig(ctx);
                String size = configProperties.getProperty("sdcard_resersed_size", "");
                try {
                    reservedSize = Long.parseLong(size);
                } catch (NumberFormatException e) {
                    Debug.e(logTag, e);
                }
            }
            return reservedSize;
        }

        /**
         * <p>
         * Get application server environment from configuration parameter
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static ENVIRONMENT getServerEnvironment(Context ctx) {
            // Resolution order: the manifest meta-data "server_env", then the asset's
            // "environment", then PROD. Example: no meta-data entry and an asset value of "trial"
            // give TRIAL. A null context gives PROD without reading either source.
            ENVIRONMENT defaultEnv = ENVIRONMENT.PROD;
            ENVIRONMENT result = defaultEnv;
            if (ctx != null) {
                String env = "";

                // First, try to get env from the manifest meta-data
                ApplicationInfo ai;
                try {
                    // GET_META_DATA is needed because without it ApplicationInfo.metaData is not
                    // filled in.
                    ai = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    env = bundle.getString("server_env", "");
                } catch (NameNotFoundException e) {
                    Debug.e(logTag, e);
                }

                // Second, if not found, get from configure file
                if (TextUtils.isEmpty(env)) {
                    loadConfig(ctx);
                    env = configProperties.getProperty("environment", defaultEnv.name());
                }
                Debug.d(logTag, "[getServerEnvironment] env : " + env);

                if (!TextUtils.isEmpty(env)) {
                    // Any text that is not TEST, TRIAL or PROD after upper-casing makes valueOf
                    // throw IllegalArgumentException, which is not caught here.
                    result = ENVIRONMENT.valueOf(env.toUpperCase(Locale.ENGLISH));
                }
            }
            return result;
        }

        public static float getTitleBarHeight() {
            return titleBarHeight;
        }

        // 获取保存的web版本,若未保存则从配置文件中获取
        public static String getWebVer(Context ctx) {
            // loadConfig must run first because the asset fallback passed to getString is
            // evaluated every time, even when a saved "web_ver" exists.
            String webDirName = "";
            if (ctx != null) {
                loadConfig(ctx);
                webDirName = PreferenceHelper.getString(ctx,
                        "setting",
                        "web_ver",
                        configProperties.getProperty("web_ver", ""));
                Debug.d(logTag, "[" + "KEY_WEB_DIR_NAME" + "]" + "WEB_DIR_NAME" + ": " + webDirName);
            }
            return webDirName;
        }

        /**
         * Defaults to true both with no context and when nothing was saved, so only
         * setIsFirstLaunch(ctx, false) makes this return false.
         */
        public static boolean isFirstLaunch(Context ctx) {
            if (ctx != null) {
                return PreferenceHelper.getBoolean(ctx, "setting", "first_install", true);
            }
            return true;
        }

        public static boolean isGoGuide(Context ctx) {
            if (ctx != null) {
                // Uses the PreferenceHelper overload without an explicit default; with no context
                // it returns false.
                return PreferenceHelper.getBoolean(ctx, "setting", "is_goguide");
            }
            return false;
        }

        public static boolean isTestMode(Context ctx, boolean defaultValue) {
            if (ctx != null) {
                // The caller's default is used both for a null context and when "testmode" was
                // never saved.
                return PreferenceHelper.getBoolean(ctx, "setting", "testmode", defaultValue);
            }
            return defaultValue;
        }

        /**
         * <p>
         * Read the prod_add_vt_log flag from the configuration
         * </p>
         *
         * @param ctx - context associated to this configuration
         * @return the configured flag, true by default.
         */
        public static boolean prod_add_vt_log(Context ctx) {
            // Defaults to true when there is no context or no asset entry. Boolean.parseBoolean
            // accepts only "true" in any letter case, so "TRUE" gives true while "yes" or "1" give
            // false.
            if (ctx == null) {
                return true;
            }

            loadConfig(ctx);
            String addLog = configProperties.getProperty("prod_add_vt_log", "true");

            return Boolean.parseBoolean(addLog);
        }

        /**
         * <p>
         * Save current app version
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static boolean saveAppVersion(Context ctx, String appVersion) {
            if (ctx != null) {
                // Stored under "appVersion" in "setting", the key getAppVersion reads.
                return PreferenceHelper.saveString(ctx, "setting", "appVersion", appVersion);
            }
            return false;
        }

        /**
         * <p>
         * Save the font size setting of the application
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static boolean saveFontSize(Context ctx, int fontSize) {
            if (ctx != null) {
                // Saved under "fontsize", the key both getFontSize overloads read.
                return PreferenceHelper.saveInt(ctx, "setting", "fontsize", fontSize);
            }
            return false;
        }

        public static boolean saveIsGoGuide(Context ctx, boolean isGoGuide) {
            if (ctx != null) {
                // Read back by isGoGuide from the same key.
                return PreferenceHelper.saveBoolean(ctx, "setting", "is_goguide", Boolean.valueOf(isGoGuide));
            }
            return false;
        }

        public static boolean setIsFirstLaunch(Context ctx, boolean isFirstLaunch) {
            if (ctx != null) {
                // Writes the "first_install" key that isFirstLaunch reads; it is true until this
                // is called with false.
                return PreferenceHelper.saveBoolean(ctx, "setting", "first_install", Boolean.valueOf(isFirstLaunch));
            }
            return false;
        }

        /**
         * Any value, null included, is accepted and later returned by getRootUrl; it is not
         * persisted.
         */
        public static void setRootUrl(String url) {
            AppConfig.rootUrl = url;
        }

        public static boolean setTestMode(Context ctx, boolean isTestMode) {
            if (ctx != null) {
                // Read back by isTestMode from the same "testmode" key.
                return PreferenceHelper.saveBoolean(ctx, "setting", "testmode", isTestMode);
            }
            return false;
        }

        /**
         * Kept only in memory, like rootUrl.
         */
        public static void setTitleBarHeight(float titleBarHeight) {
            AppConfig.titleBarHeight = titleBarHeight;
        }

        /**
         * Stores the value that getWebVer then prefers over the asset's "web_ver";
         * getDefalutWebVer still returns the asset value. A null context returns false without
         * writing.
         */
        public static boolean setWebVer(Context ctx, String webVer) {
            if (ctx == null) {
                return false;
            } else {
                boolean result = PreferenceHelper.saveString(ctx, "setting", "web_ver", webVer);
                Debug.d(logTag, "[" + "KEY_JS_DIR_NAME" + "]" + "JS_DIR_NAME" + ": ");
                return result;
            }
        }
    }

    /**
     * Uses a separate "bomcustomemail" store in which the caller's iotbom string is the key, so
     * each distinct iotbom value has its own saved email.
     */
    public static final class CodeScanConfig {
        public static final String getBomCustomEmail(final Context ctx, final String defaultValue, final String iotbom) {
            if (ctx != null) {
                // Returns the caller's default when there is no context or nothing is stored for
                // that iotbom key.
                return PreferenceHelper.getString(ctx, "bomcustomemail", iotbom, defaultValue);
            }
            return defaultValue;
        }

        public static final boolean saveBomCustomEmail(final Context ctx, final String value, final String iotbom) {
            if (ctx != null) {
                return PreferenceHelper.saveString(ctx, "bomcustomemail", iotbom, value);
            }
            return false;
        }
    }

    /**
     * The "user_info" store holds the cookie, current_user and the login/logout flags; the jump
     * page and page-after-login live in "setting"; the byte value is kept alone in "user_info_vi".
     */
    public static final class LoginUserConfig {
        /**
         * Key names shared by the matching getters and savers, so they cannot drift apart.
         */
        public static final class Constants {
            public static final String KEY_PAGE_AFTER_LOGIN = "pageAfterLogin";
            public static final String KEY_JUMPPAGE = "jumpPage";
        }

        /**
         * Removes only the "cookie" key; commit() writes synchronously and its boolean becomes the
         * result, and false is returned if the context or store is missing.
         */
        public static final boolean clearCookie(Context ctx) {
            if (ctx != null) {
                SharedPreferences preferences = PreferenceHelper.getPreferences(ctx, "user_info");
                if (preferences != null) {

                    return preferences.edit().remove("cookie").commit();
                }
            }

            return false;
        }

        /**
         * Removes only "current_user" and leaves the cookie and login flags in place.
         */
        public static final boolean clearLastLoginUserInfo(Context ctx) {
            if (ctx != null) {
                SharedPreferences preferences = PreferenceHelper.getPreferences(ctx, "user_info");
                if (preferences != null) {

                    return preferences.edit().remove("current_user").commit();
                }
            }

            return false;
        }

        /**
         * clear() empties the whole "user_info" store. Besides the login data, that includes the
         * error-log tag, zone info, its update time and the download id, because PersonalConfig,
         * ProductRegistrationConfig and WebUpdateConfig also write there. "user_info_vi" and
         * "setting" are not touched.
         */
        public static final void clearLoginUserInfo(Context ctx) {
            if (ctx != null) {
                SharedPreferences preferences = PreferenceHelper.getPreferences(ctx, "user_info");

                if (preferences != null) {
                    // apply() writes asynchronously and reports no result, which is why this
                    // method returns void instead of a success flag.
                    preferences.edit().clear().apply();
                }
            }
            return;
        }

        public static final String getCookie(Context ctx) {
            if (ctx != null) {
                // Returns "" when there is no context.
                return PreferenceHelper.getString(ctx, "user_info", "cookie");
            }
            return "";
        }

        public static final String getJumpPage(Context ctx, String jumpPage) {
            if (ctx != null) {
                // The caller's value is replaced only if a jump page was saved; otherwise it is
                // returned unchanged.
                jumpPage = PreferenceHelper.getString(ctx,
                        "setting",
                        LoginUserConfig.Constants.KEY_JUMPPAGE,
                        jumpPage);
            }
            return jumpPage;
        }

        public static final String getLastLoginUserInfo(Context ctx) {
            if (ctx != null) {
                return PreferenceHelper.getString(ctx, "user_info", "current_user", "");
            }
            return "";
        }

        /**
         * Reverses saveLastLoginvi: the stored Base64 text is turned into UTF-8 bytes and decoded
         * with DEFAULT flags, matching the encoder's flags. Returns null when the context is null
         * or nothing is stored.
         */
        public static final byte[] getLastLoginvi(Context ctx) {
            byte[] bytes = null;
            if (ctx != null) {
                String result = PreferenceHelper.getString(ctx, "user_info_vi", "current_user_vi", null);
                if (result != null) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch branch
                        // is not expected to run.
                        bytes = result.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        bytes = new byte[1];
                    }
                    bytes = Base64.decode(bytes, Base64.DEFAULT);
                }
            }
            return bytes;
        }

        public static final int getPageAfterLogin(Context ctx, int defaultResult) {
            int result = defaultResult;
            if (null != ctx) {
                // Falls back to defaultResult both for a null context and when nothing was saved.
                result = PreferenceHelper.getInt(ctx,
                        "setting",
                        LoginUserConfig.Constants.KEY_PAGE_AFTER_LOGIN,
                        defaultResult);
            }
            return result;
        }

        public static final boolean isLogin(Context ctx) {
            if (ctx != null) {
                // is_login and is_logout are separate keys that both default to false, and setting
                // one does not change the other.
                return PreferenceHelper.getBoolean(ctx, "user_info", "is_login", false);
            }
            return false;
        }

        public static final boolean isLogout(Context ctx) {
            if (ctx != null) {
                return PreferenceHelper.getBoolean(ctx, "user_info", "is_logout", false);
            }
            return false;
        }

        public static final boolean saveCookie(Context ctx, String cookie) {
            if (ctx != null) {
                return PreferenceHelper.saveString(ctx, "user_info", "cookie", cookie);
            }
            return false;
        }

        public static final boolean saveJumpPage(Context ctx, String jumpPage) {
            // A null or empty page is refused and false is returned, so the previously saved page
            // stays and getJumpPage keeps returning it.
            if (ctx != null && !TextUtils.isEmpty(jumpPage)) {
                return PreferenceHelper.saveString(ctx, "setting", LoginUserConfig.Constants.KEY_JUMPPAGE, jumpPage);
            }
            return false;
        }

        public static final boolean saveLastLoginUserInfo(Context ctx, String current_user) {
            if (ctx != null) {
                // An empty user string is refused; use clearLastLoginUserInfo to remove the entry
                // instead.
                if (!TextUtils.isEmpty(current_user)) {
                    return PreferenceHelper.saveString(ctx, "user_info", "current_user", current_user);
                }
            }
            return false;
        }

        /**
         * Base64 DEFAULT output ends with a newline and wraps long lines; 16 bytes become 24
         * characters plus "\n". Encoding happens before the context check, and the text is saved
         * only when the context is present and the text is non-empty.
         */
        public static final boolean saveLastLoginvi(Context ctx, byte[] vi) {
            String result = "";
            try {
                result = new String(android.util.Base64.encode(vi, Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            if (ctx != null) {
                if (!TextUtils.isEmpty(result)) {
                    return PreferenceHelper.saveString(ctx, "user_info_vi", "current_user_vi", result);
                }
            }
            return false;
        }

        public static final boolean savePageAfterLogin(Context ctx, int page) {
            // A null context returns false without writing; otherwise the page number is stored
            // under the shared pageAfterLogin key.
            return null == ctx
                    ? false
                    : PreferenceHelper.saveInt(ctx,
                      "setting",
                      LoginUserConfig.Constants.KEY_PAGE_AFTER_LOGIN,
                      page);
        }

        public static final boolean setIsLogin(Context ctx, boolean isLogin) {
            if (ctx != null) {
                // Writes only is_login; is_logout keeps its own value.
                return PreferenceHelper.saveBoolean(ctx, "user_info", "is_login", Boolean.valueOf(isLogin));
            }
            return false;
        }

        public static final boolean setIsLogout(Context ctx, boolean isLogout) {
            if (ctx != null) {
                // Writes only is_logout; is_login keeps its own value.
                return PreferenceHelper.saveBoolean(ctx, "user_info", "is_logout", Boolean.valueOf(isLogout));
            }
            return false;
        }
    }

    /**
     * Mixes the "user_info" store (the error-log tag, which clearLoginUserInfo wipes) with the
     * "setting" store (language, cache, service and Wi-Fi preferences).
     */
    public static final class PersonalConfig {
        public static final int getErrorLogTag(Context ctx) {
            if (ctx != null) {
                // Returns -1 when there is no context or no tag was saved under "send_errorlog".
                return PreferenceHelper.getInt(ctx,
                        "user_info",
                        "send_errorlog",
                        -1);
            }
            return -1;
        }

        /**
         * The parameter is reused as the result, so a null context returns the caller's value
         * unchanged; both the input and the result are logged.
         */
        public static int getIsClearCache(Context ctx, int defvalue) {
            Debug.d(logTag, "getIsClearCache defvalue : " + defvalue);
            if (ctx != null) {
                defvalue = PreferenceHelper.getInt(ctx,
                        "setting",
                        "isClearCache",
                        defvalue);
                Debug.d(logTag, "getIsClearCache result : " + defvalue);
            }
            return defvalue;
        }

        /**
         * <p>
         * Get the user's current language based on the previous configurations set by user If user has not set any languages then get the current
         * system language
         * </p>
         *
         * @param ctx - context associated to this configuration
         * @return The user preference language
         */
        public static String getLanguage(Context ctx) {
            // The system-derived language is computed before the context check and is used only
            // when no "language" was saved.
            String defaultSetting = LocaleUtils.getlanguage(ctx);

            return getLanguage(ctx, defaultSetting);
        }

        public static String getLanguage(Context ctx, String defaultSetting) {
            if (ctx != null) {
                return PreferenceHelper.getString(ctx, "setting", "language", defaultSetting);
            } else {
                return defaultSetting;
            }
        }

        public static int getOtherService(Context ctx) {
            if (ctx != null) {
                // Defaults to 1 when there is no context or nothing was saved.
                return PreferenceHelper.getInt(ctx, "setting", "otherService", 1);
            } else {
                return 1;
            }
        }

        public static boolean isChinese(Context ctx) {
            // Exact match only: a saved "zh-CN" makes both isChinese and isEnglish false.
            return "zh".equals(PersonalConfig.getLanguage(ctx));
        }

        /**
         * check apk upload err log
         */
        public static boolean isEnableSendErrorLog(Context ctx) {
            // A null context gives true; otherwise "is_send_errorlog" in "setting" is read. This
            // is a different key and store from the "send_errorlog" tag in "user_info".
            boolean result = true;
            if (ctx != null) {
                result = PreferenceHelper.getBoolean(ctx, "setting", "is_send_errorlog");
                Debug.d(logTag, "isEnableSendErrorLog : " + result);
            }
            return result;
        }

        public static boolean isEnglish(Context ctx) {
            return "en".equals(PersonalConfig.getLanguage(ctx));
        }

        /**
         * <p>
         * Get the configured download resource settings
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static boolean isWifiOnly(Context ctx) {
            // Defaults to true, so downloads count as Wi-Fi-only until setIsWifiOnly stores false.
            return isWifiOnly(ctx, true);
        }

        public static boolean isWifiOnly(Context ctx, boolean defaultSetting) {
            if (ctx != null) {
                return PreferenceHelper.getBoolean(ctx, "setting", "wifi", defaultSetting);
            }
            return defaultSetting;
        }

        public static final boolean saveErrorLogTag(Context ctx, int tag) {
            if (ctx != null) {
                // Stored in "user_info", so clearLoginUserInfo resets it and getErrorLogTag
                // returns -1 again.
                return PreferenceHelper.saveInt(ctx,
                        "user_info",
                        "send_errorlog",
                        tag);
            }
            return false;
        }

        public static boolean saveIsClearCache(Context ctx, int value) {
            Debug.d(logTag, "saveIsClearCache : " + value);
            boolean result = false;
            if (ctx != null) {
                // Written to the same "isClearCache" key that getIsClearCache reads; the outcome
                // is logged.
                result = PreferenceHelper.saveInt(ctx,
                        "setting",
                        "isClearCache",
                        value);
                Debug.d(logTag, "saveIsClearCache successed : " + result);
            }
            return result;
        }

        /**
         * <p>
         * To save the prefered language
         * </p>
         *
         * @param ctx - context associated to this configuration
         */
        public static boolean saveLanguage(Context ctx, String language) {
            if (ctx != null) {
                // Once saved, this value overrides the system language in getLanguage, and
                // isChinese and isEnglish depend on it.
                return PreferenceHelper.saveString(ctx, "setting", "language", language);
            }
            return false;
        }

        /**
         * <p>
         * Save the other service setting
         * </p>
         *
         * @param ctx - context associated to this configuration
         */

        public static boolean saveOtherService(Context ctx, int value) {
            if (ctx != null) {
                // Read back by getOtherService, which defaults to 1.
                return PreferenceHelper.saveInt(ctx, "setting", "otherService", value);
            }
            return false;
        }

        public static boolean setIsEnableSendErrorLog(Context ctx, boolean isEnableLog) {
            Debug.d(logTag, "setIsEnableSendErrorLog isEnableLog : " + isEnableLog);
            boolean result = false;
            if (ctx != null) {
                // Writes "is_send_errorlog", the key isEnableSendErrorLog reads; it does not touch
                // the "send_errorlog" tag.
                result = PreferenceHelper.saveBoolean(ctx,
                        "setting",
                        "is_send_errorlog",
                        isEnableLog);
                Debug.d(logTag, "setIsEnableSendErrorLog successed : " + result);
            }
            return result;
        }

        public static boolean setIsWifiOnly(Context ctx, boolean isWifiOnly) {
            if (ctx != null) {
                // Writes the "wifi" key that both isWifiOnly overloads read.
                return PreferenceHelper.saveBoolean(ctx, "setting", "wifi", isWifiOnly);
            }
            return false;
        }
    }

    /**
     * Push data lives in the "pushSetting" store; the dialog state is in "setting"; the ids come
     * from manifest meta-data or the properties asset.
     */
    public static final class ThirdServiceConfig {
        /**
         * <p>
         * Get the last push time for the given id.
         * </p>
         */
        public static String getPushLastTime(Context ctx, String id, String defaultValue) {
            if (ctx != null) {
                // The caller's id is used directly as the key, so ids must differ from "pushmode"
                // and "CompatMessageType", which share this store.
                return PreferenceHelper.getString(ctx, "pushSetting", id, defaultValue);
            }
            return defaultValue;
        }

        /**
         * <p>
         * Get the push mode when receive push event.
         * </p>
         */
        public static String getPushMode(Context ctx, String defaultValue) {
            if (ctx != null) {
                return PreferenceHelper.getString(ctx, "pushSetting", "pushmode", defaultValue);
            }
            return defaultValue;
        }

        public static int getOtherServiceDialogNotShowAgain(Context ctx) {
            if (ctx != null) {
                // Returns 0 when there is no context or nothing was saved.
                return PreferenceHelper.getInt(ctx,
                        "setting",
                        "otherservice_not_show_again",
                        0);
            }
            return 0;
        }

        /**
         * Other service alert time
         */
        public static long getOtherServiceDialogTime(Context ctx) {
            if (ctx != null) {
                // Returns 0 when there is no context or no time was saved; the stored long is
                // returned as is, with no unit conversion here.
                return PreferenceHelper.getLong(ctx,
                        "setting",
                        "otherservice_show_time",
                        0);
            }
            return 0;
        }

        /**
         * <p>
         * Save the last push time for the given id
         * </p>
         */
        public static boolean savePushLastTime(Context ctx, String id, String lastTime) {
            if (ctx != null) {
                // Each id gets its own entry, which getPushLastTime reads back with the same id.
                return PreferenceHelper.saveString(ctx,
                        "pushSetting",
                        id,
                        lastTime);
            }
            return false;
        }

        /**
         * <p>
         * save push mode
         * </p>
         */
        public static boolean savePushMode(Context ctx, String mode) {
            if (ctx != null) {
                // Stored under "pushmode", the key getPushMode reads.
                return PreferenceHelper.saveString(ctx,
                        "pushSetting",
                        "pushmode",
                        mode);
            }
            return false;
        }

        /**
         * Save the tip of using other service
         */
        public static boolean saveOtherServiceDialogNotShowAgain(Context ctx, int value) {
            if (ctx != null) {
                // Written to the key getOtherServiceDialogNotShowAgain reads, whose default is 0.
                return PreferenceHelper.saveInt(ctx,
                        "setting",
                        "otherservice_not_show_again",
                        value);
            }
            return false;
        }

        public static boolean saveOtherServiceDialogTime(Context ctx, long time) {
            if (ctx != null) {
                // Written to the key getOtherServiceDialogTime reads.
                return PreferenceHelper.saveLong(ctx,
                        "setting",
                        "otherservice_show_time",
                        time);
            }
            return false;
        }

        /**
         * 获取manifest中google_play渠道标识
         */
        public static final String getChannelValue(Context context) {
            // Returns "" when the context is null, the app has no meta-data bundle, the key is
            // absent or the package lookup fails.
            String channel = "";
            if (context != null) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        channel = appInfo.metaData.getString("google_play", "");
                    }
                } catch (NameNotFoundException e) {
                    Debug.e(logTag, e);
                }
                Debug.d(logTag, "[getChannelValue] APP ID : " + channel);
            }
            return channel;
        }

        /**
         * <p>
         * Get the saved compat message type
         * </p>
         */
        public static String getCompatMessageType(Context ctx, String defaultSetting) {
            // Returns the caller's default for a null context or a missing "CompatMessageType"
            // entry.
            if (ctx == null) {
                return defaultSetting;
            }
            return PreferenceHelper.getString(ctx, "pushSetting", "CompatMessageType", defaultSetting);
        }

        /**
         * 获取talkdata唯一标识
         */
        public static final String getTalkingDataAppId(Context context) {
            // Same meta-data lookup as getChannelValue, but for the "talkingdata_appid" key; it
            // returns "" on every failure path.
            String appId = "";
            if (context != null) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    if (appInfo.metaData != null) {
                        appId = appInfo.metaData.getString("talkingdata_appid", "");
                    }
                } catch (NameNotFoundException e) {
                    Debug.e(logTag, e);
                }
                Debug.d(logTag, "[getWeChatAppId] APP ID : " + appId);
            }
            return appId;
        }

        /**
         * 获取微信appId
         */
        public static final String getWeChatAppId(Context context) {
            String appId = "";
            if (context != null) {
                // Unlike the two meta-data readers above, this id comes from the properties asset,
                // so loadConfig must run first.
                loadConfig(context);
                appId = configProperties.getProperty("wechat_app_id", "");
                Debug.d(logTag, "[getWeChatAppId] APP ID : " + appId);
            }
            return appId;
        }

        /**
         * <p>
         * Save the compat message type
         * </p>
         */
        public static boolean saveCompatMessageType(Context ctx, String message) {
            if (ctx == null) {
                return false;
            }
            // Written to the key getCompatMessageType reads in "pushSetting".
            return PreferenceHelper.saveString(ctx,
                    "pushSetting",
                    "CompatMessageType",
                    message);
        }

    }

    /**
     * Both values are kept in "user_info", so clearLoginUserInfo erases them; an update time of 0
     * then reads as never updated.
     */
    public static final class ProductRegistrationConfig {

        public static final boolean saveLastUpdateZoneInfoTime(Context ctx, long times) {
            if (ctx != null) {
                // Saved under "last_update_zoneinfo_time", the key getLastUpdateZoneInfoTime
                // reads.
                return PreferenceHelper.saveLong(ctx,
                        "user_info",
                        "last_update_zoneinfo_time",
                        times);
            }
            return false;
        }

        public static final boolean saveZoneInfo(Context ctx, String zoneInfo) {
            if (ctx != null) {
                return PreferenceHelper.saveString(ctx,
                        "user_info",
                        "zoneinfo",
                        zoneInfo);
            }
            return false;
        }

        public static final long getLastUpdateZoneInfoTime(Context ctx) {
            if (ctx != null) {
                // Returns 0 when there is no context or no time was saved.
                return PreferenceHelper.getLong(ctx,
                        "user_info",
                        "last_update_zoneinfo_time",
                        0);
            }
            return 0;
        }

        public static final String getZoneInfo(Context ctx) {
            if (ctx != null) {
                // Returns "" when there is no context or no zone info was saved.
                return PreferenceHelper.getString(ctx,
                        "user_info",
                        "zoneinfo",
                        "");
            }
            return "";
        }

    }

    public static final class WebUpdateConfig {

        /**
         * The getter and the saver share the "dwonId" key in "user_info"; changing it in only one
         * of them would orphan the saved id. The caller's value is returned when nothing is
         * stored.
         */
        public static final long getDownloadId(Context ctx, long downID) {
            if (ctx != null) {
                return PreferenceHelper.getLong(ctx,
                        "user_info",
                        "dwonId",
                        downID);
            }
            return downID;
        }

        public static final boolean saveDownloadId(Context ctx, long downId) {
            if (ctx != null) {
                // Stored in "user_info", so clearLoginUserInfo also clears the saved download id.
                return PreferenceHelper.saveLong(ctx,
                        "user_info",
                        "dwonId",
                        downId);
            }
            return false;
        }
    }

    public static final class VideoPlayConfig {
        /**
         * Defaults to false both for a null context and when no tip flag was saved.
         */
        public static boolean getYoutubeTips(Context ctx) {
            if (ctx != null) {
                return PreferenceHelper.getBoolean(ctx,
                        "setting",
                        "videoYoutubeTips",
                        false);
            }
            return false;
        }

        public static boolean saveYoutubeTips(Context ctx, boolean youtubeTips) {
            if (ctx != null) {
                // Writes the "videoYoutubeTips" key that getYoutubeTips reads; a null context
                // returns false without writing.
                return PreferenceHelper.saveBoolean(ctx,
                        "setting",
                        "videoYoutubeTips",
                        Boolean.valueOf(youtubeTips));
            }
            return false;
        }
    }

}

package com.huawei.hedex.mobile.common.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Application utility class
 */

public class AppUtil {

    /**
     * install the application market name
     */
    public static final String GOOGLE_PLAY_PACKAGENAME = "com.android.vending";

    public static final String TALKING_DATA_GOOGLE_CHANNEL = "play.google.com";

    private static final String tag = AppUtil.class.getSimpleName();

    /**
     * This method opens the details page of the application with the given package name
     * in the Android device market. If a market package name is given, the intent is
     * restricted to that market application
     * 
     * @param context
     *            Context object
     * @param appid
     *            Application package name
     * @param marketPackageName
     *            Application market package name. Such as Google Play is (com.android.vending)
     */
    private static void openMarket(Context context, String appid, String marketPackageName) {

        // With an empty or null appid, nothing happens and nothing is reported.
        if (!TextUtils.isEmpty(appid)) {
            Uri uri = Uri.parse("market://details?id=" + appid);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                // Restricting the intent to this package makes startActivity throw
                // ActivityNotFoundException if that package is missing. The caught exception is
                // only logged, so callers check checkApkExist first.
                intent.setPackage(marketPackageName);
            }
            // Note: The Google Play screen with a specified APP to open, you need to add the following
            // line of code
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Debug.e(tag, e);
            }
        }
    }

    /**
     * Check the specified package is installed or not
     * 
     * @param context
     *            The Context
     * @param packageName
     *            The package to check
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a missing package, so the catch
            // handles the not-installed case.
            if (null != context.getPackageManager().getApplicationInfo(packageName, 0)) {
                return true;
            } else {
                return false;
            }
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Delete the specified package
     * 
     * @param context
     *            The Activity context
     * @param packageName
     *            Apk package name
     */
    public static boolean deleteApp(Context context, String packageName) {
        // Always returns true. That only means the uninstall screen was requested, not that the
        // package was removed. Exceptions from startActivity propagate to the caller.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(packageURI);
        context.startActivity(uninstallIntent);
        return true;
    }

    /**
     * Get the version name of the current package
     * 
     * @param ctx
     *            Context of the project
     * @return The application version name
     */
    public static final String getPackageName(Context ctx) {
        // Despite the method name, this returns the version name. It falls back to "1.0.0" when
        // ctx is null or the lookup fails, and is null if the package declares no versionName.
        String packageName = "1.0.0";
        if (null != ctx) {
            PackageManager packageManager = ctx.getPackageManager();
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept
                // their data.
                PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                packageName = packInfo.versionName;
            } catch (NameNotFoundException e) {
                Debug.e(tag, e);
            }
        }

        return packageName;
    }

    /**
     * Get the version name of the current package
     * 
     * @param ctx
     *            Context of the project
     * @return The application version name
     */
    public static final String getVersion(Context ctx) {
        // Unlike the two-argument overload, a null ctx throws NullPointerException here.
        return getVersion(ctx, ctx.getPackageName());
    }

    /**
     * Get the version name of specified package
     * 
     * @param ctx
     *            Context of the project
     * @param packageName
     *            Package name
     * @return The application version name
     */
    public static final String getVersion(Context ctx, String packageName) {
        String version = "1.0.0";
        if (null != ctx) {
            PackageManager packageManager = ctx.getPackageManager();
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                version = packInfo.versionName;
            } catch (NameNotFoundException e) {
                Debug.e(tag, e);
            }

        }
        return version;
    }

    /**
     * Get the verison code &#xFF08;Used to identify the internal versions&#xFF09;
     * 
     * @param ctx
     *            Context of the project
     * @return The application version code
     */
    public static final int getVersionCode(Context ctx) {
        // Falls back to 1 when ctx is null or the lookup fails.
        int versionCode = 1;
        if (null != ctx) {
            PackageManager packageManager = ctx.getPackageManager();
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                versionCode = packInfo.versionCode;
            } catch (NameNotFoundException e) {
                Debug.e(tag, e);
            }

        }
        return versionCode;
    }

    /**
     * Check awhether the specified packages has been installed or not
     * 
     * @param context
     *            The Activity context
     * @param packageName
     *            Package name
     * @return true installed, otherwise false
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Same check as checkApkExist, except that a missing package is also logged.
        PackageManager packageManager = context.getPackageManager();
        try {
            if (null != packageManager.getApplicationInfo(packageName, 0)) {
                return true;
            } else {
                return false;
            }
        } catch (NameNotFoundException e) {
            Debug.e("ToolsManager", e);
        }
        return false;
    }

    /**
     * Open the specified application
     * 
     * @param context
     *            The Activity context
     * @param packageName
     *            Package name
     * @return install true
     */
    public static boolean openApp(Context context, String packageName) {
        boolean result = false;
        // Returns false for an empty name or a missing package, and true once startActivity has
        // returned.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                if (null != packageManager.getApplicationInfo(packageName, 0)) {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                    if (null != launchIntent) {
                        context.startActivity(launchIntent);
                        result = true;
                    }
                }
            } catch (NameNotFoundException e) {
                Debug.e(tag, e);
            }
        }
        return result;
    }

    /**
     * Open the specified application for Google channel. If the application is installed,
     * open it directly; otherwise open its page in the Google Play application if that is
     * installed, or else open the Google Play web address in the browser. The web address
     * defaults to the Google Play page of the application if none is given
     * 
     * @param context
     *            The context
     * @param packageName
     *            The package name of application
     * @param webUrl
     *            Google play Web address
     */
    public static void openGooglePlay(Context context, String packageName, String webUrl) {

        // If the application is already installed locally, open it directly
        if (AppUtil.checkApkExist(context, packageName)) {

            // The app is already installed, so webUrl is ignored.
            AppUtil.openApp(context, packageName);

        } else {

            if (TextUtils.isEmpty(webUrl)) {
                // Default web page for the package. It is used only when the Google Play app is
                // absent.
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
            }

            // Check the Google Play application installed or not
            if (AppUtil.checkApkExist(context, GOOGLE_PLAY_PACKAGENAME)) {

                // With the Google Play app installed, webUrl is ignored and its details page is
                // opened instead.
                AppUtil.openMarket(context, packageName, GOOGLE_PLAY_PACKAGENAME);

            } else {
                // Open the web address in the browser
                ActivityUtil.openLinkWithSysExplorer(context, webUrl);

            }

        }

    }

    /**
     * Update google play application specify the application market name as
     * com.android.vending when update the application within the application
     * 
     * @param context
     *            The application context object
     * @param appId
     *            The ID of the application needs to update
     * @param downloadUrl
     *            Load path
     */
    public static void updateGooglePlay(Context context, String appId, String downloadUrl) {
        // Unlike openGooglePlay, this never launches the app itself. It always goes to the store
        // page.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "http://play.google.com/store/apps/details?id=" + appId;
        }

        if (AppUtil.checkApkExist(context, GOOGLE_PLAY_PACKAGENAME)) {
            AppUtil.openMarket(context, appId, GOOGLE_PLAY_PACKAGENAME);
        } else {
            // Open the web address in the browser
            ActivityUtil.openLinkWithSysExplorer(context, downloadUrl);
        }
    }
}

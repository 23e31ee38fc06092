/*
 * Sends the user to the system settings for this app so permissions can be granted by hand; a null
 * activity makes it do nothing.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * 权限设置：打开本应用的系统设置页，让用户授予相机等权限。
 */
public class Permission
{
    private static final String TAG = "Permission";

    /**
     * 跳转到本应用的系统应用详情（权限）设置界面
     */
    public static void phonePermissionSetting(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's own package name selects its details page rather
        // than a generic list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Some ROMs have no details page; fall back to the general settings screen.
            Debug.e(TAG, "application details settings not found");
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}

/*
 * Wraps Android calls whose signatures changed across API levels behind one method each. The
 * StatFs, drawable and layout-listener wrappers call the newer APIs directly, getColor branches on
 * SDK_INT, and setPluginState reaches its method by reflection and logs instead of throwing when
 * the method is absent.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Keeps the calls whose API changed across Android versions in one place.
 */
public final class DeprecatedUtil {

    private static final String TAG = DeprecatedUtil.class.getSimpleName();

    private DeprecatedUtil() {
    }

    public static long getBlockSizeLong(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    public static long getAvailableBlocksLong(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }

    public static long getBlockCountLong(StatFs stat) {
        return stat.getBlockCountLong();
    }

    /**
     * Drawable without a theme, as Resources.getDrawable(int) gave.
     */
    public static Drawable getDrawable(Resources res, int id) {
        return res.getDrawable(id, null);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Resources res, int id) {
        // The two-argument getColor exists from API 23 on; older releases need the one-argument
        // form, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColor(id, null);
        }
        return res.getColor(id);
    }

    public static void removeGlobalOnLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Turns plugins on where WebSettings still has setPluginState (deprecated in API 18, gone from
     * newer SDKs); a no-op elsewhere.
     */
    public static void setPluginState(WebSettings settings) {
        try {
            Class<?> stateClass = Class.forName("android.webkit.WebSettings$PluginState");
            // Looked up on the runtime class with getMethod, so a public method declared in a
            // superclass is found too.
            Method method = settings.getClass().getMethod("setPluginState", stateClass);
            // ON is an enum constant, so the static field is read with a null receiver and passed
            // as the single argument.
            method.invoke(settings, stateClass.getField("ON").get(null));
        } catch (ClassNotFoundException e) {
            // A missing class or method means the platform no longer has plugin state, which is
            // expected and logged only at debug level; the other reflection failures below are
            // logged as errors with their stack trace.
            Debug.d(TAG, "no plugin state on this platform");
        } catch (NoSuchMethodException e) {
            Debug.d(TAG, "no plugin state on this platform");
        } catch (NoSuchFieldException e) {
            Debug.e(TAG, e);
        } catch (IllegalAccessException e) {
            Debug.e(TAG, e);
        } catch (InvocationTargetException e) {
            Debug.e(TAG, e);
        }
    }
}

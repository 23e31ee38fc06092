package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.http.Header;

/**
 * The class <CookieUtil> creates a CookieUtil utility class. It consists of static methods for several of the Cookie management, like clearing all cookies, getting the fail count from the cookie, getting the uid from the cookie 
 * and synchronizing the Cookies.<br>
 * <br>
 */
public class CookieUtil
{

    /**
     * Constant to hold the Logger Tag
     */
    private static final String TAG = CookieUtil.class.getSimpleName();

    /**
     * Clears all cookies
     */
    public static void clearAllCookie()
    {
        // CookieSyncManager.createInstance must already have been called, or getInstance throws
        // IllegalStateException.
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Gets the fail count from the input cookie.
     *
     * @param cookie
     *            The cookie from which the fail count is to be get
     * @return The cookie fail count
     */
    public static int getFailCountFromCookie(String cookie)
    {
        // A result of -1 means the key is missing, its value is empty, or the value is not an
        // integer.
        int failCount = -1;
        String tmp = getValueFromCookie(cookie, "failLoginCount");
        if (!TextUtils.isEmpty(tmp))
        {
            try
            {
                failCount = Integer.valueOf(tmp);
            }
            catch (NumberFormatException e)
            {
                Debug.e(TAG, "");
            }
        }
        return failCount;
    }

    /**
     * Gets the Cookie corresponding to the input url
     *
     * @param url
     *            The input url link
     * @return The cookie corresponding to the URL
     */
    public static String getRequestCookie(String url)
    {
        String cookie = "";
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns null when no cookie exists for the URL, which replaces the "" default.
        cookie = cookieManager.getCookie(url);
        return cookie;
    }

    /**
     * Gets the User Id from the input cookie
     *
     * @param cookie
     *            The input cookie
     * @return The UID corresponding to the Cookie
     */
    public static String getUidFromCookie(String cookie)
    {
        return getValueFromCookie(cookie, "uid");
    }

    /**
     * Gets the value of the given key from the cookie; the value ends at ';' or at the end of the cookie
     *
     * @param cookie
     *            The cookie from which the value is to be get
     * @param key
     *            The cookie key
     * @return The cookie value
     */
    public static String getValueFromCookie(String cookie, String key)
    {
        String tmp = "";
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(key))
        {
            return tmp;
        }
        // The value runs from the first pair named key, after its "key=", to the next ';' or the end. For example, both
        // "uid=7; a=1;" and "a=1; uid=7" give "7" for uid.
        key += "=";
        int pos = cookie.indexOf(key);
        while (pos > 0 && cookie.charAt(pos - 1) != ';' && cookie.charAt(pos - 1) != ' ')
        {
            pos = cookie.indexOf(key, pos + 1);
        }
        if (pos != -1)
        {
            String rest = cookie.substring(pos + key.length());
            pos = rest.indexOf(";");
            if (pos != -1)
            {
                tmp = rest.substring(0, pos);
            }
            else
            {
                tmp = rest;
            }
        }
        return tmp;
    }

    /**
     * Synchronizes the Cookies.
     */
    public static void synCookies(Context context, String url, Header[] headers)
    {
        // Every stored cookie is removed first, so only this response's Set-Cookie headers remain.
        // Header names are compared ignoring case. headers must not be null.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().startSync();
        Header objHeader = null;
        for (int i = 0; i < headers.length; i++)
        {
            objHeader = headers[i];
            if ("Set-Cookie".equalsIgnoreCase(objHeader.getName()))
            {
                cookieManager.setCookie(url, objHeader.getValue());
                Debug.d(TAG, "Set-Ck : " + objHeader.getValue());
            }
        }
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().stopSync();
    }
}

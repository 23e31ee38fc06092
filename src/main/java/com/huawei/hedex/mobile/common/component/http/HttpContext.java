/*
 * Holds application-wide HTTP settings: a timeout, charset and header constants, a replaceable
 * user agent, and values read from the AssetsContext config. Those config values are the support
 * server URL and the video and logo upload size limits. It also wraps WebView's CookieManager to
 * read and store cookies. initContext must run before use, with an AssetsContext whose properties
 * are loaded; until then getHttpContext returns null and CookieSyncManager has no instance.
 */
package com.huawei.hedex.mobile.common.component.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class HttpContext
{
    
    /**
     * Timeout in milliseconds (20 s).
     */
    public static final int HTTP_TIMEOUT = 20000;

    public static final String SET_COOKIE_KEY = "Set-Cookie";

    
    public static final String CHARSET = "UTF-8";

    
    // http的字符串常量
    public static final String HTTP_HEAD_CONNECTION = "Connection";

    public static final String HTTP_HEAD_CONNECTION_KEEP_ALIVE = "keep-alive";
    
    /**
     * Default user agent; setUserAgent replaces it only with a non-empty string.
     */
    private static String userAgent = "Android Client";
    
    private static final String TAG = HttpContext.class.getSimpleName();

    public static HttpContext getHttpContext()
    {
        
        return instance;
    }

    public static String getUserAgent()
    {
        
        return userAgent;
    }

    public static void initContext(Application app, AssetsContext assetsContext)
    {
        application = app;
        // The constructor reads the config first, then the cookie sync manager is created for the
        // application context.
        instance = new HttpContext(assetsContext);
        CookieSyncManager.createInstance(application);
    }

    public static void setUserAgent(final String userAgent)
    {
        if (!TextUtils.isEmpty(userAgent))
        {
            HttpContext.userAgent = userAgent;
        }
    }

    private static HttpContext instance = null;
    
    private static Application application = null;

    private String supAppServerUrl;

    /** 上传地址 **/
    private String uploadActionUrl;

    /** 用户上传视频文件最大值 **/
    private long videoUploadMaxSize;
    
    /** 用户上传Logo文件最大值 **/
    private long logoUploadMaxSize;

    
    private HttpContext(AssetsContext assetsContext)

    {

        loadAssets(assetsContext);
    }

    public Context getAppContext()

    {

        return application;
    }

    public long getLogoUploadMaxSize()

    {

        return logoUploadMaxSize;
    }

    public String getRequestCookie(String url)

    {

        CookieManager cookieManager = CookieManager.getInstance();

        // Returns the cookie header string stored for the URL, or null when none is stored.
        return cookieManager.getCookie(url);
    }

    public String getSupAppServerUrl()
    {
        return supAppServerUrl;
    }

    /**
     * @return 上传地址
     */
    public String getUploadActionUrl()
    {

        return uploadActionUrl;
    }

    /**
     * 视频文件上传最大值获取
     * 
     * @return
     */
    public long getVideoUploadMaxSize()
    {

        return videoUploadMaxSize;
    }

    
    /**
     * 加载配置文件中的参数
     * */
    public void loadAssets(AssetsContext assetsContext)
    {
        // support_server is null when absent. The size limits default to 10485760 bytes (10 MiB)
        // and 2097152 bytes (2 MiB). A non-numeric value makes Long.parseLong throw
        // NumberFormatException out of the constructor.
        Properties prop = assetsContext.getProp();
        
        // support 系统地址
        supAppServerUrl = prop.getProperty("support_server");

        
        // 用户上传视频文件最大值
        videoUploadMaxSize = Long.parseLong(prop.getProperty("video_upload_max_size", "10485760"));
        
        // 用户上传Logo文件最大值
        logoUploadMaxSize = Long.parseLong(prop.getProperty("logo_upload_max_size", "2097152"));

    }
    
 
    public void syncCookie(String match, List<String> cookies)
    {
        // A null list is ignored. Otherwise each cookie string is set for the match URL, and a
        // single sync follows.
        if (cookies != null)
        {
            CookieManager cookieManager = CookieManager.getInstance();
            Iterator<String> it = cookies.iterator();
            while (it.hasNext())
            {
                cookieManager.setCookie(match, it.next());
            }
            // Works only after initContext has called CookieSyncManager.createInstance.
            CookieSyncManager.getInstance().sync();
        }
    }

}

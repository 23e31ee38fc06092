/*
 * Configures a caller's WebView for page loading. It turns on JavaScript, DOM storage and the
 * database, turns off caching, allows file access but not cross-origin reads from file URLs, tags
 * the user agent and hides the scroll bars. All of that work happens in the two-argument
 * constructor, while the no-argument constructor touches nothing. It also supplies a
 * WebChromeClient that keeps the default behaviour, and a static test for URLs with an encoded
 * space on API levels 14 and 15.
 */
package com.huawei.support.mobile.module.web.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 自定义核心类，对webview的配置情况进行管理
 */
public class CostomWebView
{
	/**
	 * 无参构造方法
	 */
	public CostomWebView()
	{
		
	}
	
	/**
	 * 自定义带参构造方法
	 * @param webView webView实例对象
	 * @param context 上下文
	 */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	public CostomWebView(WebView webView, Context context)
	{
		// Both arguments are required; if either is null, no setting is changed and the object has
		// no effect on any WebView.
		if(null != webView && null != context)
		{
            //获取WebSettings对象
            WebSettings wvSettings = webView.getSettings();
        
            //设置文本字体大小，这里默认使用正常模式
            wvSettings.setTextSize(WebSettings.TextSize.NORMAL);
        
            //设置是否使网络图片，阻塞，false表示不阻止
            wvSettings.setBlockNetworkImage(false);
        
            //设置是否使网络请求，阻塞，false表示不阻止
            wvSettings.setBlockNetworkLoads(false);
        
            //设置是否应该支持JavaScript
            wvSettings.setJavaScriptEnabled(true);
        
            //设置是否允许JavaScript自动打开窗口
            wvSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
            //设置采用哪种缓存模式，这里采用WebView缓存模式为:只从网络加载，不从缓存加载 
            wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
            ///设置WebView是否支持加载任意宽度的页面
            wvSettings.setUseWideViewPort(true);
        
            //采用概览模式加载页面。当内容宽度大于webview宽度时，是否缩小内容以适应屏幕宽度。该属性默认情况下为false；
            //当html里标签的内容viewport元素指定了宽度时，该属性返回true。
            wvSettings.setLoadWithOverviewMode(true);
        
            //设置页面优先级值级别，默认为正常优先级
            wvSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        
            //设置是否DomStorage可用
            wvSettings.setDomStorageEnabled(true);
        
            //是否使用内置的变焦机制，默认为false
            wvSettings.setBuiltInZoomControls(false);
        
            //支持缩放
            wvSettings.setSupportZoom(true);
        
            //是否允许访问文件
            wvSettings.setAllowFileAccess(true);
        
            // The two file-URL restrictions are applied only on API level 17 and above; on lower
            // levels these calls are skipped and the platform default stays.
            if (Build.VERSION.SDK_INT >= 17)
            {
                //是否允许从文件URL确保访问跨源数据
                wvSettings.setAllowFileAccessFromFileURLs(false);
                // With universal access off, script in a file URL cannot read content from any
                // origin, not only other file URLs.
                wvSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        
            //用于设置用户代理字符串
            wvSettings.setUserAgentString(wvSettings.getUserAgentString() + ";native-android");
        
            //是否允许通过使用Javascript API数据库存储
            wvSettings.setDatabaseEnabled(true);
        
            //缓存目录
            String storageDbPath = context.getCacheDir().getAbsolutePath();
            // The path is the cache directory plus a fixed file name, so a cache directory
            // ".../cache" gives ".../cache/storage_db.db".
            wvSettings.setDatabasePath(storageDbPath + "/storage_db.db");
        
            //是否显示水平滚动条或垂直滚动条
            webView.setVerticalScrollBarEnabled(false);
            // Both scroll bars are hidden on the view itself, not through WebSettings.
            webView.setHorizontalScrollBarEnabled(false);
        
            //关闭内置缩放控件及宽视口
            wvSettings.setBuiltInZoomControls(false);
            // The last call wins, so the view ends with wide viewport off even though it was set
            // to true above, while overview mode stays on.
            wvSettings.setUseWideViewPort(false);
        }
	}
    
    /**
     * webChromeClient对象，主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
     * @return webChromeClient对象
     */
    public WebChromeClient getWebChromeClient()
    {
        // A new client is built on each call and nothing is cached. Each override only calls the
        // superclass, so progress, console messages and JavaScript alerts all get
        // WebChromeClient's default handling.
        WebChromeClient mWebChromeClient = new WebChromeClient()
        {
        
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
            }
            
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                return super.onConsoleMessage(consoleMessage);
            }
            
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // Returning the superclass result keeps the default alert handling in place.
                return super.onJsAlert(view, url, message, result);
            }
        };
        
        return mWebChromeClient;
    }
    
    /** 是否是需要进行特殊处理的版本 <br>
     * 
     * @param url 要处理的URL
     */
    public static boolean needsIceCreamSpaceInAssetUrlFix(String url)
    {
        boolean needsFix = false;
        // Only URLs containing a percent-encoded space can qualify; url must not be null, since
        // contains is called on it directly.
        if(url.contains("%20"))
        {
            // Among those URLs, only API levels 14 and 15 give true. For example, "a%20b.html"
            // gives true on level 15 and false on level 19, and "ab.html" gives false on every
            // level.
            switch(Build.VERSION.SDK_INT)
            {
                case 14:
                    needsFix = true;
                    break;
                case 15:
                    needsFix = true;
                    break;
                default:
                    break;
            }
        }
        return needsFix;
    }
}

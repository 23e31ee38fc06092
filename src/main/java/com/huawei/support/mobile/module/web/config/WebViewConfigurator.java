/*
 * Applies the app's WebView settings in the two-argument constructor, supplies a WebChromeClient,
 * and flags URLs containing "%20" on API 14 and 15. The constructor does nothing if either
 * argument is null. Otherwise it enables JavaScript, DOM storage and a database under the cache
 * directory, and disables caching and saved passwords. It also removes three injected JavaScript
 * interfaces on API 11–16 and sets the user agent from ConfigManager. The chrome client's
 * overrides only delegate to the superclass.
 */
package com.huawei.support.mobile.module.web.config;

import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.support.mobile.common.constants.ConfigManager;

public class WebViewConfigurator {

	  // 在 API 14/15 上，含 "%20" 的 URL 需要特殊处理
	  public static boolean hasSpaceEncodingBug(String url) {
	    boolean affected = false;
	    // Returns true only when the URL contains "%20" and SDK_INT is 14 or 15. Every other level
	    // falls through the switch with false.
	    if (url.contains("%20")) {
	      switch (Build.VERSION.SDK_INT) {
	        case 14:
	        case 15:
	          affected = true;
	          break;
	      }
	    }
	    return affected;
	  }

	  /**
	   * Leaves every WebView untouched; only the two-argument form configures one.
	   */
	  public WebViewConfigurator() {
		  
	  }

	  public WebViewConfigurator(WebView webView, Context context) {
	    // A null view or context returns before any setting is applied.
	    if (webView == null || context == null) {
	      return;
	    }
	    
	    
	    WebSettings settings = webView.getSettings();
	    
	    // 文本缩放
	    settings.setTextSize(WebSettings.TextSize.NORMAL);
	    
	    settings.setBlockNetworkImage(false);
	    settings.setBlockNetworkLoads(false);

	    settings.setJavaScriptEnabled(true);
	    
	    // 移除系统在 API 11-16 上注入的 JS 接口
	    if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
	      webView.removeJavascriptInterface("searchBoxJavaBridge_");
	      webView.removeJavascriptInterface("accessibility");
	      webView.removeJavascriptInterface("accessibilityTraversal");
	    }
	    // 设置不在缓存密码
	    settings.setSavePassword(false);
	    // 开启 支持使用 JS 打开窗口
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	    // Wide viewport and built-in zoom are set again near the end, and the later
	    // setUseWideViewPort(false) is the value that takes effect.
	    settings.setUseWideViewPort(true);
	    settings.setLoadWithOverviewMode(true);
	    
	    settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);

	    settings.setDomStorageEnabled(true);
	    settings.setBuiltInZoomControls(false);
	    settings.setSupportZoom(true);

	    // 操作系统是否允许web控件操作文件
	    // 设置启用或禁用文件系统权限。注意，默认情况下，启用或禁用文件系统访问同时对该文件系统file :// URL分频包含在APK包中的资产和/或媒体。这样做是为了减轻启用文件系统访问对敏感信息的风险时。
	    settings.setAllowFileAccess(true);
	    // 控制是否允许从从一个文件方案来源，应该访问所有的源头跨源请求。所有js运行在“file：//”环境可以发出跨源请求任何URL方案（包括“File:///”）。
	    if (Build.VERSION.SDK_INT >= 16) {
	    	settings.setAllowFileAccessFromFileURLs(false);
	    }

	    // 设置启用或禁用数据库存储API的存储 API说明：它的存储是APK特定的。请注意，每个应用必须设置的数据库存储路径独特的所有者和写访问。
	    settings.setDatabaseEnabled(true);
	    
	    // 设置启用或禁用数据库存储API。字符串变量定义了其权利状态的网络的数据库。每个应用必须设置的数据库存储路径独特的所有者和写访问。
	    settings.setDatabasePath(context.getCacheDir().getAbsolutePath()+"/storage_db.db");
	    
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	   
	    settings.setBuiltInZoomControls(false);
	    // Overrides the setUseWideViewPort(true) call made earlier in this constructor.
	    settings.setUseWideViewPort(false);
	    
	    settings.setUserAgentString(ConfigManager.getUserAgent());
	    

	    
	  }
	  

	  // 通过自定义扩展WebChromeClient来封装处理WebView那些事件的相关回调。
	  public WebChromeClient createChromeClient() {
	    // Each call returns a new client, and each override passes its arguments unchanged to the
	    // superclass.
	    return new WebChromeClient() {
	    	
	      @Override
	      public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	      }

	      @Override
	      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	        return super.onJsAlert(view, url, message, result);
	      }

	      @Override
	      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	        return super.onConsoleMessage(consoleMessage);
	      }

	      
	      @Override
	      public void onConsoleMessage(String message, int lineNumber, String sourceID) {
	        super.onConsoleMessage(message, lineNumber, sourceID);
	      }
	      
	    };
	  }


}

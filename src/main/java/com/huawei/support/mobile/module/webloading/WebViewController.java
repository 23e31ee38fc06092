/*
 * Configures a WebView and attaches client callbacks that drive the spinner overlay and a separate
 * loading or error view. The main constructor applies settings and binds the clients; it returns
 * early, leaving every field null, if the activity or WebView is missing. A page start shows the
 * spinner and a page finish hides it. An error sets loadError and shows loadingView, which then
 * stays up until a later title arrives under clean conditions. Links that are not allowed to load
 * in place open SearchActivity1 for a result.
 */
package com.huawei.support.mobile.module.webloading;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.enhancedWebView.baseActivity.WebChromeController;
import com.huawei.support.mobile.module.enhancedWebView.helper.LoginRedirectHelper;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.hedex.mobile.common.utility.FileHelper;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.IOException;
import java.io.InputStream;

public class WebViewController {
    
    /**
     * Shared by every instance; it is cleared by the next onReceivedTitle or onReceivedError, so
     * each setSkipTitleHide(true) keeps loadingView showing for one title only.
     */
    private static boolean skipTitleHide = false;
    private Activity activity;
    private WebView webView;
    private LoadingIndicator loadingIndicator;
    private View loadingView;
    private boolean pageLoaded = false;
    /**
     * Set by onReceivedError; onPageStarted reads it to decide whether to show loadingView and
     * then clears it. While it is set, onReceivedTitle cannot hide loadingView.
     */
    private boolean loadError = false;

    public WebViewController() {

    }
    
    /**
     * loadingView is used without null checks by onPageStarted, onReceivedError and
     * onReceivedTitle, so a null view fails there once pages load.
     */
    public WebViewController(Activity activity, WebView webView, View loadingView) {
        if (webView == null || activity == null) {
            return;
        }
        this.activity = activity;
        this.webView = webView;

        // Creating the indicator already shows the overlay and starts spinning before any page is
        // requested.
        this.loadingIndicator = new LoadingIndicator(activity);

        this.loadingView = loadingView;

        WebSettings setting = webView.getSettings();
        // 默认文字大小
        setting.setTextSize(WebSettings.TextSize.NORMAL);
        // 不屏蔽网络图片
        setting.setBlockNetworkImage(false);
        // 允许网络访问
        setting.setBlockNetworkLoads(false);
        setting.setJavaScriptEnabled(true);
        
        // On API levels 11 to 16 the platform registers these three JavaScript interfaces on its
        // own; removing them leaves page script only the interfaces the app adds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        setting.setSavePassword(false);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // 设置渲染优先级
        setting.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        setting.setDomStorageEnabled(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(true);
        // File URLs (for example packaged assets) may load. From API 16 on, pages loaded from file
        // URLs may not read other files or other origins.
        setting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }
        setting.setUserAgentString(ConfigManager.getUserAgent());
        setting.setDatabaseEnabled(true); 
        // Web database storage goes under the app cache directory, in storage_db.db.
        setting.setDatabasePath(activity.getCacheDir()
                .getAbsolutePath() + "/storage_db.db");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(false);
        // Below Lollipop, multiple windows are enabled, so window.open requests reach
        // onCreateWindow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 支持多窗口
            setting.setSupportMultipleWindows(true);
        }

        bindClients();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private WebResourceResponse generateWebResourceResponse(Activity activity, String url) {
        // 直接加载url
        Log.v("WebViewClient", "generateWebResourceResponse");
        if (url.startsWith("file:///android_asset/")) {
            return loadAssetResponse(activity, url);
        } else {
            return null;
        }
    }

    public static void setSkipTitleHide(boolean skipTitleHide) {
        WebViewController.skipTitleHide = skipTitleHide;
    }
    private WebViewClient webClient = new WebViewClient() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse ret = super.shouldInterceptRequest(view, url);
            if (ret == null) {
                // Manual loading is tried only for URLs with a query, a fragment, or ones that
                // WebViewConfigurator.hasSpaceEncodingBug flags; every other URL goes through the
                // WebView's own loading.
                if (url.contains("?") || url.contains("#") || WebViewConfigurator.hasSpaceEncodingBug(url)) {
                    // The Activity is read from the view tag stored under the view's own id;
                    // without that tag nothing is intercepted.
                    if ((Activity) view.getTag(view.getId()) != null) {
                        Activity activity = (Activity) view.getTag(view.getId());
                        // 直接加载url
                        ret =  generateWebResourceResponse(activity, url);
                    }
                }
            }
            return ret;
        }

        @Override
        @SuppressLint("ShowToast")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
             
            // A login redirect handled by the helper is consumed here and never loads in this
            // view.
            if (LoginRedirectHelper.handleLoginRedirect(url,activity)){
            	return true;
            }
            
            // URLs containing "navMenu=", or the community URL with its query cut back to a bare
            // "?", stay in this WebView. For example, a community URL base?lang=en becomes base?,
            // so any URL containing that prefix loads in place.
            if (url.contains("navMenu=") || url.contains(ConfigManager.getCommunityUrl().replaceAll("\\?.*", "?"))) {
                return false;
            }
            // Any other link stops the spinner and hides the overlay, then opens in
            // SearchActivity1 with OPENWEBRESULTCODE. Returning true cancels the load in this
            // view.
            if (loadingIndicator != null) {
                loadingIndicator.stopSpinner();
                loadingIndicator.hideLoadingLayout();
            }
            Intent toAnotherWebActivity = new Intent();
            toAnotherWebActivity.setClassName(activity, SearchActivity1.class.getCanonicalName());
            toAnotherWebActivity.putExtra("searchUrl", url);
            activity.startActivityForResult(toAnotherWebActivity, ConstantForApp.OPENWEBRESULTCODE);
            if(HWSupportMobileWebContainer.GetGlobalIsAllow()){
				WebIntf.startPvDataStatic(activity, "", "pvForumsToBrowser");
			}
            return true;
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            // 页面下载完成
            if (loadingIndicator != null) {
                loadingIndicator.stopSpinner();
                loadingIndicator.hideLoadingLayout();
            }
            // pageLoaded is only ever set here.
            pageLoaded = true;
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载
        	Log.v("WebViewClient", "onPageStarted");
            // loadingView is shown at the start of a load after a failed load or while on Wi-Fi;
            // on other networks its current visibility is kept.
            if (loadError == true || NetAndLangUtil.getCurrentNetType(activity) == ConnectivityManager.TYPE_WIFI) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadError = false;
            
            if (loadingIndicator != null) {
                loadingIndicator.startSpinner();
                loadingIndicator.showLoadingLayout();
            }
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	// Clearing skipTitleHide and setting loadError together keep loadingView visible
        	// through the title of the failed page.
        	skipTitleHide = false; 
            loadError = true;
            loadingView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    };

    /**
     * Every callback except onCreateWindow and onReceivedTitle only defers to the platform
     * defaults.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        public void onCloseWindow(WebView arg0) {
            super.onCloseWindow(arg0);
        }

        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window's first URL is loaded here instead of in a window of its own.
            return WebChromeController.loadNewWindowIn(webView, view, resultMsg);
        }

        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public void onProgressChanged(WebView view, int newProgress) { // 获取加载进度
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            
            // A null title counts as empty. loadingView is hidden only when the title lacks the
            // fixed cannot-open-page phrase, no error is pending and no skip was requested.
            if (!(title == null ? "" : title).contains("网页无法打开") && loadError == false && skipTitleHide == false) {
                loadingView.setVisibility(View.GONE);
            }
            // Reset on every title, so one skip request covers exactly one title.
            skipTitleHide = false;
        }

    };

    /**
     * Runs from the constructor after webView is set; the no-argument constructor never binds
     * clients.
     */
    private void bindClients() {
        // 绑定客户端
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private WebResourceResponse loadAssetResponse(Activity activity, String url) {
        InputStream is = null;
        String mimeType = FileHelper.getMimeType(url, activity);
        boolean handedOver = false;
        try {
             is = FileHelper.getInputStreamFromUriString(url, activity);
            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", is);
            handedOver = true;
            return response;
        } catch (IOException e) {
            Log.v("CommunityWeb", "ioexception");
            return null;
        } finally {
            // response的时候会将结束后关闭stream
            if (!handedOver && is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.v("CommunityWeb", "exception");
                }
            }
        }
    }
}

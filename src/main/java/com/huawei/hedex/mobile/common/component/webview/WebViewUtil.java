package com.huawei.hedex.mobile.common.component.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * WebView Utils
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebViewUtil
{
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected static void chromiunSetting(WebSettings setting)
    {
        // for JavaScript in file URLs cannot access other file URLs
        setting.setAllowFileAccessFromFileURLs(false);
        // for WebView can access file:/// at all time
        setting.setAllowFileAccess(true);
        // for Javascript can access content provider at all time
        setting.setAllowContentAccess(true);
        // for javascript cannot access other domain resources
        setting.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Initialize required WebViewClient
     * @param setting WebSettings
     */
    public static void initSettings(WebSettings setting)
    {
        setting.setBlockNetworkLoads(false);
        setting.setBlockNetworkImage(false);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(false);
        setting.setCacheMode(-1); // default cache mode
        setting.setLoadWithOverviewMode(true); // Display page scale based on
        // Devices Adjustment
        setting.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        setting.setBuiltInZoomControls(false);
        setting.setDomStorageEnabled(true);
        setting.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            chromiunSetting(setting);
        }

    }

    /**
     * Initialize WebView
     * @param webView WebView
     * @param viewClinet ViewClinet
     * @param webClient WebClient
     * @param act the object stored as the WebView tag
     */
    public static void initWebView(WebView webView, WebViewClient viewClinet, WebChromeClient webClient,
            Object act)
    {
        webView.setTag(webView.getId(), act);

        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(viewClinet);
        webView.setWebChromeClient(webClient);

        WebSettings setting = webView.getSettings();
        setting.setDatabaseEnabled(true);

        setting.setSavePassword(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            setting.setDatabasePath(webView.getContext().getFilesDir().getParent() + File.separator + "databases");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Remove the JavaScript interfaces that older WebView versions add by default
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

    }
}

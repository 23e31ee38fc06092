/*
 * Configures a supplied WebView for the app's pages and hands out a chrome client that keeps
 * pop-up windows inside that same view. The two-argument constructor applies every setting once
 * and stores the view in mWebView. getWebChromeClient reads that field whenever a page asks for a
 * new window, so call it only on an instance built with a non-null view and context. The static
 * URL check stands apart and touches no instance state.
 */
package com.huawei.support.mobile.baseactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.support.mobile.module.enhancedWebView.baseActivity.WebChromeController;

public class MyCostomWebView {

	/**
	 * Null when built with the no-argument constructor or with a null view or context.
	 */
	WebView mWebView;

	public MyCostomWebView() {
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public MyCostomWebView(WebView webView, Context ctx) {
		// With either argument null nothing is configured; this is the only place mWebView is
		// assigned.
		if (webView != null && ctx != null) {
			this.mWebView = webView;
			WebSettings settings;
			settings = webView.getSettings();
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			settings.setBlockNetworkImage(false);
			settings.setBlockNetworkLoads(false);
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// A later call in this constructor sets this to false, so the view ends up without a
			// wide viewport.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
			settings.setDomStorageEnabled(true);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(true);
			// 设置允许访问文件数据
			settings.setAllowFileAccess(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				settings.setAllowFileAccessFromFileURLs(false);
			}
			// Appends a marker to the platform's own agent string, so the default text is kept and
			// the marker comes last.
			settings.setUserAgentString(settings.getUserAgentString()
					+ ";native-android");
			settings.setDatabaseEnabled(true);
			String dbPath = ctx.getCacheDir().getAbsolutePath();
			// The database file sits in the app's cache directory, as <cacheDir>/storage_db.db.
			settings.setDatabasePath(dbPath + "/storage_db.db");

			// 取消滚动条
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			// 关闭内置缩放控件
			settings.setBuiltInZoomControls(false);
			// 不使用宽视口
			settings.setUseWideViewPort(false);
			// Multiple-window support, which onCreateWindow below depends on, is switched on only
			// below API 21.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				settings.setSupportMultipleWindows(true);
			}
		}
	}

	public WebChromeClient getWebChromeClient() {
		WebChromeClient mWebChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// The new window's first URL is loaded into mWebView instead of a window of its own.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// 新窗口的链接在当前WebView中打开
				return WebChromeController.loadNewWindowIn(mWebView, view, resultMsg);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

		};

		return mWebChromeClient;
	}

	/**
	 * Returns true only when the URL holds an encoded space and the device runs API 14 or 15. For
	 * example, "a%20b.html" gives true on API 15 and false on API 19. The URL must not be null.
	 */
	public static boolean needsIceCreamSpaceInAssetUrlFix(String url) {
		boolean needsFix = false;
		// 只有API 14和15上含编码空格的地址需要处理
		if (url.contains("%20")) {
			switch (Build.VERSION.SDK_INT) {
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				needsFix = true;
				break;
			default:
				break;
			}
		}
		return needsFix;
	}

}

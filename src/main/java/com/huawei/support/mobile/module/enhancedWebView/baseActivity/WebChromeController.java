/*
 * Configures a WebView's settings and supplies a WebChromeClient that keeps a progress bar and
 * title view in step with page loads. It handles JavaScript alert, confirm and prompt dialogs,
 * file choosing and new-window requests. Static maps shared by every instance record scroll
 * offsets and titles per URL. Prompts whose default value carries an "openLink" JSON action are
 * routed through handleOpenLink, which loads allowed hosts in the WebView and passes other URLs to
 * a browser dialog. Callers construct the controller, optionally set a TitleInterceptor, then
 * install getChromeClient on the WebView.
 */
package com.huawei.support.mobile.module.enhancedWebView.baseActivity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.PictureUtil;
import com.huawei.support.mobile.module.iknow.IknowActivity;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebChromeController {
	/**
	 * Static scroll and title caches keyed by page URL; every controller writes to the same maps,
	 * and they are exposed through the getters.
	 */
	private static HashMap<String, Integer> scrollYByUrl = new HashMap<String, Integer>();

	private static HashMap<String, Integer> scrollXByUrl = new HashMap<String, Integer>();

	private static HashMap<String, String> titlesByUrl = new HashMap<String, String>();

	/**
	 * Holds the pending file-chooser callback statically, so it can be read through the static
	 * getters after the picker started by onShowFileChooser returns.
	 */
	private static ValueCallback<Uri> fileCallback;

	private static ValueCallback<Uri[]> fileCallbackArray;

	private Context context;

	private WebView webView;

	private TextView titleView;

	private ProgressBar progressBar;

	private static String emptyString = "";

	/**
	 * Updated only when a load reaches 100%, so during the next load it still holds the previous
	 * page's URL.
	 */
	protected String currentUrl;

	protected int scrollY = 0;

	protected int scrollX = 0;
	
	

	private TitleInterceptor titleInterceptor;

	/**
	 * Leaves context, webView and the views null; the chrome client still exists but has nothing
	 * to update.
	 */
	public WebChromeController() {
	}

	/**
	 * If webView or baseActivity is null it returns before storing fields or touching any
	 * settings.
	 */
	public WebChromeController(ProgressBar progressBar, TextView titleView,
			WebView webView, Context baseActivity) {
		if ((webView == null) || (baseActivity == null))
			return;

		this.context = baseActivity;
		this.webView = webView;
		this.titleView = titleView;
		this.progressBar = progressBar;

		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);

		settings.setJavaScriptEnabled(true);
		// On API 11 to 16 these three JavaScript interface names are removed from the view, so
		// page script cannot reach them under those names.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		settings.setSavePassword(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);

		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		settings.setAllowFileAccess(true);

		if (Build.VERSION.SDK_INT >= 11)
			settings.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= 16)
			settings.setAllowFileAccessFromFileURLs(false);

		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(baseActivity.getCacheDir().getAbsolutePath()
				+ "/storage_db.db");

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Multi-window support is enabled only below API 21, so onCreateWindow fires only on those
		// versions.
		if (Build.VERSION.SDK_INT < 21) {
			settings.setSupportMultipleWindows(true);
		}
		settings.setUserAgentString(ConfigManager.getUserAgent());
		
		// Sets a global flag in the current page; it is set again at 100% progress because each
		// new page starts without it.
		this.webView.loadUrl("javascript:window.HWSupportApp=2");
	}

	public static void setFileCallbackArray(
			ValueCallback<Uri[]> mUploadMessageArray) {
		fileCallbackArray = mUploadMessageArray;
	}

	public static HashMap<String, Integer> getScrollYMap() {
		return scrollYByUrl;
	}

	public static void setFileCallback(ValueCallback<Uri> mUploadMessage) {
		fileCallback = mUploadMessage;
	}

	public static HashMap<String, Integer> getScrollXMap() {
		return scrollXByUrl;
	}

	public static HashMap<String, String> getTitlesByUrl() {
		return titlesByUrl;
	}

	/**
	 * Answers onCreateWindow: the new window's first URL is loaded into target instead of a
	 * window of its own.
	 */
	public static boolean loadNewWindowIn(final WebView target, WebView view, Message resultMsg) {
		// The placeholder WebView is handed back through the transport message. Its first
		// navigation is caught and loaded into target, and true tells the WebView a window was
		// supplied.
		WebView newWebView = new WebView(view.getContext());
		newWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				target.loadUrl(url);
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}

	public static ValueCallback<Uri[]> getFileCallbackArray() {
		return fileCallbackArray;
	}

	public static ValueCallback<Uri> getFileCallback() {
		return fileCallback;
	}

	/**
	 * The single client instance returned by getChromeClient; its callbacks read the outer
	 * controller's fields.
	 */
	WebChromeClient chromeClient = new WebChromeClient() {
		// A non-null message is shown with the app's prompt dialog and reported as handled; a null
		// message goes to the default handling.
		private boolean handleJsPromptFallback(WebView view, String url,
				String message, String defaultValue, JsPromptResult result) {

			boolean flag = false;
			if (message != null) {
				DialogUtil.mOnJsPromptDialog(context, message, defaultValue,
						result);
				flag = true;
			} else {
				flag = super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			return flag;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			return loadNewWindowIn(webView, view, resultMsg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			boolean flag = false;
			// result.confirm is called before the dialog is shown, so page script continues
			// without waiting for the user.
			if (message != null) {
				result.confirm();
				DialogUtil.mOnJsAlertDialog(context, message);
				flag = true;
			} else {
				flag = super.onJsAlert(view, url, message, result);
			}
			return flag;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			boolean flag = false;
			// A non-null message goes to the app's confirm dialog, which receives result to
			// resolve it.
			if (message != null) {
				DialogUtil.mOnJsConfirmDialog(context, message, result);
				flag = true;
			} else {
				flag = super.onJsAlert(view, url, message, result);
			}
			return flag;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			if (TextUtils.isEmpty(defaultValue))
				return this.handleJsPromptFallback(view, url, message,
						defaultValue, result);
			int tDotIndex = defaultValue.indexOf(":", 0);
			String data = defaultValue.substring(tDotIndex + 1);

			JSONObject jsonData = null;
			String actionId = "";

			try {
				jsonData = new JSONObject(data);
				actionId = jsonData.getString("actionId");
			} catch (JSONException e) {
				Log.e("MyCostomWebView1", "JSONException");
			}
			if (TextUtils.isEmpty(actionId) || !actionId.equals("openLink")) {
				return this.handleJsPromptFallback(view, url, message,
						defaultValue, result);
			} else {
				// jsonData is non-null here, because a non-empty actionId can only come from a
				// successful parse.
				boolean flag = handleOpenLink(jsonData).booleanValue();
				if (result != null)
					result.confirm();
				return flag;
			}

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100% the finished page's URL is recorded and the flag is set again. Only a report
			// of exactly 10% saves the view's scroll under currentUrl, which is still the URL of
			// the previous page; a load that never reports 10 saves nothing.
			if (newProgress == 100) {
				currentUrl = view.getUrl();
				view.loadUrl("javascript:window.HWSupportApp=2");
			} else if (newProgress == 10) {
				scrollY = view.getScrollY();
				scrollX = view.getScrollX();
                 //把当前的currentUrl的scrollX,scrollY存入集合中
				scrollXByUrl.put(currentUrl, scrollX);
				scrollYByUrl.put(currentUrl, scrollY);
			}

			if (progressBar == null) {
				super.onProgressChanged(view, newProgress);
				return;
			}

			// The bar is hidden at 100% and made visible again by the next report below that.
			if (newProgress == 100) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				if (View.INVISIBLE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// An empty title becomes "Tech Support" before the interceptor runs. The final title
			// is cached under the view's current URL and shown in titleView.
			if (TextUtils.isEmpty(title)) {
				title = "Tech Support";
			}

			if (titleInterceptor != null) {
				title = titleInterceptor.rewriteTitle(view, title);
			}

			String ul = view.getUrl();

			titlesByUrl.put(ul, title);
			if (titleView != null) {
				titleView.setText(title);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returns true to take over the request. The callback stays in fileCallbackArray until
			// the picker flow started by PictureUtil delivers a result.
			fileCallbackArray = filePathCallback;
			PictureUtil.showSelectPicDialog(context);
			return true;
		}
	};

	/**
	 * Always returns true. getJSONObject and getString throw rather than return null, so a missing
	 * dataOpt or url ends in the catch without loading anything.
	 */
	private Boolean handleOpenLink(JSONObject jsonData) {
		if (jsonData == null)
			return Boolean.valueOf(true);
		try {
			JSONObject dataOpt = jsonData.getJSONObject("dataOpt");
			if (dataOpt == null)
				return Boolean.valueOf(true);

			String url = dataOpt.getString("url");
			if (isInAppHost(url))
				webView.loadUrl(url);
			else {
				IknowActivity.showBrowserDialog(url, context);
			}

		} catch (JSONException e) {
		}

		return Boolean.valueOf(true);
	}

	private static final String[] IN_APP_HOSTS = { "sso.vendor.example",
			"support-s.vendor.example", "forum.vendor.example",
			"support.vendor.example", "support-trial.vendor.example",
			"f88.live800.com", "care.live800.com" };

	private static boolean isInAppHost(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null
				|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))
			return false;
		host = host.toLowerCase(Locale.ROOT);
		for (String domain : IN_APP_HOSTS) {
			if (host.equals(domain) || host.endsWith("." + domain))
				return true;
		}
		return false;
	}

	public WebChromeClient getChromeClient() {
		return chromeClient;
	}

	public void setTitleInterceptor(TitleInterceptor titleInterceptor) {
		this.titleInterceptor = titleInterceptor;
	}

	/**
	 * Lets the owner replace each received title before it is cached and displayed.
	 */
	public static abstract interface TitleInterceptor {
		public abstract String rewriteTitle(WebView view, String title);
	}
}

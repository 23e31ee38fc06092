/*
 * Base activity for screens that host a single WebView with a title bar, back and close buttons, a
 * more-options popup and a load-failure view. Subclasses set up the layout in onCreate and must
 * then call initWebView to bind views and attach their WebViewClient and a WebChromeController.
 * After that they call loadUrlWithCookies to load a page. Back and close actions walk the WebView
 * history before finishing the activity passed to initWebView. The lifecycle overrides pause,
 * resume and destroy the WebView once it has been bound.
 */
package com.huawei.support.mobile.module.enhancedWebView.baseActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.enhancedWebView.MenuActionListener;
import com.huawei.support.mobile.module.enhancedWebView.SharePopupWindow;
import com.huawei.support.mobile.module.enhancedWebView.menu.MenuItem;

public class NormalWebViewActivity1 extends FragmentActivity implements
		View.OnClickListener, MenuActionListener {

	protected TextView titleView;

	protected ImageView backButton;

	private ImageView moreButton;

	private TextView closeButton;

	protected WebView webView;

	private ProgressBar progressBar;

	protected RelativeLayout titleBar;

	protected RelativeLayout loadFailedView;

	protected Button refreshButton;

	private TextView noNetView;

	private Activity activity;

	private String locale;

	protected boolean pageLoaded = false;

	/**
	 * Forwards every title the chrome client receives to interceptTitle, so subclasses change
	 * titles by overriding that method.
	 */
	WebChromeController.TitleInterceptor titleInterceptor = new WebChromeController.TitleInterceptor() {
		@Override
		public String rewriteTitle(WebView view, String title) {
			return interceptTitle(view, title);
		}
	};

	/**
	 * Leaves the title unchanged by default; the value returned is what the title bar shows and
	 * what the controller caches for the URL.
	 */
	public String interceptTitle(WebView view, String title) {
		return title;
	}


	/**
	 * Must run after setContentView, because it looks up views in the normal_webview1 layout. With
	 * a null client or activity it returns before binding anything, so webView stays null and the
	 * lifecycle overrides skip it.
	 */
	public void initWebView(WebViewClient viewClient,String ssUrl, Activity activityIn) {

		if (viewClient == null || activityIn==null) {
			return;
		}

		this.activity = activityIn;

		titleView = (TextView) findViewById(R.id.textView_title_normal);
		backButton = (ImageView) findViewById(R.id.imageView_back_normal);

		webView = (WebView) findViewById(R.id.normal_webview);
		closeButton = (TextView) findViewById(R.id.textView_close_extralink);
		titleBar = (RelativeLayout) findViewById(R.id.linearLayout_title_normal);

		moreButton = (ImageView) findViewById(R.id.imageView_formore);
		progressBar = (ProgressBar) findViewById(R.id.web_progressBar);

		loadFailedView = (RelativeLayout) findViewById(R.id.view_loadfailed);
		refreshButton = (Button) findViewById(R.id.button_flash);
		noNetView = (TextView) findViewById(R.id.textView_nonet);

		locale = LocaleUtils.getLocaleString(this);

		// The close and refresh labels are hard-coded per language, while the load-failure text
		// comes from string resources.
		if (locale.equalsIgnoreCase("zh")) {
			closeButton.setText("关闭");
			refreshButton.setText("刷新");
			noNetView.setText(R.string.text_web_loadfailed);
		} else {
			closeButton.setText("Close");
			refreshButton.setText("Refresh");
			noNetView.setText(R.string.text_web_loadfailed_en);
		}

		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		String hashWebViewActivity = activity.toString();
		if (hashWebViewActivity != null && hashWebViewActivity.contains(".")
				&& hashWebViewActivity.contains("@")) {
			hashWebViewActivity.substring(hashWebViewActivity.lastIndexOf(".") + 1,
					hashWebViewActivity.indexOf("@"));
		}
		
		webView.setWebViewClient(viewClient);

		// Constructing the controller also applies the WebSettings to webView. The chrome client
		// it returns drives progressBar and titleView.
		WebChromeController webChromeController = new WebChromeController(
				progressBar, titleView, webView, this);
		webChromeController.setTitleInterceptor(titleInterceptor);
		WebChromeClient mWebChromeClient = webChromeController.getChromeClient();
		webView.setWebChromeClient(mWebChromeClient);

	}

	/**
	 * Has no behaviour here; subclasses react to popup menu taps. MenuAdapter casts this activity
	 * to MenuActionListener when it is created.
	 */
	@Override
	public void onMenuItemClick(MenuItem menuItem) {
	}

	/**
	 * Returns without loading if the URL is empty or initWebView has not set activity. With
	 * loadLocalCookies true, the cookie string from ConfigManager is set for loadUrl. With false,
	 * session and persistent cookies are all removed, so the page loads without them.
	 */
	public void loadUrlWithCookies(boolean loadLocalCookies, String loadUrl) {

		if (TextUtils.isEmpty(loadLocalCookies + "")
				|| TextUtils.isEmpty(loadUrl) || activity == null) {
			return;
		}

		CookieSyncManager.createInstance(this);
		CookieManager cookie = CookieManager.getInstance();
		String cs = ConfigManager.getLocalCookies();
		cookie.setAcceptCookie(true);

		if (!loadLocalCookies) {
			cookie.removeSessionCookie();
			cookie.removeAllCookie();
		} else {
			cookie.setCookie(loadUrl, cs);
		}

		webView.setEnabled(false);
		webView.loadUrl(loadUrl);
	}

	public NormalWebViewActivity1 asActivity() {
		return NormalWebViewActivity1.this;
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history and finishes the activity only when none is
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}

	public void onClick(View view) {
		if (R.id.textView_close_extralink == view.getId()) {
			activity.finish();
			return;
		} else if (R.id.imageView_back_normal == view.getId()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				activity.finish();
			}
		} else if (R.id.imageView_formore == view.getId()) {

			// A new popup is built on every tap, so toggle always shows it. The window is dimmed
			// to 0.7 alpha, and the dismiss listener restores full opacity.
			SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
			sharePopupWindow.toggle(findViewById(R.id.normal_text));

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7F;
			getWindow().setAttributes(lp);
			sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1.0F;
					getWindow().setAttributes(lp);
				}
			});

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.normal_webview1);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Passing true also clears the disk cache before the WebView is destroyed.
			webView.clearCache(true);
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null checks cover subclasses that never reached initWebView.
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

}

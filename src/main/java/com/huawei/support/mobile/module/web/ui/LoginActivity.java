/*
 * Hosts a sign-in web page in a WebView and turns custom-scheme links clicked in that page into
 * native actions. The WebViewClient splits each link at its first colon into a command and a
 * payload. It then forwards post requests to the main container's handler, saves credentials,
 * opens registration or an external link, or closes the screen. The "from" extra read in
 * bindEvents decides which result code is set on close, whether the close comes from the page's
 * back command, the back key or a close message. A static handler, reachable through
 * getLoginHandler, receives close messages and post responses, passes the responses back into the
 * page's JavaScript, and is cleared in onDestroy.
 */
package com.huawei.support.mobile.module.web.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.FileHelper;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.iknow.LoadingAnimDialog;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private WebView webview_login;
	protected static final String TAG = "LoginActivity";
	private LoadingAnimDialog loadingActivity;
	private WebIntf webIntf;
	private String from = "";
	/**
	 * Static so other screens can reach it through getLoginHandler; it is null before bindEvents
	 * runs and again after onDestroy.
	 */
	private static Handler handler;

	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * fire on a javascript onload method onload fires on the last of final
		 * page after resource have been loaded.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the loading dialog shown in onCreate once a page finishes loading.
			if (loadingActivity.isShowing()) {
				loadingActivity.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Plus signs are escaped to %2B before decoding so URLDecoder does not turn them into
			// spaces; e.g. "saveUserInfo:a+b" decodes back to "a+b" rather than "a b".
			String url1 = url.replaceAll("\\+", "%2B");
			try {
				url1 = URLDecoder.decode(url1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.v(TAG, "exception");
			}catch(IllegalArgumentException ex){
				Log.e(TAG,"转码不成功，字符串包含特殊字符。");
			}
			// The command keeps its colon, so "postReq:{...}" gives hrefStr "postReq:" and str
			// "{...}". With no colon, indexOf returns -1, so str is the whole URL and hrefStr is
			// empty, which matches no command.
			String str = url1.substring(url1.indexOf(":", 0) + 1);
			String hrefStr = url1.substring(0, url1.indexOf(":", 0) + 1).trim();
			if ("postReq:".equalsIgnoreCase(hrefStr)) {
				// postRespFlag acts as a gate: a request is forwarded only while the flag is "0"
				// and the main handler exists. Setting the flag to "1" stops later requests from
				// being forwarded while it stays "1".
				if ("0".equals(HWSupportMobileWebContainer.postRespFlag) && null!=HWSupportMobileWebContainer.getMainHandle() ) {
					HWSupportMobileWebContainer.postRespFlag = "1";// 同步
					HWSupportMobileWebContainer.setIsIknowLogin(true);// iknow/论坛登录
					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = ConstantForApp.OLDWEBVIEWGETPOSTREQ;
					HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
				}

			} else if ("saveUserAndPsd:".equalsIgnoreCase(hrefStr)) {
				webIntf.saveUserAndPsd(view);
			} else if ("saveUserInfo:".equalsIgnoreCase(hrefStr)) {
				webIntf.saveUserInfo(str);

			}else if("backinnewlogin:".equalsIgnoreCase(hrefStr)){
				if(from.equalsIgnoreCase("ExternalLinkWebViewActivity")){
					openExternalLinkWebViewActivity();
				}else if(from.equalsIgnoreCase("IknowActivity")){
					openIknowActivity();
				}else if(from.equalsIgnoreCase("SearchActivity")){
					openSearchActivity();
				}else if (from.equalsIgnoreCase("HWSupportMobileWebContainer")) {
					openHW();
				} else if (from.equalsIgnoreCase("SiteManager")) {//site login from siteManager
					openSiteManager();
				} else if (from.equalsIgnoreCase("submitPage")) {
					finish();
				} else if (from.equalsIgnoreCase("submitPageNoti")) {
					finish();
				} else { 
					finish();
				}
				
			}else if ("showRegisterPage:".equalsIgnoreCase(hrefStr)) {
				webIntf.goToRejist(str);
			}else if ("openhttplink:".equalsIgnoreCase(hrefStr)) {
				if (!NetAndLangUtil.showNoNetWorkToast(LoginActivity.this)) {
					String httpUrl = "";
					try {
						JSONObject jsonObj = new JSONObject(str);
						httpUrl = jsonObj.getString("url");
					} catch (JSONException e) {
						Log.e(TAG, "JSONException");
						return true;
					}
					Intent intent = new Intent();
					intent.setClassName(LoginActivity.this, SearchActivity1.class.getCanonicalName());
					intent.putExtra("searchUrl", httpUrl);
					startActivity(intent);
				}
			}
			// Returning true for every URL stops the WebView from navigating to any clicked link
			// itself, including links that match no command.
			return true;
		}

		// A response is built here only when the default gives none and the URL has a query, a
		// fragment or the case hasSpaceEncodingBug reports. The activity is read from the view's
		// tag keyed by the view's own id, and without that tag null is returned and the WebView
		// loads the request normally.
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			WebResourceResponse webResourceResponse = null;
			webResourceResponse = super.shouldInterceptRequest(view, url);
			if (webResourceResponse == null) {
				if (url.contains("?") || url.contains("#") || WebViewConfigurator.hasSpaceEncodingBug(url)) {
					Activity a = (Activity) view.getTag(view.getId());
					if (a != null) {
						webResourceResponse = generateWebResourceResponse(a, url);
					}
				}
			}
			return webResourceResponse;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private WebResourceResponse generateWebResourceResponse(Activity activity, String url) {
			if (url.startsWith("file:///android_asset/")) {
				InputStream is = null;
				try {
					String mime = FileHelper.getMimeType(url, activity);
					is = FileHelper.getInputStreamFromUriString(url, activity);
					// the WebView reads the stream after this returns, so it stays open here
					return new WebResourceResponse(mime, "UTF-8", is);
				} catch (IOException e) {
					Log.v(TAG, "ioexception");
					if (is != null) {
						try {
							is.close();
						} catch (IOException ex) {
							Log.v(TAG, "exception");
						}
					}
				}
			}
			return null;
		}
	};

	/**
	 * 加载资源和设置事件监听
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "HandlerLeak" })
	private void bindEvents() {
		// from stays "" when the extra is absent, which the close handler treats as a request to
		// open a route.
		Intent intent = getIntent();
		if (null != intent && intent.hasExtra("from")) {
			from = intent.getStringExtra("from");
		}

		webview_login.setWebViewClient(mWebViewClient);
		webview_login.setWebChromeClient(new WebViewConfigurator(webview_login, this).createChromeClient());
		webview_login.loadUrl(WebPaths.getInstance().getNewSignInPath());// signIn

		// Created in bindEvents, which runs from onCreate, so the handler runs on the UI thread
		// that the loadUrl calls below need.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// On close, the result code follows the caller. For "ar" it returns RESULT_OK with
				// result 1, and an empty from opens the route in the launching intent or, failing
				// that, the product list. The activity finishes in every case.
				if (ConstantForApp.LOGINCLASED == msg.what) {
					Intent intent = new Intent();
					intent.putExtra("loginColse", "true");
					if (from.equalsIgnoreCase("IknowActivity")) {
						setResult(ConstantForApp.IKNOWLOGINRESULTCODE, intent);
					} else if (from.equalsIgnoreCase("ExternalLinkWebViewActivity")) {
						setResult(ConstantForApp.EXTRALINKLOGINRESULTCODE, intent);
					} else if (from.equalsIgnoreCase("HWSupportMobileWebContainer")) {
						setResult(ConstantForApp.HWLOGINRESULTCODE, intent);
					} else if(from.equalsIgnoreCase("SearchActivity")){
						setResult(ConstantForApp.SEARCHLOGINRESULTCODE, intent);
					} else if (from.equalsIgnoreCase("SiteManager")) {
						setResult(ConstantForApp.SITEFORLOGINRESULTCODE, intent);
					} else if (from.equalsIgnoreCase("submitPage")) {
						setResult(ConstantForApp.SITESUBMITPAGELOGINRESULTCODE, intent);
					} else if (from.equalsIgnoreCase("submitPageNoti")) {
						setResult(ConstantForApp.SITENOTIMSGLOGINRESULTCODE, intent);
					}else if("ar".equalsIgnoreCase(from)){
						intent.putExtra("result", 1);
						setResult(RESULT_OK, intent);
					}else if(TextUtils.isEmpty(from)){
						RouteCenter.RouteInfo routeInfo = RouteCenter.createRouteInfoFromIntent(getIntent());
						if (null != routeInfo) {
							RouteCenter.getInstance().openRouterUrl(LoginActivity.this,routeInfo);
						} else {
							RouteCenter.getInstance().openRouterUrl(LoginActivity.this, "hwapp://huawei.hedex.mobile/myproductlist");
						}
						
					}
					finish();
				} else if (1134 == msg.what) {
					String isAutoSignInFlag=SharedPreUtil.getInstance().getString("isAutoSignInFlag", "isAutoSignInFlag", "false");
					if("true".equals(isAutoSignInFlag)){
						webview_login.loadUrl("javascript:HW.NativeJs.postResp2('" + JsonParser.string2Json(msg.obj.toString()) + "')");
					}else{
						webview_login.loadUrl("javascript:HW.NativeJs.postResp('" + JsonParser.string2Json(msg.obj.toString()) + "')");
					}
				}
			}
		};
		// Marks the login screen as open in shared preferences; the close helpers below set the
		// flag back to true.
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed",false);

	}

	/**
	 * 获取handler
	 */
	public static Handler getLoginHandler() {
		return handler;
	}
	
	
	/**
	 * Despite the open* names, these helpers start nothing. Each records in shared preferences
	 * that the screen was closed, sets the caller's result code with loginColse "false" and
	 * finishes.
	 */
	private void openExternalLinkWebViewActivity(){
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed",true);
		Intent intent = new Intent();
		intent.putExtra("loginColse", "false");
		setResult(ConstantForApp.EXTRALINKLOGINRESULTCODE, intent);
		finish();
	}
	
	private void openHW(){
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed",true);
		Intent intent = new Intent();
		intent.putExtra("loginColse", "false");
		setResult(ConstantForApp.HWLOGINRESULTCODE, intent);
		finish();
	}
	
	private void openIknowActivity(){
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed",true);
		Intent intent = new Intent();
		intent.putExtra("loginColse", "false");
		setResult(ConstantForApp.IKNOWLOGINRESULTCODE, intent);
		finish();
	}
	
	private void openSearchActivity(){
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed",true);
		Intent intent = new Intent();
		intent.putExtra("loginColse", "false");
		setResult(ConstantForApp.SEARCHLOGINRESULTCODE, intent);
		finish();
	}
	
	/**
	 * Unlike the other helpers, this one sets no result, so the caller gets RESULT_CANCELED unless
	 * a result was set earlier.
	 */
	private void openSiteManager() {
		SharedPreUtil.getInstance().addOrModifyBoolean("local_shared_file", "isLoginActivityClosed", true);
		finish();
	}


	@Override
	public void onBackPressed() {
		// Back first walks back through the WebView history. Only on the first page does it close,
		// using the same caller mapping as the backinnewlogin command.
		if (webview_login.canGoBack()) {
			webview_login.goBack();
		} else if("IknowActivity".equalsIgnoreCase(from)){
			openIknowActivity();
		}else if("ExternalLinkWebViewActivity".equalsIgnoreCase(from)){
			openExternalLinkWebViewActivity();
		}else if("SearchActivity".equalsIgnoreCase(from)){
			openSearchActivity();
		}else if (from.equalsIgnoreCase("HWSupportMobileWebContainer")) {
			openHW();
		} else if (from.equalsIgnoreCase("SiteManager")) {//site login from siteManager
			openSiteManager();
		} else if (from.equalsIgnoreCase("submitPage")) {
			finish();
		} else if (from.equalsIgnoreCase("submitPageNoti")) {
			finish();
		} else { 
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[onCreate]");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		// Shown until onPageFinished closes it; touching outside the dialog does not dismiss it.
		loadingActivity = new LoadingAnimDialog(this, TAG);
		loadingActivity.setCanceledOnTouchOutside(false);
		loadingActivity.show();

		webview_login = (WebView) findViewById(R.id.webview_login);
		webIntf = new WebIntf(LoginActivity.this);
		// Must run after webview_login and webIntf are assigned, because the client and the
		// handler it installs use both.
		bindEvents();
	}

	@Override
	public void onDestroy() {
		HWSupportMobileWebContainer.setIsIknowLogin(false);
		HWSupportMobileWebContainer.setIsBoardSearchOpenScan(false);
		// Clearing the static handler stops other screens from posting to a destroyed activity and
		// drops the handler's reference to it.
		handler = null;
		if (loadingActivity!=null&&loadingActivity.isShowing()) {
			loadingActivity.cancel();
		}

		super.onDestroy();
	}

}

/*
 * Hosts one WebView under a title bar with a close control and a back arrow, set up in two steps:
 * onCreate only inflates the normal_webview layout without a window title, and a caller must then
 * call initView before setCookie, onBackPressed or onClick, because those use the webView field
 * that initView assigns. setCookie either applies the locally stored cookies to the URL or wipes
 * every cookie, then loads the page. A lazily built loading dialog is shown and hidden through
 * showDialog and dismissDialog. The back key and the back arrow both step back through the WebView
 * history before finishing the activity.
 */
package com.huawei.support.mobile.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.module.iknow.LoadingAnimDialog;
import com.huawei.support.mobile.module.web.dao.CostomWebView;

public class NormalWebViewActivity extends FragmentActivity implements View.OnClickListener {
	
	protected WebView webView;
	/**
	 * Activity that the dialog is attached to and that the close paths finish; it starts as this,
	 * and initView replaces it with the caller's activity.
	 */
	private Activity activity;
	private LoadingAnimDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.normal_webview);		
	}	
	
	public NormalWebViewActivity superObject(){
		return this;
	}
	
	/**
	 * 初始化标题栏和webView：标题、返回/关闭按钮、webView配置及client
	 */
	public void initView(WebViewClient viewClient, String title, Activity activityIn){
		activity = activityIn;
		((TextView) findViewById(R.id.textView_title_normal)).setText(title);
		findViewById(R.id.textView_close_extralink).setOnClickListener(this);
		findViewById(R.id.imageView_back_normal).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.normal_webview);
		webView.setWebChromeClient(new CostomWebView(webView, activityIn).getWebChromeClient());
		// client的shouldInterceptRequest按webView自身id从tag取activity
		webView.setTag(webView.getId(), activityIn);
		webView.setWebViewClient(viewClient);
	}
	
	/**
	 * 登录时带上本地cookie，否则清除cookie，然后加载url
	 */
	public void setCookie(boolean isLogined, String url){
		// Nothing is loaded when url is null or when initView has not yet set webView.
		if(null == url || null == webView){
			return;
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookie = CookieManager.getInstance();
		cookie.setAcceptCookie(true);
		// When logged in, the stored cookie string is set for this url; otherwise both session and
		// persistent cookies are removed, so the page loads with no session.
		if(isLogined){
			cookie.setCookie(url, ConfigManager.getLocalCookies());
		} else {
			cookie.removeSessionCookie();
			cookie.removeAllCookie();
		}
		webView.setEnabled(false);
		webView.loadUrl(url);
	}
	
	public void showDialog(){
		// The dialog is built on the first call and then reused; it is shown only while the
		// activity is not finishing and the dialog is not already up, so repeated calls don't
		// stack dialogs.
		if(dialog == null){
			dialog = new LoadingAnimDialog(activity, "NormalWebViewActivity");
		}
		if(!activity.isFinishing() && !dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The page history is used first; the dialog is closed and the activity finished only when
		// there is no earlier page.
		if (webView.canGoBack()){
			webView.goBack();
		} else {
			dismissDialog();
			activity.finish();
		}
	}
	@Override
	public void onClick(View v) {
		// The close control always finishes; the back arrow follows the same history-first rule as
		// the back key.
		if(R.id.textView_close_extralink == v.getId()) {
			dismissDialog();
			activity.finish();
		} else if(R.id.imageView_back_normal == v.getId()) {
			if (webView.canGoBack()){
				webView.goBack();
			} else {
				dismissDialog();
				activity.finish();
			}
		}
	}
	
    @Override
  	protected void onDestroy() {
    	// The cache, disk files included, is cleared and the WebView destroyed before
    	// super.onDestroy, and a dialog still on screen is cancelled so it does not outlive the
    	// activity.
    	if(null != webView){
    		webView.clearCache(true);
    		webView.destroy();
    	}
  		
  		if(null != dialog && dialog.isShowing()){
  			dialog.cancel();
  		}
  		
  		super.onDestroy();
  	}
}

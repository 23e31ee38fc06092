package com.huawei.support.mobile.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.iknow.LoadingAnimDialog;

/**
 * Back navigation walks web history before closing; subclasses must set webView before back
 * handling runs.
 */
public class NormalWebViewActivity extends FragmentActivity implements View.OnClickListener {
	
	protected WebView webView;
	private Activity activity;
	private LoadingAnimDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.normal_webview);		
	}	
	
	public void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()){
			webView.goBack();
		} else {
			dismissDialog();
			activity.finish();
		}
	}
	@Override
	public void onClick(View v) {
		if(R.id.textView_close_extralink == v.getId()) {
			dismissDialog();
			activity.finish();
		} else if(R.id.imageView_back_normal == v.getId()) {
			// The on-screen back arrow follows the same rule as the hardware back key.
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
    	// Cache is cleared and the view destroyed before super.onDestroy releases the activity.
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

/*
 * Builds and shows a full-screen privacy-statement dialog whose texts, button labels and embedded
 * HTML page follow the device locale, and records the user's answer in the "dataStatistics"
 * preferences. The agree and disagree buttons write "userAgreement" and "isAllow". The notice icon
 * toggles "isChanged", which agree then turns into "noPromptForUser". The WebViewClient and the
 * back-key listener share the "isForUserAgreementPage" preference and the isChormeDialogShowing
 * field. Link clicks set them and page loads show or hide the buttons. Back then restores the
 * buttons, swallows one press after the browser dialog, or reloads the local statement page.
 */
package com.huawei.support.mobile.module.dataStatistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.iknow.IknowActivity;
import com.huawei.support.mobile.module.web.dao.CostomWebView;

public class PravacyStatement {




	/**
	 * Set when the matching external privacy link is handed to the browser dialog, so that the
	 * next back press on a non-statement page only clears it instead of reloading the statement
	 * page.
	 */
	boolean isChormeDialogShowing = false;
	/**
	 * Returns null for a null activity; otherwise the returned dialog is already showing, because
	 * show() runs before the layout is installed and the listeners are attached.
	 */
	public  Dialog getPravacyStatement (final Activity activity) {
		if(activity == null) {
			return null;
		}
		final Dialog dialog = new Dialog(activity,R.style.Dialog_FS);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.privacy_box);
		final SharedPreferences spDataStatistics = activity.getSharedPreferences("dataStatistics",Context.MODE_PRIVATE);
	      TextView mNoPromptForUser_tv = (TextView) window.findViewById(R.id.useragree_notic_string);
	      final LinearLayout mll_twoButton = (LinearLayout) window.findViewById(R.id.useragree_twoButton);
	      final RelativeLayout mRl_nonotic= (RelativeLayout)window.findViewById(R.id.rl_nonotic);
	      final WebView mPrivacyWebview = (WebView)window.findViewById(R.id.userAgreeContent);
	      final ImageView notic_icon = (ImageView) window.findViewById(R.id.notic_icon);
	     
	       final Button sureButton = (Button) window.findViewById(R.id.useragree_sure_button);
	       final Button canlButton = (Button) window.findViewById(R.id.useragree_cancle_button);

		// Only a locale string equal to "zh" selects the Chinese strings and privacyI.html; every
		// other value gets the English strings and privacyI_en.html.
		if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
			mNoPromptForUser_tv.setText(activity.getString(R.string.notic_text));
			sureButton.setText(activity.getString(R.string.button_privacy_agree));
			canlButton.setText(activity.getString(R.string.button_privacy_disagree));
			mPrivacyWebview.loadUrl("file:///android_asset/publiv_ver1.0.1.0/page/privacyI.html");
		} else {
			mNoPromptForUser_tv.setText(activity.getString(R.string.notic_text_en));
			sureButton.setText(activity.getString(R.string.button_privacy_agree_en));
			canlButton.setText(activity.getString(R.string.button_privacy_disagree_en));
			mPrivacyWebview.loadUrl("file:///android_asset/publiv_ver1.0.1.0/page/privacyI_en.html");
	   }
	    canlButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 在不同意按钮下记录用户未同意此信息
				spDataStatistics.edit().putBoolean("userAgreement", false).commit();
				// Refusal stores false under the boolean "userAgreement" and the string "false"
				// under "isAllow", then closes the dialog without touching "noPromptForUser" or
				// "disAgreeTime".
				spDataStatistics.edit().putString("isAllow", "false").commit();
				dialog.dismiss();
			}
		});
	    sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//在同意按钮下记录用户同意此信息
				spDataStatistics.edit().putBoolean("userAgreement", true).commit();
				spDataStatistics.edit().putString("isAllow", "true").commit();
				// "isChanged" is the notice-icon toggle. If the icon was never tapped it reads
				// false, so "noPromptForUser" becomes true; after one tap it reads true, so
				// "noPromptForUser" becomes false.
				boolean mIsChanged = spDataStatistics.getBoolean("isChanged", false);
				// Agreeing resets the "disAgreeTime" that the third-service dialog stamps with the
				// current time when it is refused.
				SharedPreUtil.getInstance().addOrModifyLong("local_shared_file","disAgreeTime",0L);
				if(mIsChanged) {
					spDataStatistics.edit().putBoolean("noPromptForUser", false).commit();
				} else
				{
				spDataStatistics.edit().putBoolean("noPromptForUser", true).commit();
				}

				dialog.dismiss();
			}
		});
		notic_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进行不再提醒USER修改
				boolean  isChanged = spDataStatistics.getBoolean("isChanged", false);
				
				// The icon's selected state is set to the opposite of the stored value and the
				// stored value is then flipped, so the icon and "isChanged" stay in step across
				// repeated taps.
				if(v == notic_icon) {
					if(isChanged) {
						notic_icon.setSelected(false);
						
					} else  {
						notic_icon.setSelected(true);
					}
					spDataStatistics.edit().putBoolean("isChanged", !isChanged).commit();
				}
			}
		});
	
		
		
		WebViewClient mWebViewClient = new WebViewClient() {
			  // Every URL is handled here and true is returned, so the WebView never navigates on
			  // its own. The two local statement pages reload in place and mark the statement page
			  // as current. The external privacy link opens the browser dialog, "mailto:" links
			  // are dropped, and anything else loads in the WebView and clears the flag.
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
				  if(url.equalsIgnoreCase("file:///android_asset/publiv_ver1.0.1.0/page/privacyI.html") || url.equalsIgnoreCase("file:///android_asset/publiv_ver1.0.1.0/page/privacyI_en.html")) {
						 mPrivacyWebview.loadUrl(url);
						 spDataStatistics.edit().putBoolean("isForUserAgreementPage", true).commit();
					 } else if(url.contains("http://www.talkingdata.com/privacy.jsp?")) {
						 IknowActivity.showBrowserDialog(url, activity);
						 isChormeDialogShowing = true;
					 } else if(url.startsWith("mailto:")) {}
					  else {
						spDataStatistics.edit().putBoolean("isForUserAgreementPage", false).commit();
						mPrivacyWebview.loadUrl(url);	
					}
			     
			        return true;
			    }
			
			// The buttons and the notice row are visible only while one of the two local statement
			// pages is shown, so agreeing is impossible from a linked page.
			public void onPageFinished(WebView view, String url) {
				
				//如果当前页面不是第一个加载页则不显示按钮
				 if(url.equalsIgnoreCase("file:///android_asset/publiv_ver1.0.1.0/page/privacyI.html") ||url.equalsIgnoreCase("file:///android_asset/publiv_ver1.0.1.0/page/privacyI_en.html") ) {
					 mll_twoButton.setVisibility(View.VISIBLE);
					mRl_nonotic.setVisibility(View.VISIBLE);
				 } else {
						mll_twoButton.setVisibility(View.GONE);
						mRl_nonotic.setVisibility(View.GONE);
				 }
				 super.onPageFinished(view, url);
			
			
			}
		};
		
	     
		
	     
		
		
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			
			
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back event is acted on (repeat count 0), and true is returned for
				// every key, so this listener never lets a key close the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					// 监听到返回按钮点击事件
				boolean isForUserAgreementPage = spDataStatistics.getBoolean("isForUserAgreementPage", true);
				// The flag defaults to true when it was never written, so a back press before any
				// link click only re-shows the buttons.
				if(isForUserAgreementPage == true) {
						mll_twoButton.setVisibility(View.VISIBLE);
						mRl_nonotic.setVisibility(View.VISIBLE);
					} else {
						// 如果是温和提示退出，不做任何处理 
						if(isChormeDialogShowing) {
							// The first back press after the browser dialog only clears the field;
							// a later press reloads the locale's statement page and shows the
							// buttons again.
							isChormeDialogShowing = false;
						} else {
							if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
								mPrivacyWebview.loadUrl("file:///android_asset/publiv_ver1.0.1.0/page/privacyI.html");
							} else {
								mPrivacyWebview.loadUrl("file:///android_asset/publiv_ver1.0.1.0/page/privacyI_en.html");
					       }
							mll_twoButton.setVisibility(View.VISIBLE);
							mRl_nonotic.setVisibility(View.VISIBLE);
						}
					}
				}
				return true;
			}
		};
		
		dialog.setOnKeyListener(keylistener);
		mPrivacyWebview.setWebViewClient(mWebViewClient);
		mPrivacyWebview.setWebChromeClient(new CostomWebView(mPrivacyWebview, activity).getWebChromeClient());
		
		
		
		
		return dialog;
	}
}

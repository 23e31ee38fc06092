package com.huawei.support.mobile.module.web.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hedex.mobile.common.utility.FileHelper;
import com.huawei.support.mobile.baseactivity.NormalWebViewActivity;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.web.dao.CostomWebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 外链webView界面
 */
public class ExternalLinkWebViewActivity extends NormalWebViewActivity
{
    
    /** 标签名称 */
    private static final String TAG = "ExternalLinkWebViewActivity";
    
    /** 页面链接 */
    private String mUrl;
    
    /** 页面标题 */
    private String mTitle;
    
    /** 是否登录标志位,true表示真实登录，false表示匿名访问 */
    private boolean isLogined = false;
    
    /**
     * Filled from superObject() in onCreate and used by the client to show and dismiss the loading
     * dialog; until then it is null, which the callbacks check for.
     */
    private NormalWebViewActivity normalWebViewActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent, mUrl and mTitle stay null and are passed on to initView and setCookie
        // as null.
        if(intent != null)
        {
            mUrl = intent.getStringExtra("exterUrl");
            mTitle = intent.getStringExtra("exterTitle");
        }
        // Only the stored value "1" counts as a real login; any other value, including the default
        // "0" when nothing is stored, means anonymous access.
        String isLogin =
                SharedPreUtil.getInstance().getString("realLoginInFlag", "realLoginInFlag", "0");
        if("1".equals(isLogin))
        {
            isLogined = true;
        }
        normalWebViewActivity = super.superObject();
        // mWebViewClient is a field initialised when the activity object is built, so it already
        // exists by the time onCreate hands it over here.
        super.initView(mWebViewClient, mTitle, this);
        //WebView加载链接前先设置cookie
        super.setCookie(isLogined,mUrl);
    }
    
    /**
     * 自定义webViewClient类
     */
    private WebViewClient mWebViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false makes the WebView load every navigated URL itself instead of handing
            // it to another app.
            return false;
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            if(normalWebViewActivity != null)
            {
                normalWebViewActivity.dismissDialog();
            }
            // The view is re-enabled only once loading finishes, whether or not the dialog
            // reference was available.
            webView.setEnabled(true);
            super.onPageFinished(view, url);
            
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.v("WebViewClient", "onPageStarted");
            if(normalWebViewActivity != null)
            {
                normalWebViewActivity.showDialog();
            }
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // The default answer is taken first, and the asset handling below runs only when that
            // answer is null and the URL has a "?" or "#", or passes the encoded-space test.
            WebResourceResponse ret = super.shouldInterceptRequest(view, url);
            
            //针对有可能导致丢包的URL进行特殊处理
            if(ret == null
                    && (url.contains("?") || url.contains("#") || CostomWebView.needsIceCreamSpaceInAssetUrlFix(url)))
            {
                //先通过TAG尝试获取activity
                if(view.getTag(view.getId()) != null)
                {
                    // The activity is read from the view's tag stored under its own id; if no such
                    // tag is set, ret stays null and the WebView loads the URL normally.
                    Activity activity = (Activity)view.getTag(view.getId());
                    ret = generateWebResourceResponse(activity, url);
                }
            }
            
            return ret;
        }
        
        /** 创建WebResourceResponse <br>
         * 
         * @param url url
         * @param activity activity
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private WebResourceResponse generateWebResourceResponse(Activity activity, String url)
        {
            Log.v("WebViewClient", "generateWebResourceResponse");
            WebResourceResponse response = null;
            if(url.startsWith("file:///android_asset/"))
            {
                // The MIME type comes from FileHelper, while the encoding is always given as UTF-8
                // whatever the file holds.
                String mimeType = FileHelper.getMimeType(url, activity);
                InputStream in = null;
                try
                {
                    in = FileHelper.getInputStreamFromUriString(url, activity);
                    response = new WebResourceResponse(mimeType, "UTF-8", in);
                }
                catch(IOException e)
                {
                    // On an IOException, response stays null, so the finally block closes any
                    // opened stream and null is returned.
                    Log.v(TAG, "ioexception");
                }
                finally
                {
                    //成功时流由WebView读取，只在失败时关闭
                    if(response == null && in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch(IOException e)
                        {
                            Log.v(TAG, "exception");
                        }
                    }
                }
            }
            
            // A null result tells the WebView to fetch the URL itself.
            return response;
        }
    };
}

/*
 * A WebViewClient that hands URL navigation to the NativeJSController and serves some
 * android_asset requests itself. shouldInterceptRequest builds a response from an asset stream
 * when the superclass returns none and the URI has a fragment, a query or, on API 14 and 15, an
 * encoded space. It uses the Activity stored as the WebView's tag under the view's own id. Each
 * stream opened this way is kept in a list until closeInputStream closes all of them and clears
 * the list.
 */
package com.huawei.hedex.mobile.common.component.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * WebViewClient Extension
 * 
 */
public class WebViewClientExt extends WebViewClient
{
    // ------------------------------------------------------ Constants
    /** Debug tag **/
    protected static final String TAG = WebViewClientExt.class.getSimpleName();

    // ------------------------------------------------------ Privates
    /** Open Streams **/
    private List<InputStream> openStreams = new ArrayList<InputStream>();

    /** jsController **/
    private NativeJSController jsController = null;

    // ------------------------------------------------ Constructor & Init
    /**
     * Default constructor
     * @param jsController the JavaScript native controller
     */
    public WebViewClientExt(NativeJSController jsController)
    {
        this.jsController = jsController;
    }

    // -------------------------------------------------------- Utilities
    /**
     * Generate response
     * @param callback callback
     * @param uri uri
     * @return responseInfo
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private WebResourceResponse generateAssetResponse(Activity callback, String uri)
    {
        WebResourceResponse responseInfo = null;

        // Only android_asset URIs are served; any other URI returns null and the WebView loads it
        // itself.
        if (uri.startsWith("file:///android_asset/"))
        {
            String mimeType = FileHelper.getMimeType(uri, callback);
            InputStream is = null;
            try
            {
                is = FileHelper.getInputStreamFromUriString(uri, callback);
                responseInfo = new WebResourceResponse(mimeType, "UTF-8", is);
                // The stream stays open for the WebView to read and is closed later by
                // closeInputStream.
                this.openStreams.add(is);
            }
            catch (IOException e)
            {
                Debug.e(TAG, e);
            }
        }
        else
        {
            Debug.d(TAG, "2generateWebResourceResponse>>");
        }
        return responseInfo;
    }

    /**
     * Check whether it needs fix spaces.
     * @param uri uri
     * @return the result
     */
    private static boolean shouldFixSpaces(String uri)
    {
        // Only URIs containing "%20" qualify, and only on ICE_CREAM_SANDWICH and
        // ICE_CREAM_SANDWICH_MR1.
        if (!uri.contains("%20"))
        {
            return false;
        }
        switch (Build.VERSION.SDK_INT)
        {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                return true;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                return true;
            default:
                return false;
        }
    }

    /**
     * ClosedInputStream.
     */
    public void closeInputStream()
    {
        if ((this.openStreams == null) || this.openStreams.isEmpty())
        {
            return;
        }
        for (InputStream is : this.openStreams)
        {
            try
            {
                // A failed close is logged and the loop moves on to the remaining streams.
                is.close();
            }
            catch (IOException e)
            {
                Debug.e(TAG, e);
            }
        }
        // Clearing the list after closing drops the references, so a second call does nothing.
        this.openStreams.clear();

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String uri)
    {
        WebResourceResponse info = super.shouldInterceptRequest(view, uri);
        // The tag must be stored under the view's own id, as WebViewUtil.initWebView does, and
        // must be an Activity, because it is cast without a type check.
        if ((info == null)
                && ((uri.contains("#")) || (uri.contains("?")) || (shouldFixSpaces(uri)))
                && (view.getTag(view.getId()) != null))
        {
            Activity callback = (Activity)view.getTag(view.getId());
            info = generateAssetResponse(callback, uri);
        }
        return info;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The result of this first superclass call is discarded.
        super.shouldOverrideUrlLoading(view, url);
        boolean superHandle = true;
        
        // true from the controller means no handler took the URL.
        superHandle = jsController.shouldOverrideUrlLoadingHandle(url);

        if (superHandle)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // superHandle is false here, so true is returned and the WebView does not load the URL.
        return !superHandle;
    }
}

/*
 * An abstract WebView that installs its own page and chrome clients and forwards their events to
 * hook methods; subclasses must supply url overriding, prompt handling and the alert and confirm
 * dialogs. A WebHandler is given a small substitute object for loading urls, toggling long-click,
 * reading settings and clearing dialog state. Alert and confirm dialogs are tracked in static
 * fields shared by every instance, so a new dialog, a pause or a destroy in any view cancels the
 * one already open. Only the constructor taking a callback sets the context, the handler and the
 * callback and installs the clients.
 */
package com.huawei.hedex.mobile.localpagewebview.webpage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hedex.mobile.common.component.webview.WebViewUtil;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;
import com.huawei.hedex.mobile.localpagewebview.controller.WebPluginController;

/**
 * Base webview class
 */

public abstract class BasePageWebView extends WebView {

    /**
     * Result of the alert or confirm dialog now showing, shared across all instances so at most
     * one is pending app-wide.
     */
    private static JsResult mPendingJsResult;

    /**
     * Dialog returned by the subclass for mPendingJsResult; it may be null, which cancelJsDialog
     * tolerates.
     */
    private static Dialog mJsDialog;

    protected Context mContext;

    protected WebHandler mWebHandler;

    protected WebHandler.IPageEventCallback mIPageEventCallback;

    // Ensures the page event callback and plugin injection run only for the first finished load
    private boolean mPageFinishNotified = false;

    /**
     * Cancels the result first so the page's blocked alert or confirm call returns, then dismisses
     * the dialog; both fields are cleared, so calling this again does nothing.
     */
    private static void cancelJsDialog() {
        if (mPendingJsResult != null) {
            mPendingJsResult.cancel();
        }
        if (mJsDialog != null && mJsDialog.isShowing()) {
            mJsDialog.dismiss();
        }
        mPendingJsResult = null;
        mJsDialog = null;
    }

    public BasePageWebView(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public BasePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BasePageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public BasePageWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param iPageEventCallback
     */
    public BasePageWebView(Context context, WebHandler.IPageEventCallback iPageEventCallback) {
        super(context);
        this.mContext = context;
        WebSettings settings = this.getSettings();
        WebViewUtil.initSettings(settings);
        // The client fields are instance initializers, which run after super() and before this
        // body, so they are already non-null here.
        WebViewUtil.initWebView(this, webViewClient, webChromeClient, this);
        mWebHandler = new WebHandler(createWebViewSubstitute(this), iPageEventCallback);
        this.mIPageEventCallback = iPageEventCallback;
    }

    /**
     * resetJsResult clears the static dialog state, so it affects dialogs opened by any instance,
     * not only this one.
     */
    private WebHandler.WebViewSubstitute createWebViewSubstitute(final WebView webView) {
        return new WebHandler.WebViewSubstitute() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void resetJsResult() {
                BasePageWebView.cancelJsDialog();
            }

            @Override
            public void setIsCanLongClick(boolean isCanLongClick) {
                webView.setLongClickable(isCanLongClick);
            }

            @Override
            public WebSettings getWebSetting() {
                return webView.getSettings();
            }

            @Override
            public String getUrl() {
                return webView.getUrl();
            }
        };
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStartedImpl(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageFinishedImpl(view, url);
            super.onPageFinished(view, url);
            // The flag is per instance, so later loads in the same view still run the subclass
            // hook and request focus but never notify the callback or inject plugins again.
            if (!mPageFinishNotified) {
                mIPageEventCallback.onPageFinish(view, url);
                WebPluginController.getInstance(mContext).injectToWebview(view);
                mPageFinishNotified = true;
            }
            BasePageWebView.this.requestFocus();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the url itself.
            return shouldOverrideUrlLoadingImpl(view, url);
        }
    };

    protected void onPageStartedImpl(WebView view, String url, Bitmap favicon) {}

    protected void onPageFinishedImpl(WebView view, String url) {}

    protected abstract boolean shouldOverrideUrlLoadingImpl(WebView view, String url);

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            onConsoleMessageImpl(consoleMessage);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The base class is not called; progress goes only to the subclass hook.
            onProgressChangedImpl(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returns true but never sends resultMsg, so a page's request for a new window opens
            // nothing.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // When the subclass handles the prompt, it takes over answering the JsPromptResult and
            // the default prompt is skipped.
            if (onJsPromptImpl(view, url, message, defaultValue, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            super.onJsAlert(view, url, message, result);
            // Any earlier dialog is cancelled before the new one is stored, keeping a single
            // pending result; returning true tells the WebView the app will answer it.
            BasePageWebView.cancelJsDialog();
            BasePageWebView.mJsDialog = showJsAlertDialog(url, message, result);
            BasePageWebView.mPendingJsResult = result;
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            super.onJsConfirm(view, url, message, result);
            // Same sequence as onJsAlert; the subclass dialog must confirm or cancel the result.
            BasePageWebView.cancelJsDialog();
            BasePageWebView.mJsDialog = showJsConfirmtDialog(url, message, result);
            BasePageWebView.mPendingJsResult = result;
            return true;
        }
    };

    protected void onConsoleMessageImpl(ConsoleMessage consoleMessage) {}

    protected void onProgressChangedImpl(WebView view, int newProgress) {}

    protected abstract boolean onJsPromptImpl(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result);

    /**
     * Show alert dialog
     * 
     * @param url
     * @param message
     * @param result
     * @return Dialog
     */
    protected abstract Dialog showJsAlertDialog(String url, String message, JsResult result);

    /**
     * Show confirm dialog
     * 
     * @param url
     * @param message
     * @param result
     * @return Dialog
     */
    protected abstract Dialog showJsConfirmtDialog(String url, String message, JsResult result);

    /**
     * When the page is paused
     */
    public void onJSPause() {
        // The page script is told first; the open dialog is then cancelled even if another
        // instance showed it.
        this.loadUrl("javascript:HW.Tools.onPagePause();");
        BasePageWebView.cancelJsDialog();
    }

    /**
     * When the page is resumed
     */
    public void onJSResume() {
        this.loadUrl("javascript:HW.Tools.onPageResume();");
    }

    /**
     * Destruction call
     */
    @Override
    public void destroy() {
        // The dialog is cancelled and the handler released before the WebView is torn down;
        // nulling the handler means a second destroy skips release.
        BasePageWebView.cancelJsDialog();
        if (mWebHandler != null) {
            mWebHandler.release();
        }
        mWebHandler = null;
        super.destroy();
    }
}

/*
 * A WebChromeClient that gives the NativeJSController first claim on every JavaScript prompt and
 * otherwise keeps the platform's default prompt behaviour; its other overrides only delegate to
 * the superclass.
 */
package com.huawei.hedex.mobile.common.component.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * WebChromeClient Extend Implement.
 * 
 */
public class WebChromeClientExt extends WebChromeClient
{
    // ----------------------------------------------------------- Constants
    /** Debug */
    protected static final String TAG = WebChromeClientExt.class.getSimpleName();

    // ----------------------------------------------------- Private Members
    /** jsController */
    private NativeJSController jsController = null;

    // ---------------------------------------------- Constructor & Init
    /**
     * Constructor.
     * @param jsController jsController
     */
    public WebChromeClientExt(NativeJSController jsController)
    {
        // The controller must not be null, because onJsPrompt calls it without a check.
        this.jsController = jsController;
    }

    // ----------------------------------------------------------- Utilities
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // Dispatch handler deal with jsPrompt cases
        boolean reval = false;
        // A true return tells the WebView that the prompt was already answered through result, so
        // no prompt dialog is shown.
        if (this.jsController.onJsPromptHandle(defaultValue, result))
        {
            reval = true;
        }
        else
        {
            // if the jsPrompt message does not handle, then call
            // super.onJsPrompt
            reval = super.onJsPrompt(view, url, message, defaultValue, result);
            Debug.d(TAG, "onJsPrompt reval" + reval);
        }

        return reval;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
    }
}

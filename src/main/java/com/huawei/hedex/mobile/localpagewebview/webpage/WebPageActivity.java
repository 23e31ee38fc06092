package com.huawei.hedex.mobile.localpagewebview.webpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;
import com.huawei.support.mobile.jsupdate.WebPaths;

/**
 * Route "WebPageActivity": shows one page, the URL in extra "openLocalPageUrl" (a product's page) or
 * "docUrl" (a document). Like the other page activities it takes the URL encoded once; a page name
 * without a scheme is one of the local web pages.
 */
public class WebPageActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUrl = getIntent().getStringExtra(CONSTANT_URL);
        if (StringUtils.isBlank(currentUrl)) {
            currentUrl = getIntent().getStringExtra("docUrl");
        }
        String url = StringUtils.urlDecode(currentUrl);
        if (!StringUtils.isBlank(url) && !url.contains(":")) {
            url = WebPaths.getInstance().getRootDir() + url;
        }
        generalWebView(url, false, 0);
    }

    @Override
    protected BasePageWebView getNewPageWebView(Context context, WebHandler.IPageEventCallback callback) {
        return new PageWebView(context, callback);
    }

    /**
     * A page with the WebView's own handling of links, prompts and dialogs.
     */
    private static class PageWebView extends BasePageWebView {

        PageWebView(Context context, WebHandler.IPageEventCallback callback) {
            super(context, callback);
        }

        @Override
        protected boolean shouldOverrideUrlLoadingImpl(WebView view, String url) {
            return false;
        }

        @Override
        protected boolean onJsPromptImpl(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            return false;
        }

        @Override
        protected Dialog showJsAlertDialog(String url, String message, JsResult result) {
            return null;
        }

        @Override
        protected Dialog showJsConfirmtDialog(String url, String message, JsResult result) {
            return null;
        }
    }
}

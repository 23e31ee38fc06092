/*
 * Hosts AR pages in a web view and routes their calls to native code. The constructor builds an
 * ArJsBridge and a NativeJSController, then registers two prompt actions on the controller. Each
 * JavaScript prompt goes to the controller, which answers "initInfo:" with ArInitInfo data and
 * hands "nativeCall:" payloads to the bridge with the page callback kept from construction. URL
 * loads are decoded, split at the first colon, and passed to the bridge's handleToastMessage,
 * whose result is returned for the load.
 */
package com.huawei.hedexmobile.ar.webView;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.huawei.hedex.mobile.common.component.webview.CallHandler;
import com.huawei.hedex.mobile.common.component.webview.NativeJSController;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;
import com.huawei.hedex.mobile.localpagewebview.webpage.BasePageWebView;
import com.huawei.hedexmobile.ar.jsIntf.ArJsBridge;
import com.huawei.hedexmobile.ar.util.ArInitInfo;

public class ArBaseWebView extends BasePageWebView {

    ArJsBridge jsInterface;

    protected NativeJSController jsController;

    WebHandler.IPageEventCallback pageCallback;

    public ArBaseWebView(Context context, WebHandler.IPageEventCallback callback) {
        super(context, callback);
        jsInterface = new ArJsBridge(context, mWebHandler);
        jsController = new NativeJSController();
        this.pageCallback = callback;
        // Runs last because the registrations need jsController set. Since it is called from the
        // constructor, a subclass override runs before that subclass's own field initializers.
        cancelJsDialog();
    }

    protected void cancelJsDialog() {
        jsController.addDispatchAction("initInfo:", new CallHandler() {
            @Override
            public String handle(String data) {
                // 返回初始化信息
                return ArInitInfo.getInitInfo();
            }
        });
        jsController.addDispatchAction("nativeCall:", new CallHandler() {
            @Override
            public String handle(String data) {
                jsInterface.handleRequest(data, pageCallback);
                return null;
            }
        });

    }

    @Override
    protected boolean onJsPromptImpl(WebView wv, String url, String message, String response, JsPromptResult res) {
        jsController.onJsPromptHandle(response, res);
        return true;
    }

    @Override
    protected boolean shouldOverrideUrlLoadingImpl(WebView view, final String url) {
        // Pluses are escaped first so a decoder that reads '+' as a space keeps them literal:
        // "x:a+b" becomes "x:a%2Bb" and decodes back to "x:a+b".
        String inFoUrl = StringUtils.urlDecode(url.replaceAll("\\+", "%2B"));
        // The scheme keeps its colon, so "x:hello" gives scheme "x:" and data "hello". With no
        // colon, indexOf is -1, which leaves the scheme empty and the data as the whole string.
        String fromScheme = inFoUrl.substring(0, inFoUrl.indexOf(":", 0) + 1);
        String data = inFoUrl.substring(inFoUrl.indexOf(":", 0) + 1);
        fromScheme = fromScheme.trim();
        return jsInterface.handleToastMessage(fromScheme, data);
    }

    @Override
    protected Dialog showJsAlertDialog(String message, String result, JsResult jsResult) {
        return null;
    }

    @Override
    protected Dialog showJsConfirmtDialog(String message, String result, JsResult jsResult) {
        return null;
    }

}

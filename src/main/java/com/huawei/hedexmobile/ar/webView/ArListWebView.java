/*
 * Subclass of ArBaseWebView with no added behaviour; its cancelJsDialog override only runs the
 * base class registration of prompt actions.
 */
package com.huawei.hedexmobile.ar.webView;

import android.content.Context;

import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;

public class ArListWebView extends ArBaseWebView {

    public ArListWebView(Context context, WebHandler.IPageEventCallback callback) {
        super(context, callback);
    }

    @Override
    protected void cancelJsDialog() {
        super.cancelJsDialog();
    }
}

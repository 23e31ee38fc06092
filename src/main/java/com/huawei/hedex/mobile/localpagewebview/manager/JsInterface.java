/*
 * Contract for native handlers created reflectively by WebController: init once, then
 * handlerAction for each call.
 */
package com.huawei.hedex.mobile.localpagewebview.manager;

import android.content.Context;

import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;

public interface JsInterface {
    
    void init(Context context, WebHandler handler);
    
    void handlerAction(final String action, final String params);
    
}

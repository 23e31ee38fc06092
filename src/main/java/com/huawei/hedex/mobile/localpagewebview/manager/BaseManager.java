/*
 * Base for native JsInterface handlers. init stores the Context and WebHandler that WebController
 * supplies. Helper methods then wrap results and URL loads as Messages sent to that handler, run
 * work on the thread pool or the UI thread, and show toasts. Subclasses implement handlerAction,
 * so init must have run before any helper that sends a message.
 */
package com.huawei.hedex.mobile.localpagewebview.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;

/**
 * 
 * js中层控制基类
 *
 */
public abstract class BaseManager implements JsInterface {
    
    protected Context mContext;
    
    protected WebHandler mHandler;
    
    protected void RunInBackgroud(Runnable run) {
        BaseThreadPoolManager.runTask(run);
    }
    
    protected void RunInUIThread(Runnable run) {
        
        // Runs only when the context is an Activity. Otherwise the runnable, including any toast,
        // is dropped.
        if (mContext instanceof Activity) {
            
            ((Activity) mContext).runOnUiThread(run);
        }
    }
    
    public final static int COMMON_TO_JS = 0x3000;
    
    /**
     * data should be JSON text. WebHandler parses it and sends the success and then the complete
     * callbacks, using funcName as the task id.
     */
    protected void commonToJS(String data, String funcName) {
        Bundle params = new Bundle();
        params.putString("data", data);
        params.putString("id", funcName);
        sendMessage(params, COMMON_TO_JS);
    }
    
    @Override
    public void init(Context context, WebHandler handler) {
        mContext = context;
        mHandler = handler;
    }
    
    protected void sendMessage(Bundle params, int msgCode) {
        // Messages are obtained from mHandler, so sendToTarget delivers to it. mHandler must have
        // been set by init.
        Message msg = mHandler.obtainMessage();
        msg.what = msgCode;
        msg.setData(params);
        msg.sendToTarget();
    }
    
    public void toastMessage(final String message) {
        RunInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastShort(mContext, message);
            }
            
        });
    }
    
    protected void toastMsg(final int resId) {
        
        RunInUIThread(new Runnable() {
            
            @Override
            public void run() {
                ToastUtil.toastShort(mContext, resId);
            }
        });
    }
    
    protected void webViewLoadUrl(String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        // The load is queued to the handler's thread instead of touching the WebView from the
        // background thread.
        sendMessage(params, WebHandler.WEBVIEW_LOAD_URL);// 发消息给ui线程处理
    }
}

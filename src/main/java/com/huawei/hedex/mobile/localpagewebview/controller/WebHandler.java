/*
 * Android Handler that carries work from native managers to the page shown in a WebView. Managers
 * post Messages, as BaseManager.sendMessage does, and processMessage dispatches them by their what
 * code. The codes cover loading URLs, before/success/complete task callbacks built as javascript:
 * URLs for HW.Util.TaskHandle.handleTask, page back and open requests to IPageEventCallback, and
 * tools data relayed over MessageBus. Unmatched codes go to an optional IExtendHandle. After
 * release(), URL loads and page callbacks are silently dropped because the substitute and callback
 * are null.
 */
package com.huawei.hedex.mobile.localpagewebview.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.localpagewebview.manager.BaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHandler extends Handler {
    
    public static final String TAG = WebHandler.class.getSimpleName();
    
    /**
     * what codes read by processMessage. They must stay distinct from BaseManager.COMMON_TO_JS and
     * from any code meant for extendHandle, since only codes that no case matches reach the
     * default branch.
     */
    public static final int MSG_SEND_TOOLS_TO_JS = 0x9001;
    
    public static final int WEBVIEW_LOAD_URL = 0x03E8;
    
    public static final int WEBVIEW_CALL_BEFORE_CALLBACK = 0x3E9;
    
    public static final int WEBVIEW_CALL_PAGEBACK = 0xFA1;
    
    public static final int WEBVIEW_CALL_OPENPAGE = 0xFA2;
    
    public final static String COMMON_FUNC_PAGEBACK = "common.pageback";
    
    public final static String COMMON_FUNC_OPENPAGE = "common.openpage";
    
    /**
     * The embedded single quotes make each value a JS string literal when concatenated, e.g.
     * handleTask('TaskQueue.beforeCallback',{...}).
     */
    public final static String actionBefore = "'TaskQueue.beforeCallback'";
    
    public final static String actionSuccess = "'TaskQueue.successCallback'";
    
    public final static String actionComplete = "'TaskQueue.completeCallback'";
    
    /**
     * Optional. It only sees messages whose what matches none of the cases in processMessage.
     */
    IExtendHandle extendHandle;
    
    WebViewSubstitute webViewSubstitute;
    
    private IPageEventCallback pageEventCallback;
    
    public WebHandler(WebViewSubstitute webViewSubstitute, IPageEventCallback pageEventCallback) {
        this.webViewSubstitute = webViewSubstitute;
        this.pageEventCallback = pageEventCallback;
        // Field initializers run before the constructor body, so messageListener is already set
        // here. The listener is keyed by this object's hash code and delivered on the UI thread.
        MessageBus.getInstance().register(Integer.valueOf(this.hashCode()), "resetJsAlert", "UIThread", messageListener);
    }
    
    // 收到resetJsAlert消息时重置js弹框结果
    MessageBus.MessageListener messageListener = new MessageBus.MessageListener() {
        @Override
        public void onMessage(BaseMessage message) {
            // The null check is needed because release() may already have cleared the substitute.
            if (null != webViewSubstitute) {
                webViewSubstitute.resetJsResult();
                Log.e(WebHandler.TAG, "关闭jsAlert wh");
            }
        }
    };
    
    private void processMessage(Message msg) {
        super.handleMessage(msg);
        // id and data are read before the switch for the before-callback case. "data" defaults to
        // "" when absent.
        Bundle data = msg.getData();
        String id = data.getString("id");
        String resp = data.getString("data", "");
        switch (msg.what) {
            case MSG_SEND_TOOLS_TO_JS:
                // Senders of this code must set msg.obj, because toString is called on it without
                // a check.
                String toolsJson = msg.obj.toString();
                if (!StringUtils.isBlank(toolsJson)) {
                    // Relayed over MessageBus under a "nativePostToJs:" name, which a listener set
                    // up by regJsPageEvent can turn into a JS call.
                    postToolsToJs(toolsJson);
                }
                
                break;
            case WEBVIEW_LOAD_URL:
                String url = msg.getData().getString("url");
                loadUrlInWebView(url);
                break;
            case WEBVIEW_CALL_BEFORE_CALLBACK:
                sendJSTaskBefore(id, resp);
                break;
            case WEBVIEW_CALL_PAGEBACK:
                if (null != this.pageEventCallback) {
                    this.pageEventCallback.pageBack();
                }
                break;
                
            case WEBVIEW_CALL_OPENPAGE:
                String openUrl = msg.getData().getString("openUrl");
                if (!StringUtils.isBlank(openUrl) && null != this.pageEventCallback) {
                    this.pageEventCallback.openPage(openUrl);
                }
                break;
            
            // Sent by BaseManager.commonToJS, where "data" holds the response JSON text and "id"
            // holds the callback id.
            case BaseManager.COMMON_TO_JS:
                //以对象或者文字返回
                data = msg.getData();
                forwardCallback(data.getString("data"), data.getString("id"));
                break;
            default:
                if (extendHandle != null) {
                    extendHandle.handleMessage(msg);
                }
                break;
        }
    }
    
    private void postToolsToJs(String toolsJson) {
        Bundle params = new Bundle();
        params.putString("data", toolsJson);
        NormalMessage normalMessage = new NormalMessage("nativePostToJs:index_setToolsToHomePage", params);
        MessageBus.getInstance().postNormalMessage(normalMessage);
    }
    
    /**
     * retStr is stored as a string, so the page receives resp unparsed. For example, id "7" and
     * "ok" produce handleTask('TaskQueue.beforeCallback',{"id":"7","resp":"ok"}).
     */
    private void sendBeforeCallback(String id, String retStr) {
        JSONObject respObj = new JSONObject();
        try {
            respObj.put("id", id);
            respObj.put("resp", retStr);
        } catch (JSONException e) {
            Debug.e(TAG, e);
        }
        // Runs even if a put threw, in which case it sends whatever fields were stored.
        loadUrlInWebView("javascript:HW.Util.TaskHandle.handleTask(" + actionBefore + "," + respObj + ")");
    }
    
    private void sendSuccessCallback(String id, JSONObject retObject) {
        JSONObject respObj = new JSONObject();
        try {
            respObj.put("id", id);
            // With org.json, putting null removes the key, so a null retObject yields a payload
            // with only "id".
            respObj.put("resp", retObject);
            loadUrlInWebView("javascript:HW.Util.TaskHandle.handleTask(" + actionSuccess + "," + respObj + ")");
        } catch (JSONException e) {
            Debug.e(TAG, e);
        }
    }
    
    private void loadUrlInWebView(String url) {
        if (null != webViewSubstitute) {
            webViewSubstitute.loadUrl(url);
        }
    }
    
    private void forwardCallback(String response, String callbackID) {
        handleCallbackResponse(response, callbackID);
    }
    
    private void sendCompleteCallback(String id, JSONObject retObject) {
        JSONObject respObj;
        try {
            respObj = new JSONObject();
            respObj.put("id", id);
            // resp is put as null, so the complete payload carries only the id.
            respObj.put("resp", (JSONObject) null);
            loadUrlInWebView("javascript:HW.Util.TaskHandle.handleTask(" + actionComplete + "," + respObj + ")");
        } catch (JSONException e) {
            Debug.e(TAG, e);
        }
    }
    
    /**
     * Empty or unparsable responses become null, and the success callback is still sent without
     * resp. The success callback is always followed by the complete callback for the same id. For
     * example, "{\"a\":1}" with id "cb1" first sends {"id":"cb1","resp":{"a":1}}, then
     * {"id":"cb1"}.
     */
    private void handleCallbackResponse(String response, String callbackID) {
        JSONObject respObj = null;
        try {
            respObj = TextUtils.isEmpty(response) ? null : new JSONObject(response);
        } catch (JSONException e) {
            Debug.e(TAG, e);
        }
        sendSuccessCallback(callbackID, respObj);
        sendCompleteCallback(callbackID, (JSONObject) null);
    }
    
    public WebViewSubstitute getmWebViewSubstitute() {
        return webViewSubstitute;
    }
    
    /**
     * Runs on the Looper of the thread that built this handler, which the substitute's loadUrl
     * relies on.
     */
    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }
    
    public interface IExtendHandle {
        void handleMessage(Message msg);
    }
    
    /**
     * Each call adds another listener for eventName. The first "nativePostToJs:" is stripped for
     * the JS side. The data text is inserted raw as a JS expression, so it must be a valid
     * literal. For example, event "nativePostToJs:x" with data {"k":1} loads
     * javascript:HW.Tools.receivedNativeMessage('x',{"k":1});. With no bundle, '' is used instead.
     */
    public void regJsPageEvent(final String eventName) {
        MessageBus.getInstance().register(this, eventName, "UIThread", new MessageBus.MessageListener() {
            
            @Override
            public void onMessage(BaseMessage message) {
                String txt = message.getBundle() != null ? message.getBundle().getString("data") : "''";
                String url = String.format("javascript:HW.Tools.receivedNativeMessage('%s',%s);", eventName.replaceFirst("nativePostToJs:", ""), txt);
                loadUrlInWebView(url); // 发送至js
            }
        });
    }
    
    public void release() {
        webViewSubstitute = null;
        pageEventCallback = null;
    }
    
    /**
     * 
     *jsTask的before状态
     * @param id
     * @param retStr
     */
    public void sendJSTaskBefore(String id, String retStr) {
        sendBeforeCallback(id, retStr);
    }
    
    /**
     * 
     *扩展hanlder
     * @param extendHandle
     */
    public void setmIExtendHandle(IExtendHandle extendHandle) {
        this.extendHandle = extendHandle;
    }
    
    /**
     * Stands in for the WebView so that every load goes through this indirection and can be
     * dropped after release.
     */
    public interface WebViewSubstitute {
        public void loadUrl(String url);
        
        public String getUrl();
        
        public WebSettings getWebSetting();
        
        public void resetJsResult();
        
        /**
         * 
         *设置是否能够长按点击
         * @param canClick
         */
        public void setIsCanLongClick(boolean canClick);
        
    }
    
    public interface IPageEventCallback {
        public void pageBack();
        
        public void openPage(String openUrl);
        
        public void onPageFinish(WebView view, String url);
    }
}

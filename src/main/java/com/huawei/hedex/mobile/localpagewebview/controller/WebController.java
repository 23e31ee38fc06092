/*
 * Routes actions coming from the web page to native handler classes. handlerAction strips a
 * trailing colon from the action and looks up a class name in the asset jsinterface.properties,
 * which is loaded lazily and kept. It then fetches or creates one JsInterface instance per class
 * name, initialises it with the shared Context and WebHandler, and runs its handlerAction on the
 * background thread pool. Results travel back to the page through the WebHandler, not through this
 * class.
 */
package com.huawei.hedex.mobile.localpagewebview.controller;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.AssetsUtil;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.localpagewebview.manager.JsInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WebController {
    
    private static String logTag = "WebController";
    
    private Properties properties;
    
    private Context context;
    
    /**
     * Keyed by fully qualified class name, so several actions mapped to the same class share one
     * handler instance.
     */
    private Map<String, JsInterface> jsInterfaces = Collections.<String, JsInterface> synchronizedMap(new HashMap<String, JsInterface>());
    
    private WebHandler webHandler = null;
    
    public WebController(Context context, WebHandler webHandler) {
        this.context = context;
        this.webHandler = webHandler;
    }
    
    /**
     * Creating the instance needs a public no-argument constructor. When a reflection call fails,
     * the error is logged and null is returned without caching anything, so a later call tries
     * again.
     */
    private synchronized JsInterface loadJsInterface(String name) {
        
        JsInterface jsInterface = jsInterfaces.get(name);
        
        if (jsInterface == null) {
            
            try {
                
                jsInterface = (JsInterface) Class.forName(name).newInstance();
                
            } catch (ClassNotFoundException e) {
                
                Debug.d(logTag, e.getMessage());
                return null;
                
            } catch (InstantiationException e) {
                
                Debug.d(logTag, e.getMessage());
                return null;
                
            } catch (IllegalAccessException e) {
                
                Debug.d(logTag, e.getMessage());
                return null;
            }
            
            // init runs before the put, and the method is synchronized, so no caller ever receives
            // a cached instance that has not been initialised.
            jsInterface.init(context, webHandler);
            jsInterfaces.put(name, jsInterface);
        }
        
        return jsInterface;
    }
    
    /**
     * 根据api action,查找对应的js本地接口类名
     * @param action
     * @return
     */
    private String getInterfaceClassName(String action) {
        
        // For example, "a.b:" is looked up as "a.b". The action passed on to the handler keeps its
        // colon.
        if (action.endsWith(":")) {
            
            action = action.substring(0, action.length() - 1);
        }
        
        // If loading returns null, it is retried on the next call and the lookup yields ""
        // meanwhile.
        if (properties == null) {
            
            properties = AssetsUtil.loadProperties(context, "jsinterface.properties");
        }
        
        return properties != null ? properties.getProperty(action, "") : "";
    }
    
    /**
     * Returns true once the task is queued. It says nothing about whether the handler later
     * succeeds.
     */
    public boolean handlerAction(final String action, final String params) {
        
        if (!TextUtils.isEmpty(action)) {
            
            String clsName = getInterfaceClassName(action);
            
            if (!TextUtils.isEmpty(clsName)) {
                
                final JsInterface jsInterface = loadJsInterface(clsName);
                
                if (jsInterface != null) {
                    
                    BaseThreadPoolManager.runTask(new Runnable() {
                        
                        @Override
                        public void run() {
                            jsInterface.handlerAction(action, params);
                        }
                    });
                    return true;
                }
            }
            
        }
        
        return false;
    }
    
}

/*
 * Keeps one process-wide instance that reads plugin script files once and injects them into
 * WebViews. initCommonJsPlugin stores the root URL, asset directory and config path in static
 * fields and reads every script's text into pluginScripts. It must run before injectToWebview,
 * which iterates that array. getMapPath uses the same static fields to resolve entries from a JSON
 * config file.
 */
package com.huawei.hedex.mobile.localpagewebview.controller;

import android.content.Context;
import android.webkit.WebView;

import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.JsonHelper;

import org.json.JSONObject;

/**
 * 
 * web插件调用管理类
 *
 */
public class WebPluginController {
    
    private static String rootUrl = "";
    
    private static String configPath = "";
    
    private static String assetDir = "";
    
    private static String[] pluginScripts;
    
    private static final Object lock = new Object();
    
    private Context context;
    
    private static WebPluginController instance;
    
    /**
     * Holds the application context so the singleton does not keep an Activity alive.
     */
    private WebPluginController(Context context) {
        this.context = context.getApplicationContext();
    }
    
    private void initPlugins(String rootUrl, String[] scripts, String assetDir, String configPath) {
        this.rootUrl = rootUrl;
        this.configPath = configPath;
        this.assetDir = assetDir;
        // Replaces any earlier script set. Entry i holds the text that FileUtil reads for
        // scripts[i] under rootUrl and assetDir.
        pluginScripts = new String[scripts.length];
        
        for (int i = 0; i < pluginScripts.length; i++) {
            pluginScripts[i] = FileUtil.readJsDataFromFile(rootUrl, context, assetDir, scripts[i]);
        }
    }
    
    public static WebPluginController getInstance(Context context) {
        // Creation is guarded by lock. Context arguments after the first call are ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new WebPluginController(context);
            }
            return instance;
        }
    }
    
    public static String getMapPath(JSONObject mapJson, String value, Context context, boolean relative) {
        if (null == mapJson) {
            String mapData = FileUtil.readJsDataFromFile(rootUrl, context, assetDir, configPath);
            // When no map is passed, the config file is read and its first 11 characters are
            // skipped before parsing. A missing file parses "" instead.
            mapJson = JsonHelper.getJSONObject(mapData != null ? mapData.substring(11) : "");
        }
        
        String key = JsonHelper.optString(mapJson, value);
        return relative ? rootUrl + key : key;
    }
    
    public void initCommonJsPlugin(String rootUrl, String[] scripts, String assetDir, String configPath) {
        initPlugins(rootUrl, scripts, assetDir, configPath);
    }
    
    /**
     * Loads each script as its own javascript: URL in array order, then calls
     * window.JSLoadFinished() last so the page knows injection is done.
     */
    public void injectToWebview(WebView view) {
        for (String script : pluginScripts) {
            
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append(script);
            
            view.loadUrl(sb.toString());
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("window.JSLoadFinished();");
        
        view.loadUrl(sb.toString());
    }
    
    public void setRootUrl(String rootUrl){
        this.rootUrl = rootUrl;
    }
}

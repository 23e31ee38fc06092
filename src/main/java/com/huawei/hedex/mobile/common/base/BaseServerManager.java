/*
 * Keeps a process-wide map of global parameters keyed by ParamKey strings. The application fills
 * it at startup and activities update it on create and resume. Callers read it back one key at a
 * time, or all at once as a JSONObject. Separate helpers turn a caller-supplied map into a
 * URL-encoded query string and splice it into a URL. These helpers read only the map passed in,
 * not the shared one. init empties the shared map.
 */
package com.huawei.hedex.mobile.common.base;

import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseServerManager
{  
    /**
     * Each constant carries the key string written into the parameter map; pageTitle is stored as
     * "ti".
     */
    public static enum ParamKey
    {
        userAction("userAction"), //用户动作路径 
        dv("dv"),
        appver("appver"),  //app版本号
        os("os"),        //操作系统
        nt("nt"),
        ns("ns"),
        SimOperator("SimOperator"),  //SIM卡供应商
        lang("lang"),    //语言
        vt("vt"),
        pageTitle("ti");//当前页面标题
       
        String key = "";
        private ParamKey(String key)
        {
            this.key = key;
        }
        
        public String getKey()
        {
            return key;
        }
    }

    /**
     * A plain static HashMap, public and mutable, shared by every caller in the process and
     * emptied by init.
     */
    public final static Map<String, String> params = new HashMap<String, String>();
    private static final String TAG = BaseServerManager.class.getSimpleName();
    
    /**
     * 增加其他全局要发送的参数
     * @param key
     */
    public static void addExpandParameter(ParamKey key, String value)
    {
        // A blank key or value is dropped silently; a repeated key overwrites the previous value.
        if (StringUtils.isBlank(key.getKey()) || StringUtils.isBlank(value))
        {
            
            return;
        }
        
        params.put(key.getKey(), value);
    }

    public static String appendExpandParameter(String url, final Map<String, String> loadParams)
    {
        
        // The query string is built from loadParams alone. If it comes out blank, the URL is
        // returned unchanged.
        String paramsStr = getParameterString(loadParams);
       
        if (!StringUtils.isBlank(paramsStr))
        {
            return appendParameter(url, paramsStr, loadParams);
        }
        return url;
    }

    protected static String appendParameter(String url, String paramsStr, final Map<String, String> loadParams)
    {
        if (StringUtils.isBlank(paramsStr) || StringUtils.isBlank(url))
        {
            return url;
        }
        StringBuilder strBuf = new StringBuilder(url);

        // 1. 此时是否已有参数
        int i = url.indexOf("?");
        // When the URL already has a query, the new parameters go right after '?', ahead of the
        // existing ones. For example, "a?x=1" with "k=v" becomes "a?k=v&x=1", and "a?" with "k=v"
        // becomes "a?k=v&".
        if (i > -1)
        {
            
            strBuf.insert(i + 1, paramsStr + "&");
        }
        else
        {
            // 添加参数
            strBuf.append("?").append(paramsStr);
        }

        String result = strBuf.toString();
        if (StringUtils.endsWith(result, "&"))
        {
            // Removes a trailing '&', such as the one left when the URL ended in '?', so "a?k=v&"
            // becomes "a?k=v".
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String getExpandParameter(String key)
    {
        // A null or empty key returns null without touching the map.
        if (TextUtils.isEmpty(key))
        {
            return null;
        }
        
        return params.get(key);
    }
    
    public static JSONObject getExpandParameter()
    {
        JSONObject json=new JSONObject();
        try
        {
            // Keys come out in the HashMap's iteration order, which is unspecified.
            for (String key : params.keySet())
            {
                json.put(key, params.get(key));
            }
        }
        catch (JSONException e)
        {
            // On a JSONException the entries added so far are kept and the partial object is
            // returned.
            Debug.e(TAG, e);
        }
        
        return json;
    }
    
    protected static String getParameterString(Map<String, String> loadParams)
    {
        StringBuilder strBuf = new StringBuilder();
    
        for (String key : loadParams.keySet())
        {
            // Entries with null values are skipped, and values are URL-encoded while keys are not.
            // For example, {a:"x y", b:null} gives "a=" followed by the encoded value, with no
            // "b". Pair order follows the map's iteration order.
            if (null != loadParams.get(key))
            {
                String value = StringUtils.urlEncode(loadParams.get(key).toString());
                strBuf.append(key).append("=").append(value).append("&");
            }
        }
       
        String result = strBuf.toString();
        if (result.endsWith("&"))
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }
    
    public static void init()
    {
        params.clear();
    }
}

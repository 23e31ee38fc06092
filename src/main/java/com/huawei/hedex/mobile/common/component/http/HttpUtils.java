/*
 * Sends GET or POST requests without blocking the caller. Both public methods route through
 * request. request packs the URL, parameters and method into an HttpRequestEntity and runs an
 * HttpAsyncTask, which converts the response with MobileResponseConverter and reports a JSONObject
 * result or a failure to the callback.
 */
package com.huawei.hedex.mobile.common.component.http;

import com.huawei.hedex.mobile.common.component.http.async.HttpAsyncTask;
import com.huawei.hedex.mobile.common.component.http.async.HttpRequestEntity;
import com.huawei.hedex.mobile.common.component.http.async.HttpRequestEntity.RequestType;
import com.huawei.hedex.mobile.common.component.http.converter.MobileResponseConverter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 该工具类是对网络请求方法的封装
 *
 */
public class HttpUtils
{

    /**
     * 
     * @param url
     * @param params
     * @param callback
     * @param requestType
     * 调用异步请求方法
     */
    private static void request(String url, Map<String, Object> params, HttpResponseCallback<JSONObject> callback,
            RequestType requestType)
    {
        HttpRequestEntity entity = new HttpRequestEntity();
        entity.setRequestType(requestType);
        entity.setRequstParams(params);
        entity.setRequestUrl(url);
        // A new converter and task are created for every call, so separate requests share no state
        // at this level.
        HttpAsyncTask<JSONObject> asyncTask = new HttpAsyncTask<JSONObject>(new MobileResponseConverter(), callback);

        // Returns before any response arrives; the outcome reaches the caller only through the
        // callback.
        asyncTask.execute(entity);

    }

    /**
     * 
     * @param url
     * @param params
     * @param callback
     * get 请求
     */
    public static void get(String url, Map<String, Object> params, HttpResponseCallback<JSONObject> callback)
    {
        request(url, params, callback, RequestType.GET);
    }

    
    /**
     * 
     * @param url
     * @param params
     * @param callback
     * post 请求
     */
    public static void post(String url, Map<String, Object> params, HttpResponseCallback<JSONObject> callback)
    {
        request(url, params, callback, RequestType.POST);
    }

}

/*
 * Sends a normal request and passes the raw HttpResponse to the caller's SnCallback without
 * reading it. Cancel and failure go to the same callback.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;

import java.util.HashMap;

public class ComponentSNProtocol extends ProtocolNormalRequest
{

    public interface SnCallback
    {
        void componentSNCallback(HttpResponse response);

        void onCancel();

        void onFailure(Exception env);
    }

    private SnCallback callback;

    public ComponentSNProtocol(String url, String method, HashMap<String, Object> map, SnCallback callback)
    {
        super(url, method, map);
        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response)
    {
        // The base class handles the response before the callback sees it. The callback is not
        // null-checked here or in onCancel and onFailure.
        super.handleResponse(response);

        callback.componentSNCallback(response);
    }

    @Override
    public void onCancel()
    {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception env)
    {
        callback.onFailure(env);
    }

}

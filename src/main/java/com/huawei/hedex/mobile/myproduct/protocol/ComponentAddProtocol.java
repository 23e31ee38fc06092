/*
 * Sends an upload request through the simple file upload base class and hands the raw HttpResponse
 * to the caller's AddCallback without parsing it. Cancel and failure are forwarded to the same
 * callback.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolSimpleFileUpload;

import java.util.HashMap;

public class ComponentAddProtocol extends ProtocolSimpleFileUpload
{

    public interface AddCallback
    {
        void componentAddCallback(HttpResponse response);

        void onCancel();

        void onFailure(Exception env);
    }

    private AddCallback callback;
    
    public ComponentAddProtocol(String url, String method, HashMap<String, Object> map, AddCallback callback) {
        super(url, method, map);
        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response)
    {
        // The base class handles the response first, then the callback gets the unchanged response
        // object.
        super.handleResponse(response);
        callback.componentAddCallback(response);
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

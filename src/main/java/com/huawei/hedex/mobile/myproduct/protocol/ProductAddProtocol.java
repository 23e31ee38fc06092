/*
 * Sends a product-add request and hands the raw HttpResponse to an AddCallback without parsing it,
 * leaving body decoding and error-code handling to the caller. Cancel and failure events from the
 * ProtocolNormalRequest base go to the same callback.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;

import java.util.HashMap;

public class ProductAddProtocol extends ProtocolNormalRequest {
    private ProductAddProtocol.AddCallback callback;

    public ProductAddProtocol(String path, String method, HashMap<String, Object> headers,
            ProductAddProtocol.AddCallback callback) {
        super(path, method, headers);

        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        callback.productAddCallback(response);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception e) {
        callback.onFailure(e);
    }

    /**
     * Implementers get the unparsed response and must read and decode its body themselves.
     */
    public interface AddCallback {
        void productAddCallback(HttpResponse response);

        void onCancel();

        void onFailure(Exception e);
    }
}

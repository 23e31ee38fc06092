/*
 * Sends a product-association request and passes the raw HttpResponse, unparsed, to an
 * AssociationCallback, so the caller must decode the body and read any error code itself. Cancel
 * and failure events from the ProtocolNormalRequest base are forwarded to the same callback.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;

import java.util.HashMap;

public class ProductAssociationProtocol extends ProtocolNormalRequest {
    private ProductAssociationProtocol.AssociationCallback callback;

    public ProductAssociationProtocol(String path, String method, HashMap<String, Object> headers,
            ProductAssociationProtocol.AssociationCallback callback) {
        super(path, method, headers);
        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        callback.productAssociationCallback(response);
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
     * productAssociationCallback receives the whole response, not an extracted code.
     */
    public interface AssociationCallback {
        void productAssociationCallback(HttpResponse response);

        void onCancel();

        void onFailure(Exception e);
    }
}

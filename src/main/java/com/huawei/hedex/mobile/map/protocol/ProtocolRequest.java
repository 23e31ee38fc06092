package com.huawei.hedex.mobile.map.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.HashMap;

/**
 * Plain request for the place pickers (e.g. a nearby search): the whole response goes to the
 * callback, which parses it. Callbacks run on the request's worker thread.
 */
public class ProtocolRequest extends ProtocolNormalRequest {
    private static final String TAG = ProtocolRequest.class.getSimpleName();

    private NearByCallback callback;

    public ProtocolRequest(String url, String method, HashMap<String, String> params, NearByCallback callback) {
        super(url, method, params == null ? null : new HashMap<String, Object>(params));
        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        callback.nearByCallback(response);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception e) {
        Debug.e(TAG, "request onFailure:" + e.getMessage());
        callback.onFailure(e);
    }

    public interface NearByCallback {
        void nearByCallback(HttpResponse response);

        void onCancel();

        void onFailure(Exception e);
    }
}

/*
 * Sends a product-delete request and reduces the reply to one integer for a RequetCallBack.
 * handleResponse logs the decoded body and then passes head.errorcode as an int. Every JSON,
 * number or encoding error becomes requestResult(-1), so onFailure only carries failures from the
 * base request, which it logs before forwarding.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDeleteProtocol extends ProtocolNormalRequest {
    private static final String TAG = ProductDeleteProtocol.class.getSimpleName();

    private RequetCallBack callback;

    public ProductDeleteProtocol(String path, String method, HashMap<String, Object> headers, RequetCallBack callback) {
        super(path, method, headers);
        this.callback = callback;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);

        try {
            // There is no empty-body check here, because an empty string makes the JSONObject
            // constructor throw, which also ends as -1.
            String result = new String(response.getBody(), "UTF-8");
            Debug.e(TAG, "delete product result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // An absent errorcode becomes "", which parseInt rejects, so the caller sees -1 rather
            // than a default of zero.
            String errorCode = jsonObject.getJSONObject("head").optString("errorcode", "");
            callback.requestResult(Integer.parseInt(errorCode));
        } catch (JSONException e) {
            Debug.e(TAG, "delete product JSONException:" + e.getMessage());
            callback.requestResult(-1);
        } catch (java.lang.NumberFormatException numException) {
            Debug.e(TAG, "delete product NumberFormatException:" + numException.getMessage());
            callback.requestResult(-1);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, "delete product NumberFormatException:" + e.getMessage());
            callback.requestResult(-1);
        }
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception e) {
        Debug.e(TAG, "delete product onFailure:" + e.getMessage());
        callback.onFailure(e);
    }

    /**
     * requestResult gets either the server code or -1, and onFailure is reserved for errors the
     * base request reports.
     */
    public interface RequetCallBack {
        void requestResult(int errorCode);

        void onCancel();

        void onFailure(Exception e);
    }
}

/*
 * Posts a maintenance-record commit and reports the server's head.errorcode as an int to a
 * MaintainRecordCommitListener. An empty UTF-8 body is reported as -1. A JSON parse error or a
 * non-numeric code is passed to onFailure rather than requestResult. Cancel and failure events
 * from the ProtocolNormalRequest base reach the same listener unchanged.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainRecordCommitProtocol extends ProtocolNormalRequest {
    private static final String TAG = MaintainRecordCommitProtocol.class.getName();

    private MaintainRecordCommitListener listener;

    public MaintainRecordCommitProtocol(String path, String method, HashMap<String, Object> headers,
            MaintainRecordCommitListener listener) {
        super(path, method, headers);
        this.listener = listener;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        try {
            String result = new String(response.getBody(), "UTF-8");
            if (TextUtils.isEmpty(result)) {
                listener.requestResult(-1);
            } else {
                JSONObject objectResult = new JSONObject(result);
                // A missing "head" object throws JSONException. An absent errorcode falls back to
                // "", which parseInt rejects, so both cases reach onFailure. Example:
                // {"head":{"errorcode":"0"}} reports 0.
                String errorCode = objectResult.getJSONObject("head").optString("errorcode", "");
                listener.requestResult(Integer.parseInt(errorCode));
            }
        } catch (JSONException e) {
            Debug.e(TAG, e);
            listener.onFailure(e);
        } catch (NumberFormatException e) {
            Debug.e(TAG, e);
            listener.onFailure(e);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, e);
        }
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }

    /**
     * requestResult receives -1 or the parsed code, and errors from parsing or the request itself
     * arrive through onFailure.
     */
    public interface MaintainRecordCommitListener {
        void requestResult(int errorCode);

        void onCancel();

        void onFailure(Exception e);
    }
}

/*
 * Requests one maintenance record and maps the body fields into a single
 * MaintainRecordDetailEntity for a MaintainRecordDetailListener. The steps match the list
 * protocols: decode UTF-8, read head.errorcode, stop with a null entity on "201", otherwise fill
 * the entity from body and pass it on with the parsed code. Empty bodies and every JSON, encoding
 * or number error are reported as requestResult(null, -1). onFailure only relays failures raised
 * by the base request.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.MaintainRecordDetailEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainRecordDetailProtocol extends ProtocolNormalRequest {
    private static final String TAG = MaintainRecordDetailProtocol.class.getName();

    private MaintainRecordDetailListener listener;

    public MaintainRecordDetailProtocol(String path, String method, HashMap<String, Object> headers,
            MaintainRecordDetailListener listener) {
        super(path, method, headers);
        this.listener = listener;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        try {
            String result = new String(response.getBody(), "UTF-8");
            if (TextUtils.isEmpty(result)) {
                listener.requestResult(null, -1);
            } else {
                JSONObject objectResult = new JSONObject(result);
                String errorCode = objectResult.getJSONObject("head").optString("errorcode", "");
                // A "201" code skips body parsing entirely and delivers a null entity with 201.
                if ("201".equals(errorCode)) {
                    listener.requestResult(null, Integer.parseInt(errorCode));
                } else {
                    // Here body itself is the record rather than a wrapper around a list. A
                    // missing body throws and ends as (null, -1).
                    JSONObject objectItem = objectResult.getJSONObject("body");
                    MaintainRecordDetailEntity entity = new MaintainRecordDetailEntity();
                    entity.setItemName(objectItem.optString("itemName", ""));
                    entity.setItemNote(objectItem.optString("itemNote", ""));
                    // optInt gives 0 for absent numeric fields and optString with "" keeps text
                    // fields non-null, so a sparse body still fills every setter.
                    entity.setItemCycleUnit(objectItem.optInt("itemCycleUnit"));
                    entity.setItemCycle(objectItem.optInt("itemCycle"));
                    entity.setMaintainTime(objectItem.optString("maintainTime", ""));
                    entity.setMaintainState(objectItem.optInt("maintainState"));
                    entity.setMaintainDesc(objectItem.optString("maintainDesc", ""));
                    // The key must match the server's JSON key exactly as written, "imgURl";
                    // MaintainRecordProtocol reads the same key.
                    entity.setImgUrl(objectItem.optString("imgURl", ""));
                    listener.requestResult(entity, Integer.parseInt(errorCode));
                }
            }
        } catch (JSONException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1);
        } catch (NumberFormatException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1);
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
     * entity is null whenever errorCode is -1 or 201, so implementers must check it before use.
     */
    public interface MaintainRecordDetailListener {
        void requestResult(MaintainRecordDetailEntity entity, int errorCode);

        void onCancel();

        void onFailure(Exception e);
    }

}

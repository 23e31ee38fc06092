/*
 * Requests the maintenance record for an item and passes a MaintainRecordListener the parsed
 * entity, the error code and whether details came back. After the shared UTF-8 decode and
 * head.errorcode check, body.hasDetail decides whether body.MaintainRecordDetail is copied into
 * the entity. When hasDetail is false the listener still receives a freshly constructed entity
 * with no fields set. Empty bodies and parse errors are reported as requestResult(null, -1,
 * false).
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

public class MaintainRecordProtocol extends ProtocolNormalRequest {
    private static final String TAG = MaintainRecordProtocol.class.getName();

    private MaintainRecordListener listener;

    public MaintainRecordProtocol(String path, String method, HashMap<String, Object> headers,
            MaintainRecordListener listener) {
        super(path, method, headers);
        this.listener = listener;
    }

    @Override
    public void handleResponse(HttpResponse response) {
        super.handleResponse(response);
        try {
            String result = new String(response.getBody(), "UTF-8");
            if (TextUtils.isEmpty(result)) {
                listener.requestResult(null, -1, false);
            } else {
                JSONObject objectResult = new JSONObject(result);
                String errorCode = objectResult.getJSONObject("head").optString("errorcode", "");
                // "201" skips the body and reports a null entity with isDetail false.
                if ("201".equals(errorCode)) {
                    listener.requestResult(null, Integer.parseInt(errorCode), false);
                } else {
                    JSONObject objectItem = objectResult.getJSONObject("body");
                    MaintainRecordDetailEntity entity = new MaintainRecordDetailEntity();
                    // optBoolean returns false when hasDetail is missing, so an absent flag means
                    // no detail rather than an error.
                    boolean isDetail = objectItem.optBoolean("hasDetail");
                    if (isDetail) {
                        // getJSONObject throws when hasDetail is true but the nested object is
                        // missing, which turns the whole reply into (null, -1, false).
                        JSONObject detail = objectItem.getJSONObject("MaintainRecordDetail");
                        entity.setItemName(detail.optString("itemName", ""));
                        entity.setItemNote(detail.optString("itemNote", ""));
                        entity.setItemCycleUnit(detail.optInt("itemCycleUnit"));
                        entity.setItemCycle(detail.optInt("itemCycle"));
                        entity.setMaintainTime(detail.optString("maintainTime", ""));
                        entity.setMaintainDesc(detail.optString("maintainDesc", ""));
                        entity.setMaintainState(detail.optInt("maintainState"));
                        entity.setImgUrl(detail.optString("imgURl", ""));
                    }
                    // Both branches pass a non-null entity, so isDetail is how the caller tells a
                    // filled entity from the blank one.
                    listener.requestResult(entity, Integer.parseInt(errorCode), isDetail);
                }
            }
        } catch (JSONException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1, false);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1, false);
        } catch (NumberFormatException e) {
            Debug.e(TAG, e);
            listener.requestResult(null, -1, false);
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
     * entity is null only for -1 or 201, and isDetail is true only when the nested detail object
     * was parsed.
     */
    public interface MaintainRecordListener {
        void requestResult(MaintainRecordDetailEntity entity, int errorCode, boolean isDetail);

        void onCancel();

        void onFailure(Exception e);
    }

}

/*
 * Fetches a list of maintenance items and converts the JSON reply into MaintainProjectEntity
 * objects for a MaintainProjectListener. handleResponse decodes the UTF-8 body and reads
 * head.errorcode. It then either stops early on "201" or walks body.maintainList, copying each
 * item's fields into a new entity. An empty body, a missing maintainList and every JSON, encoding
 * or number error are reported through requestResult with a null list and -1, not through
 * onFailure. onFailure and onCancel only relay the base request's own events.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainProjectProtocol extends ProtocolNormalRequest {
    private static final String TAG = MaintainProjectProtocol.class.getName();

    private MaintainProjectListener listener;

    public MaintainProjectProtocol(String path, String method, HashMap<String, Object> headers,
            MaintainProjectListener listener) {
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
                // For "201" the body is never read, and the listener gets a null list with 201 as
                // the code.
                if ("201".equals(errorCode)) {
                    listener.requestResult(null, Integer.parseInt(errorCode));
                } else {
                    // getJSONObject throws if "body" is absent, and that error is caught below as
                    // -1. optJSONArray instead returns null for a missing or non-array
                    // maintainList.
                    JSONArray array = objectResult.getJSONObject("body").optJSONArray("maintainList");
                    if (array == null) {
                        listener.requestResult(null, -1);
                    } else {
                        ArrayList<MaintainProjectEntity> entities = new ArrayList<MaintainProjectEntity>();
                        // getJSONObject(i) throws if any element is not an object, which discards
                        // the whole list rather than just that item.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objectItem = array.getJSONObject(i);
                            MaintainProjectEntity entity = new MaintainProjectEntity();
                            entity.setExpectMaintainTime(objectItem.optString("nextMaintainTime", ""));
                            entity.setItemId(objectItem.optString("mpId", ""));
                            entity.setItemNote(objectItem.optString("mpNote", ""));
                            // optInt yields 0 when the key is absent or unparsable, so cycle and
                            // unit are stored as strings such as "0" rather than empty.
                            entity.setItemCycle(Integer.toString(objectItem.optInt("mpCycle")));
                            entity.setItemUnit(Integer.toString(objectItem.optInt("mpCycleUnit")));
                            entity.setItemName(objectItem.optString("mpName", ""));
                            String docId = objectItem.optString("docId", "");
                            if (!TextUtils.isEmpty(docId)) {
                                // docId is URL-decoded and then split on commas, so "abc,Guide"
                                // gives doc id "abc" and doc name "Guide". A value without a comma
                                // sets only the id, and any parts after the second are ignored.
                                String[] docIdAndNameArray =StringUtils.urlDecode(docId).split(",");
                                entity.setItemDocId(docIdAndNameArray[0]);
                                if (docIdAndNameArray.length > 1) {
                                    entity.setItemDocName(docIdAndNameArray[1]);
                                }
                            }
                            entities.add(entity);
                        }
                        // errorcode is parsed only here, after the list is built, so a non-numeric
                        // code also drops the parsed entities through the NumberFormatException
                        // catch.
                        listener.requestResult(entities, Integer.parseInt(errorCode));
                    }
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

    public interface MaintainProjectListener {
        void requestResult(ArrayList<MaintainProjectEntity> entities, int errorCode);

        void onCancel();

        void onFailure(Exception e);
    }
}

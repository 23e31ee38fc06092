/*
 * Parses a page of maintenance records for a component into ComponentRecordEntity objects and
 * reports them through RequetCallBack with the result code and total count. Only errorcode 201
 * stops early with a null list; any other code, including non-zero ones, goes on to read
 * body.recordList. A missing body or recordList gives an empty list with the parsed code and total
 * 0. An empty reply or any parse, decode or number error gives null, -1 and 0.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.ComponentRecordEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentRecordListProtocol extends ProtocolNormalRequest
{
    public interface RequetCallBack
    {
        void requestResult(ArrayList<ComponentRecordEntity> dataList, int reqcode, int totalCount);

        void onCancel();

        void onFailure(Exception environment);
    }

    /**
     * Package-private, and used without a null check in every handler.
     */
    RequetCallBack callback;

    /**
     * getSimpleName gives the bare class name, without the package, as the log tag.
     */
    private static final String TAG = ComponentRecordListProtocol.class.getSimpleName();

    public ComponentRecordListProtocol(String url, String method, HashMap<String, Object> extParams, RequetCallBack requet)
    {
        super(url, method, extParams);
        this.callback = requet;
    }

    @Override
    public void handleResponse(HttpResponse response)
    {
        super.handleResponse(response);
        try
        {
            String result = new String(response.getBody(), "UTF-8");
            Debug.d(TAG, "request record list result=" + result);
            if (TextUtils.isEmpty(result))
            {
                callback.requestResult(null, -1, 0);
            }
            else
            {
                // Created before parsing so the missing-body and missing-recordList branches can
                // return an empty list rather than null.
                ArrayList<ComponentRecordEntity> dataList = new ArrayList<ComponentRecordEntity>();
                JSONObject obj = new JSONObject(result);
                JSONObject jsonObjHead = obj.getJSONObject("head");
                String errorCode = jsonObjHead.optString("errorcode", "");

                if ("201".equals(errorCode))
                {
                    callback.requestResult(null, Integer.parseInt(errorCode), 0);
                }
                else
                {
                    // optJSONObject returns null instead of throwing, so unlike the component
                    // list, a reply without a body still succeeds.
                    JSONObject deviceListObject = obj.optJSONObject("body");
                    if (deviceListObject == null)
                    {
                        // parseInt still runs here, so an empty errorcode with no body ends as -1
                        // through the NumberFormatException handler.
                        callback.requestResult(dataList, Integer.parseInt(errorCode), 0);
                    }
                    else
                    {
                        JSONArray jsonArray = deviceListObject.optJSONArray("recordList");
                        if (jsonArray == null)
                        {
                            callback.requestResult(dataList, Integer.parseInt(errorCode), 0);
                        }
                        else
                        {
                            int jsonLength = jsonArray.length();
                            ComponentRecordEntity recordEntity = null;
                            JSONObject arrayObject = null;
                            for (int i = 0; i < jsonLength; i++)
                            {
                                // A non-object element throws, and the whole list is dropped and
                                // reported as -1.
                                arrayObject = jsonArray.getJSONObject(i);
                                recordEntity = new ComponentRecordEntity();
                                recordEntity.setItemCycle(arrayObject.optString("itemCycle"));
                                recordEntity.setItemCycleUnit(arrayObject.optString("itemCycleUnit"));
                                recordEntity.setItemId(arrayObject.optString("itemId"));
                                // A malformed percent escape makes URLDecoder throw
                                // IllegalArgumentException, which is reported as -1.
                                recordEntity.setItemName(URLDecoder.decode(arrayObject.optString("itemName", ""), "UTF-8"));
                                // optInt gives 0 when maintainState is missing or not a number,
                                // and numeric text such as "2" becomes 2.
                                recordEntity.setMaintainState(arrayObject.optInt("maintainState"));
                                recordEntity.setMaintainTime(arrayObject.optString("maintainTime"));
                                recordEntity.setRecordId(arrayObject.optString("recordId"));
                                recordEntity.setRelateExceptTime(arrayObject.optString("relateExceptTime"));
                                recordEntity.setRecordNote(URLDecoder.decode(arrayObject.optString("recordNote", ""), "UTF-8"));

                                dataList.add(recordEntity);
                            }
                            
                            int totalCount = deviceListObject.optInt("totalCount", 0);
                            // A list parsed under a non-numeric errorcode is thrown away here when
                            // parseInt fails, and -1 is reported.
                            callback.requestResult(dataList, Integer.parseInt(errorCode), totalCount);
                        }
                        
                    }
                }
            }
        }
        catch (JSONException e)
        {
            Debug.e(TAG, "request record JSONException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (NumberFormatException e)
        {
            Debug.e(TAG, "request record NumberFormatException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.e(TAG, "request record NumberFormatException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (IllegalArgumentException e)
        {
            // This handler sits after the NumberFormatException one because that exception is a
            // subclass of IllegalArgumentException, as Java's catch ordering requires.
            Debug.e(TAG, "request record IllegalArgumentException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
    }

    @Override
    public void onCancel()
    {
        // Forwarded without a null check, unlike ComponentListProtocol.
        this.callback.onCancel();
    }

    @Override
    public void onFailure(Exception e)
    {
        // The callback is notified before the error is logged.
        this.callback.onFailure(e);
        Debug.e(TAG, "onFailure:" + e.getMessage());
    }
}

/*
 * Turns the server's reply about one component into a ComponentInfoEntity and hands it to the
 * caller's RequetCallBack. handleResponse decodes the body as UTF-8 and reads head.errorcode. For
 * code 0 it builds the entity from body fields plus the maintenance items that
 * parseMaintainProjects reads from maintainToDoList. Code 201 and other numeric codes pass a null
 * entity with that code, while an empty body or any JSON, encoding or number error passes null
 * with -1. Cancel and failure events from the base request go straight to the same callback.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.myproduct.entity.ComponentInfoEntity;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompoentInfoProtocol extends ProtocolNormalRequest
{
    /**
     * requestcode carries the parsed errorcode, or -1 when the reply could not be read.
     */
    public interface RequetCallBack
    {
        void requestResult(ComponentInfoEntity infoEntity, int requestcode);

        void onCancel();

        void onFailure(Exception environment);
    }
    
    /**
     * Used without a null check in every handler, so an instance built with a null callback fails
     * at its first response, cancel or failure.
     */
    private RequetCallBack callback;

    public CompoentInfoProtocol(String url, String method, HashMap<String, Object> extParams, RequetCallBack callBack)
    {
        super(url, method, extParams);
        this.callback = callBack;
    }
    
    @NonNull
    private ComponentInfoEntity toComponentInfoEntity(JSONObject jsonObject, ArrayList<MaintainProjectEntity> dataList)
    {
        ComponentInfoEntity infoEntity = new ComponentInfoEntity();
        // Both optString forms give an empty string for a missing key, so every text field is
        // non-null before any decoding.
        infoEntity.setWebSiteUrl(jsonObject.optString("webSiteUrl", ""));
        // Only address, deviceName, deviceNote, pbiName and location go through
        // StringUtils.urlDecode; the other fields are stored as received.
        infoEntity.setAddress(StringUtils.urlDecode(jsonObject.optString("address", "")));
        infoEntity.setVyborgStutas(jsonObject.optString("vbStatus", ""));
        infoEntity.setVbEndDate(jsonObject.optString("vbEndDate", ""));
        infoEntity.setDeviceName(StringUtils.urlDecode(jsonObject.optString("deviceName")));
        infoEntity.setDeviceId(jsonObject.optString("deviceId"));
        infoEntity.setDeviceNote(StringUtils.urlDecode(jsonObject.optString("deviceNote")));
        infoEntity.setDeviceSN(jsonObject.optString("deviceSN"));
        infoEntity.setImageId(jsonObject.optString("imageId"));
        infoEntity.setImageUrl(jsonObject.optString("imageUrl"));
        infoEntity.setIsMobile(jsonObject.optString("isMobile"));
        infoEntity.setLastUpdateTime(jsonObject.optString("lastUpdateTime"));
        infoEntity.setPbiId(jsonObject.optString("pbiId"));
        infoEntity.setPbiName(StringUtils.urlDecode(jsonObject.optString("pbiName")));
        infoEntity.setLocation(StringUtils.urlDecode(jsonObject.optString("location", "")));
        infoEntity.setMaintainProjectEntity(dataList);

        // optJSONArray returns null when fieldInfo is missing or not an array, so the entity keeps
        // either the array's JSON text, such as [1,2], or an empty string.
        JSONArray jsonArray = jsonObject.optJSONArray("fieldInfo");
        String fieldInfo = (jsonArray == null ? "" : jsonArray.toString());
        infoEntity.setComponentFiledInfos(fieldInfo);
        return infoEntity;
    }

    @Override
    public void handleResponse(HttpResponse response)
    {
        // The base class handles the response before this parsing begins.
        super.handleResponse(response);
        try
        {
            String result = new String(response.getBody(), "UTF-8");
            Debug.d("CompoentInfoProtocol.handleResponse", "request CompoentInfoProtocol result=" + result);
            if (TextUtils.isEmpty(result))
            {
                callback.requestResult(null, -1);
            }
            else
            {
                JSONObject jsonObject = new JSONObject(result);
                // A missing head makes getJSONObject throw, which ends in the -1 report below.
                JSONObject headObject = jsonObject.getJSONObject("head");
                String errorCode = headObject.optString("errorcode", "");
                Message msg = new Message();
                msg.what = 3;
                if ("201".equals(errorCode))
                {
                    msg.what = 201;
                    callback.requestResult(null,  Integer.parseInt(errorCode));
                }
                else if ("0".equals(errorCode))
                {
                    // getJSONObject throws rather than returning null when body is missing, so a
                    // code-0 reply without a body is reported as -1.
                    JSONObject bodyObject = jsonObject.getJSONObject("body");
                    if (bodyObject == null)
                    {
                        callback.requestResult(null, Integer.parseInt(errorCode));
                    }
                    else
                    {
                        // A missing maintainToDoList gives an empty list, not null, so the entity
                        // always holds a list.
                        ArrayList<MaintainProjectEntity> dataList = parseMaintainProjects(bodyObject.optJSONArray("maintainToDoList"));
                        ComponentInfoEntity infoEntity = toComponentInfoEntity(bodyObject, dataList);
                        callback.requestResult(infoEntity, Integer.parseInt(errorCode));
                    }
                }
                else
                {
                    // errorcode must be numeric here. A missing one becomes an empty string, and
                    // the NumberFormatException from parseInt is reported as -1.
                    callback.requestResult(null,  Integer.parseInt(errorCode));
                }
            }
        }
        catch (JSONException e)
        {
            Debug.e("CompoentInfoProtocol.handleResponse", "request deviceList JSONException:" + e.getMessage());
            callback.requestResult(null, -1);
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.e("CompoentInfoProtocol.handleResponse", "request deviceList UnsupportedEncodingException:" + e.getMessage());
            callback.requestResult(null, -1);
        }
        catch (NumberFormatException e)
        {
            Debug.e("CompoentInfoProtocol.handleResponse", "request deviceList NumberFormatException:" + e.getMessage());
            callback.requestResult(null, -1);
        }
    }

    @Override
    public void onCancel()
    {
        callback.onCancel();
    }

    @Override
    public void onFailure(Exception e)
    {
        // The callback runs before the error is logged.
        callback.onFailure(e);
        Debug.e("CompoentInfoProtocol", "CompoentInfoProtocol onFailure:" + e.getMessage());
    }
    
    /**
     * Reads each element's next maintenance time, cycle, id, name and note. At the first element
     * that is not a JSON object it logs and stops, keeping what was already read, so [item, item,
     * 5, item] yields two entries.
     */
    private ArrayList<MaintainProjectEntity> parseMaintainProjects(JSONArray arrayjson)
    {
        ArrayList<MaintainProjectEntity> result = new ArrayList<MaintainProjectEntity>();
        if (arrayjson != null)
        {
            JSONObject object;
            MaintainProjectEntity entity;
            int length = arrayjson.length();
            for (int i = 0; i < length; i++)
            {
                try
                {
                    object = arrayjson.getJSONObject(i);
                    entity = new MaintainProjectEntity();
                    entity.setExpectMaintainTime(object.optString("nextMaintainTime"));
                    entity.setItemCycle(object.optString("mpCycle"));
                    entity.setItemId(object.optString("mpId"));
                    entity.setItemName(object.optString("mpName"));
                    entity.setItemNote(object.optString("mpNote"));

                    result.add(entity);
                }
                catch (JSONException e)
                {
                    Debug.e("CompoentInfoProtocol", "CompoentInfoProtocol.getMaintainProjectEntitysJSONException:" + e.getMessage());
                    break;
                }

            }
        }
        return result;
    }
}

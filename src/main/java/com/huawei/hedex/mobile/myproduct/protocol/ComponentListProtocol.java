/*
 * Parses a page of components from the server and reports them through RequetCallBack with the
 * result code and the server's total count. For errorcode 0 it requires body.componentList, builds
 * one ComponentEntity per element and URL-decodes the name, address, note and both product names.
 * Code 201 and other numeric codes give a null list and total 0, and an empty body or any parse,
 * decode or number error gives null, -1 and 0. onCancel and onFailure forward to the callback only
 * when one was supplied.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentListProtocol extends ProtocolNormalRequest
{
    public interface RequetCallBack
    {
        /**
         * totalCount is the body's own count, not the length of dataList.
         */
        void requestResult(ArrayList<ComponentEntity> dataList, int errcode, int totalCount);

        void onCancel();

        void onFailure(Exception environment);
    }

    private RequetCallBack callback;
    
    public ComponentListProtocol(String url, String method, HashMap<String, Object> extParams, RequetCallBack requet)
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
            // The whole body is written to the log on every response.
            Debug.e("ComponentListProtocol.handleResponse", "request device list result=" + result);
            if (TextUtils.isEmpty(result))
            {
                callback.requestResult(null, -1, 0);
            }
            else
            {
                JSONObject obj = new JSONObject(result);
                JSONObject jsonObjHead = obj.getJSONObject("head");
                // A missing errorcode becomes an empty string, which matches no branch and makes
                // parseInt in the last branch throw, reported as -1.
                String errorCode = jsonObjHead.optString("errorcode", "");

                Message msg = new Message();
                msg.what = 3;
                if ("201".equals(errorCode))
                {
                    msg.what = 201;
                    msg.arg1 = 1;
                    callback.requestResult(null, Integer.parseInt(errorCode), 0);
                }
                else if ("0".equals(errorCode))
                {
                    JSONObject deviceListObject = obj.getJSONObject("body");
                    // getJSONArray throws when componentList is missing or not an array, so such a
                    // reply is reported as -1 with no list.
                    JSONArray jsonArray = deviceListObject.getJSONArray("componentList");
                    ArrayList<ComponentEntity> dataList = new ArrayList<ComponentEntity>();
                    if (jsonArray == null)
                    {
                        callback.requestResult(dataList, Integer.parseInt(errorCode), 0);
                    }
                    else
                    {
                        int jsonLength = jsonArray.length();
                        ComponentEntity infoEntity = null;
                        JSONObject arrayObject = null;
                        // Every element must be a JSON object. One bad element throws and discards
                        // the whole list instead of skipping that entry.
                        for (int i = 0; i < jsonLength; i++)
                        {
                            arrayObject = jsonArray.getJSONObject(i);
                            infoEntity = new ComponentEntity();
                            infoEntity.setDeviceId(arrayObject.optString("deviceId", ""));
                            // URLDecoder turns "+" and "%20" into spaces, so "Core%20Router+A"
                            // becomes "Core Router A". A malformed escape throws
                            // IllegalArgumentException, which is caught below.
                            infoEntity.setDeviceName(URLDecoder.decode(arrayObject.optString("deviceName", ""), "UTF-8"));
                            infoEntity.setAddress(URLDecoder.decode(arrayObject.optString("address", ""), "UTF-8"));
                            infoEntity.setLastUpdateTime(arrayObject.optString("lastUpdateTime", ""));
                            infoEntity.setImageId(arrayObject.optString("imageId", ""));
                            infoEntity.setImageUrl(arrayObject.optString("imageUrl", ""));
                            infoEntity.setDeviceNote(URLDecoder.decode(arrayObject.optString("deviceNote", ""), "UTF-8"));
                            infoEntity.setVyborgStutas(arrayObject.optString("vyborgStutas", ""));
                            infoEntity.setVyborgEndDate(arrayObject.optString("vyborgEndDate", ""));
                            infoEntity.setDeviceSN(arrayObject.optString("deviceSN", ""));
                            // The entity is added before its product fields are set, and because
                            // the list holds the same object, those later setters still show in
                            // the result.
                            dataList.add(infoEntity);

                            infoEntity.setProductId(arrayObject.optString("productId", ""));
                            String productCName = URLDecoder.decode(arrayObject.optString("zhName", ""), "UTF-8");
                            infoEntity.setProductCName(productCName);

                            String productEName = URLDecoder.decode(arrayObject.optString("enName", ""), "UTF-8");
                            infoEntity.setProductEName(productEName);
                        }
                        
                        // Defaults to 0 when the body has no totalCount, even if the list has
                        // entries.
                        int totalCount = deviceListObject.optInt("totalCount", 0);
                        callback.requestResult(dataList, Integer.parseInt(errorCode), totalCount);
                    }
                }
                else
                {
                    callback.requestResult(null, Integer.parseInt(errorCode), 0);
                }
            }
        }
        catch (JSONException e)
        {
            Debug.e("ComponentListProtocol.handleResponse", "request deviceList JSONException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (NumberFormatException e)
        {
            Debug.e("ComponentListProtocol.handleResponse", "request productlist NumberFormatException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.e("ComponentListProtocol.handleResponse", "request productlist UnsupportedEncodingException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
        catch (IllegalArgumentException e)
        {
            // NumberFormatException extends IllegalArgumentException, so that clause has to come
            // before this one or the code would not compile.
            Debug.e("ComponentListProtocol.handleResponse", "request productlist IllegalArgumentException:" + e.getMessage());
            callback.requestResult(null, -1, 0);
        }
    }

    @Override
    public void onCancel()
    {
        // Unlike handleResponse, these forwarders tolerate a null callback.
        if (callback != null)
        {
            callback.onCancel();
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        if (callback != null)
        {
            callback.onFailure(e);
        }
    }

}

/*
 * Fetches the maintenance items due this week and reports them as MaintainProjectEntity objects
 * through MaintainCurWeekListener. After the head is read, any code other than 201 requires body
 * and uses body.maintainList. Each element becomes an entity with its next time, id, name, note,
 * cycle and cycle unit. A missing maintainList and every JSON, encoding or number error report a
 * null list with -1. Cancel and failure are forwarded to the listener unchanged.
 */
package com.huawei.hedex.mobile.myproduct.protocol;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.HedExBase.model.ProtocolNormalRequest;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainCurWeekProtocol extends ProtocolNormalRequest
{
    /**
     * getName includes the package, so the tag is the fully qualified class name.
     */
    private static final String TAG = MaintainCurWeekProtocol.class.getName();
    
    public interface MaintainCurWeekListener
    {
        void requestResult(ArrayList<MaintainProjectEntity> listData, int requestcode);

        void onCancel();

        void onFailure(Exception environment);
    }

    /**
     * Called without a null check on every path, so an instance built with a null listener fails
     * at its first event.
     */
    private MaintainCurWeekListener listener;

    public MaintainCurWeekProtocol(String url, String method, HashMap<String, Object> map, MaintainCurWeekListener listener)
    {
        super(url, method, map);
        
        this.listener = listener;
    }

    @Override
    public void handleResponse(HttpResponse response)
    {
        super.handleResponse(response);
        
        try
        {
            String strResult = new String(response.getBody(), "UTF-8");
            
            if(TextUtils.isEmpty(strResult))
            {
                listener.requestResult(null, -1);
            }
            else
            {
                JSONObject json = new JSONObject(strResult);
                JSONObject head = json.getJSONObject("head");
                // Only 201 short-circuits; other codes still read the body. A missing errorcode
                // becomes an empty string, and the NumberFormatException from parseInt is reported
                // as -1.
                String errorCode = head.optString("errorcode", "");
                
                if("201".equals(errorCode))
                {
                    listener.requestResult(null, Integer.parseInt(errorCode));
                }
                else
                {
                    // getJSONObject throws when body is missing, which lands in the JSONException
                    // handler and reports -1.
                    JSONObject body = json.getJSONObject("body");
                    JSONArray jsArray = body.optJSONArray("maintainList");
                    
                    if(null == jsArray)
                    {
                        // Here a missing list gives null with -1 rather than an empty list with
                        // the server's code.
                        listener.requestResult(null, -1);
                    }
                    else
                    {
                        ArrayList<MaintainProjectEntity> listData = new ArrayList<MaintainProjectEntity>();
                        JSONObject jsObject ;
                        MaintainProjectEntity entity ;
                        
                        for(int i = 0; i < jsArray.length(); i++)
                        {
                            // A non-object element throws, and the whole list is dropped with -1.
                            jsObject = jsArray.getJSONObject(i);
                            entity = new MaintainProjectEntity();
                            
                            entity.setExpectMaintainTime(jsObject.optString("nextMaintainTime",""));
                            entity.setItemId(jsObject.optString("mpId",""));
                            entity.setItemName(jsObject.optString("mpName",""));
                            entity.setItemNote(jsObject.optString("mpNote",""));
                            // Cycle and unit are read as integers and stored as text, so 12 or
                            // "12" both become "12", and a missing or non-numeric value becomes
                            // "0".
                            entity.setItemCycle(Integer.toString(jsObject.optInt("mpCycle")));
                            entity.setItemUnit(Integer.toString(jsObject.optInt("mpCycleUnit")));
                            
                            listData.add(entity);
                        }
                        
                        // A full list is still lost if errorcode is not numeric, since parseInt
                        // then throws and -1 is reported.
                        listener.requestResult(listData, Integer.parseInt(errorCode));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            Debug.e(TAG,e);            
            listener.requestResult(null, -1);
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.e(TAG,e);      
            listener.requestResult(null, -1);
        }
        catch (NumberFormatException e)
        {
            Debug.e(TAG,e);
            listener.requestResult(null, -1);
        }
        
        
        
    }

    @Override
    public void onCancel()
    {
        listener.onCancel();
    }

    @Override
    public void onFailure(Exception env)
    {
        listener.onFailure(env);
    }

}

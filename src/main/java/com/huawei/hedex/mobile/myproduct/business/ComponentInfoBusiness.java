/*
 * Handles three requests about one component, each keyed by the "deviceId" string in the message
 * Bundle: a page of its maintenance records, its details, and its deletion. procMessage dispatches
 * on msg.what to the matching private method. That method builds a parameter map, starts a
 * protocol object with an anonymous callback, and sends the outcome back with sendMessage. Each
 * protocol delivers an already parsed result with an integer error code. 0 maps to the success
 * code, 201 to MessageCode.MSG_NO_LOGIN, and any other value to the fail code. A cancel sends
 * nothing for any of the three.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.ComponentInfoEntity;
import com.huawei.hedex.mobile.myproduct.entity.ComponentRecordEntity;
import com.huawei.hedex.mobile.myproduct.protocol.CompoentInfoProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ComponentRecordListProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.ProductDeleteProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * @ClassName: ComponentInfoBusiness @Description: 部件详情业务层
 */

public class ComponentInfoBusiness extends BaseBusiness
{
    
    /**
     * 构造函数
     */
    public ComponentInfoBusiness()
    {
    }
    
    @Override
    public void procMessage(final Message msg)
    {
        switch (msg.what)
        {
            // getInt returns 0 for a missing key, so a Bundle without pageNo or pageSize sends "0"
            // for that value rather than failing.
            case MessageCode.MSG_REQUST_LIST:
                // 获取纪录
                int pageNo = msg.getData().getInt("pageNo");
                int pageSize = msg.getData().getInt("pageSize");
                String devceid = msg.getData().getString("deviceId");
                requestRecordList(devceid, pageNo, pageSize);
                break;
            
            case MessageCode.MSG_REQUST_DATA:
                // 获取部件信息
                String deviceId = msg.getData().getString("deviceId");
                requestComponentInfo(deviceId);
                break;
            
            case MessageCode.MSG_DELETE_DATA:
                // 删除
                String id = msg.getData().getString("deviceId");
                requestDeleteDevice(id);
                break;
            
            default:
                break;
        }
        
    }
    
    /***
     * 部件预防维护纪录.
     * 
     * @param deviceId
     * @param pageNo
     * @param pageSize
     */
    private void requestRecordList(final String deviceId, final int pageNo, final int pageSize)
    {
        // 语言
        String lang = CommonCode.getApplanguge();
        // 渠道
        String appName = CommonCode.getAppName();
        HashMap<String, Object> parames = new HashMap<String, Object>();
        
        parames.put("lang", lang);
        parames.put("appName", appName);
        // Paging values are sent as strings; for example pageNo 2 and pageSize 20 go out as "2"
        // and "20".
        parames.put("pageNo", String.valueOf(pageNo));
        parames.put("pageSize", String.valueOf(pageSize));
        parames.put("deviceId", deviceId);
        
        String requetURL = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_GET_RECORD_LIST);
        
        ComponentRecordListProtocol requestProtocol = new ComponentRecordListProtocol(requetURL, "GET", parames,
                new ComponentRecordListProtocol.RequetCallBack()
        {
            
            @Override
            public void requestResult(final ArrayList<ComponentRecordEntity> list, final int errorCode, final int count)
            {
                Message msg = new Message();
                // Only the success branch attaches data: the list under "data" and the total count
                // under "count"; the other branches send a message with no Bundle content.
                switch (errorCode)
                {
                    case 0:
                        // 成功
                        msg.what = MessageCode.MSG_REQUST_LIST_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", list);
                        bundle.putInt("count", count);
                        
                        msg.setData(bundle);
                        break;
                    case 201:
                        // 没有登录
                        msg.what = MessageCode.MSG_NO_LOGIN;
                        break;
                    // The default branch has no break, which is harmless because it is the last
                    // case.
                    default:
                        // 失败
                        msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                }
                
                sendMessage(msg);
            }
            
            @Override
            public void onFailure(final Exception e)
            {
                Message msg = new Message();
                msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                sendMessage(msg);
            }
            
            // A cancel sends no message, so a screen waiting on this request gets no reply for it.
            @Override
            public void onCancel()
            {
                
            }
        });
        
        requestProtocol.startWork();
        
    }
    
    /***
     * 部件信息.
     * 
     * @param deviceId
     */
    private void requestComponentInfo(final String deviceId)
    {
        // 语言
        String lang = CommonCode.getApplanguge();
        // 渠道
        String appName = CommonCode.getAppName();
        
        HashMap<String, Object> parames = new HashMap<String, Object>();
        
        parames.put("lang", lang);
        parames.put("appName", appName);
        parames.put("deviceId", deviceId);
        // cycleUnit is fixed to "month" for every detail request; the caller cannot change it.
        parames.put("cycleUnit", "month");
        String requetURL = CommonCode.getServieUrl(CommonCode.TAG_COMPONENT_INFO);
        
        CompoentInfoProtocol requestProtocol = new CompoentInfoProtocol(requetURL, "GET", parames,
                new CompoentInfoProtocol.RequetCallBack()
        {
            
            @Override
            public void requestResult(final ComponentInfoEntity info, final int errorCode)
            {
                Message msg = new Message();
                switch (errorCode)
                {
                    case 0:
                        // 成功
                        msg.what = MessageCode.MSG_REQUST_DATA_SUCCESS;
                        Bundle bundle = new Bundle();
                        // The parsed ComponentInfoEntity travels as a Parcelable under "data", the
                        // same key the record list uses for its list.
                        bundle.putParcelable("data", info);
                        
                        msg.setData(bundle);
                        break;
                    case 201:
                        // 没有登录
                        msg.what = MessageCode.MSG_NO_LOGIN;
                        break;
                    default:
                        // 失败
                        msg.what = MessageCode.MSG_REQUST_DATA_FAIL;
                }
                
                sendMessage(msg);
            }
            
            @Override
            public void onFailure(final Exception e)
            {
                // 异常
                Message msg = new Message();
                msg.what = MessageCode.MSG_REQUST_DATA_FAIL;
                sendMessage(msg);
            }
            
            @Override
            public void onCancel()
            {
                
            }
        });
        
        requestProtocol.startWork();
    }
    
    /**
     * 删除部件.
     * 
     * @param deviceId
     */
    private void requestDeleteDevice(final String deviceId)
    {
        // 渠道
        String appName = CommonCode.getAppName();
        
        HashMap<String, Object> parames = new HashMap<String, Object>();
        
        // A single id is passed under the key deviceIds, and unlike the other two requests no lang
        // parameter is sent.
        parames.put("deviceIds", deviceId);
        parames.put("appName", appName);
        
        String requetURL = CommonCode.getServieUrl(CommonCode.TAG_DELETE_COMPONENT);
        
        ProductDeleteProtocol requestProtocol = new ProductDeleteProtocol(requetURL, "GET", parames,
                new ProductDeleteProtocol.RequetCallBack()
        {
            
            @Override
            public void requestResult(final int errorCode)
            {
                Message msg = new Message();
                switch (errorCode)
                {
                    case 0:
                        // 成功
                        msg.what = MessageCode.MSG_DELETE_DATA_SUCCESS;
                        break;
                    case 201:
                        // 没有登录
                        msg.what = MessageCode.MSG_NO_LOGIN;
                        // Only the delete path tags a not-logged-in message with arg1, set to
                        // MSG_DELETE_DATA so the receiver can tell which request hit the login
                        // check; the list and detail paths leave arg1 at 0.
                        msg.arg1 = MessageCode.MSG_DELETE_DATA;
                        break;
                    default:
                        // 失败
                        msg.what = MessageCode.MSG_DELETE_DATA_FAIL;
                }
                
                sendMessage(msg);
            }
            
            @Override
            public void onFailure(final Exception e)
            {
                // 异常
                Message msg = new Message();
                msg.what = MessageCode.MSG_DELETE_DATA_FAIL;
                sendMessage(msg);
            }
            
            @Override
            public void onCancel()
            {
                
            }
        });
        
        requestProtocol.startWork();
    }
}

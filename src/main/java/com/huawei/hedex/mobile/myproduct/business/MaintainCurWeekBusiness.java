/*
 * Requests this week's maintenance list, using a parameter map supplied whole by the caller under
 * the Bundle key "map", and reports through sendToHandler. Error code 0 sends the list under
 * "list". Code 201 sends MSG_NO_LOGIN with arg1 set to MSG_REQUST_LIST. Other codes and transport
 * failures send MSG_REQUST_LIST_FAIL, and a cancel sends nothing.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainCurWeekProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * @ClassName: MaintainCurWeekBusiness @Description: 本周任保养列表界面业务类
 */

public class MaintainCurWeekBusiness extends BaseBusiness
{
    
    /**
     * 构造函数
     */
    public MaintainCurWeekBusiness()
    {
        
    }
    
    private void sendToHandler(final Message msg)
    {
        // 发送消息
        sendMessage(msg);
    }
    
    @Override
    public void procMessage(final Message msg)
    {
        switch (msg.what)
        {
            case MessageCode.MSG_REQUST_LIST:
                
                // The caller must store a HashMap<String, Object> under "map"; any other type
                // makes this cast throw ClassCastException, and a missing key passes null on.
                HashMap<String, Object> params = (HashMap<String, Object>) msg.getData().get("map");
                
                requestCurWeek(params);
                break;
            
            default:
                break;
        }
    }
    
    private void requestCurWeek(final HashMap<String, Object> params)
    {
        // Nothing such as lang or appName is added here, so the request carries only what the
        // caller put in its map.
        String weekListUrl = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_CUR_WEEK);
        
        MaintainCurWeekProtocol mCurWeekProtocol =
                new MaintainCurWeekProtocol(weekListUrl, "GET", params, new MaintainCurWeekProtocol.MaintainCurWeekListener()
                {
                    
                    @Override
                    public void requestResult(final ArrayList<MaintainProjectEntity> weekList, final int errorCode)
                    {
                        Message msg = new Message();
                        switch (errorCode)
                        {
                            case 0:// 成功
                                msg.what = MessageCode.MSG_REQUST_LIST_SUCCESS;
                                Bundle bundle = new Bundle();
                                // The list is attached as a parcelable ArrayList under "list", not
                                // "data" as in the component list classes.
                                bundle.putParcelableArrayList("list", weekList);
                                msg.setData(bundle);
                                break;
                            case 201:// 没有登录
                                msg.what = MessageCode.MSG_NO_LOGIN;
                                msg.arg1 = MessageCode.MSG_REQUST_LIST;
                                break;
                            default:// 失败
                                msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        }
                        
                        sendToHandler(msg);
                    }
                    
                    @Override
                    public void onFailure(final Exception e)
                    {
                        Message msg = new Message();
                        msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        sendToHandler(msg);
                    }
                    
                    @Override
                    public void onCancel()
                    {
                        
                    }
                });
        mCurWeekProtocol.startWork();
    }
    
}

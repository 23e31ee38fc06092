/*
 * Submits an edit of a maintenance work order as a POST built from a caller-supplied parameter
 * map, and reports the outcome with plain integer codes. Request code 1 reads the HashMap stored
 * under "params". The reply sends 2 on error code 0, and 201 with arg1 = 1 when not logged in. Any
 * other code or a transport failure sends 3, and a cancel sends nothing.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainProjectEditProtocol;

import java.util.HashMap;

/**
 * @ClassName: MaintainProjectEditBusiness
 * @Description: 编辑工单界面业务类
 */

public class MaintainProjectEditBusiness extends BaseBusiness
{

    /**
     * 构造函数
     */
    public MaintainProjectEditBusiness()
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
            // Request and result codes here are literals, not MessageCode constants, so the
            // receiving screen must use 1, 2, 3 and 201 to match.
            case 1:

                // The caller must store a HashMap<String, Object> under "params"; any other type
                // makes this cast throw ClassCastException.
                HashMap<String, Object> params = (HashMap<String, Object>) msg.getData().get("params");

                requestProjectEdit(params);
                break;

            default:
                break;
        }
    }

    private void requestProjectEdit(final HashMap<String, Object> params)
    {
        String mProjectEditUrl = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_PROJECT_EDIT);

        // Sent with POST, unlike the GET requests of the list and detail classes, and with no
        // parameters added beyond the caller's map.
        MaintainProjectEditProtocol mPMaintainProjectEditProtocol = new MaintainProjectEditProtocol(mProjectEditUrl,
                "POST", params, new MaintainProjectEditProtocol.MaintainProjectEditListener()
                {

                    @Override
                    public void requestResult(final int errorCode)
                    {
                        Message msg = new Message();
                        switch (errorCode)
                        {
                            case 0:// 正常
                                msg.what = 2;
                                break;
                            case 201:// 没有登录
                                msg.what = 201;
                                // arg1 = 1 records the request code that hit the login check.
                                msg.arg1 = 1;
                                break;
                            default:// 失败
                                msg.what = 3;
                        }

                        sendToHandler(msg);
                    }

                    @Override
                    public void onFailure(final Exception e)
                    {
                        Message msg = new Message();
                        msg.what = 3;
                        sendToHandler(msg);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });

        mPMaintainProjectEditProtocol.startWork();
    }
}

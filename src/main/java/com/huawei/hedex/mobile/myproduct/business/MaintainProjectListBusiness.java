/*
 * Fetches the maintenance project list for one device. A MSG_REQUST_LIST message carrying a
 * deviceId enters procMessage, which builds a GET request through MaintainProjectProtocol. Its
 * listener turns the outcome into one reply Message handed to BaseBusiness.sendMessage: flag 0
 * gives MSG_REQUST_LIST_SUCCESS with the entities under "list", flag 201 gives MSG_NO_LOGIN, and
 * any other flag or an exception gives MSG_REQUST_LIST_FAIL.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.MessageCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainProjectEntity;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainProjectProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求服务项目列表业务类.
 *
 */
public class MaintainProjectListBusiness extends BaseBusiness {

    private void sendToHandler(Message msg) {
        sendMessage(msg);
    }

    /**
     * Request parameters are the app name from CommonCode and the given device id; a null deviceId
     * goes into the map as it is.
     */
    private void requestMaintainProjects(String deviceId) {

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appName", CommonCode.getAppName());
        body.put("deviceId", deviceId);

        String url = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_PROJECT_LIST);
        MaintainProjectProtocol protocol = new MaintainProjectProtocol(url, "GET", body,
                new MaintainProjectProtocol.MaintainProjectListener() {

                    @Override
                    public void requestResult(ArrayList<MaintainProjectEntity> entitys, int flag) {
                        Message msg = new Message();
                        switch (flag) {
                            // Flag 0 means success, and the entity list travels in the Bundle
                            // under "list", so the receiver must read it with that same key.
                            case 0:
                                msg.what = MessageCode.MSG_REQUST_LIST_SUCCESS;
                                Bundle b = new Bundle();
                                b.putParcelableArrayList("list", entitys);
                                msg.setData(b);
                                break;
                            // For flag 201, arg1 carries MSG_REQUST_LIST, naming the request that
                            // got the not-logged-in reply.
                            case 201:
                                msg.what = MessageCode.MSG_NO_LOGIN;
                                msg.arg1 = MessageCode.MSG_REQUST_LIST;
                                break;
                            default:
                                msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                                break;
                        }
                        sendToHandler(msg);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        msg.what = MessageCode.MSG_REQUST_LIST_FAIL;
                        sendToHandler(msg);
                    }

                });
        // The request is started only after the listener is attached, and results are delivered
        // through the listener methods above.
        protocol.startWork();
    }

    @Override
    public void procMessage(Message msg) {

        switch (msg.what) {
            case MessageCode.MSG_REQUST_LIST:
                String deviceId = msg.getData().getString("deviceId");
                requestMaintainProjects(deviceId);
                break;

            default:
                break;
        }
    }
}

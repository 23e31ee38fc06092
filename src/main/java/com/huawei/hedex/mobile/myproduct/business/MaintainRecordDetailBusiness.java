/*
 * Fetches one maintenance record's detail. A what-1 message carrying "appName" and "recordId"
 * enters procMessage, which builds the parameter map and starts MaintainRecordDetailProtocol
 * against the TAG_MAINTAIN_RECORD_DETAIL URL. The listener maps the outcome to numeric reply codes
 * handed to BaseBusiness.sendMessage: flag 0 gives what 2 with the entity under "entity", flag 201
 * gives what 201 with arg1 1, and any other flag or an exception gives what 3.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainRecordDetailEntity;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainRecordDetailProtocol;

import java.util.HashMap;

/**
 * 请求服务记录详情业务类.
 *
 */
public class MaintainRecordDetailBusiness extends BaseBusiness {

    private void sendToHandler(Message msg) {
        sendMessage(msg);
    }

    private void requestRecordDetail(HashMap<String, Object> body) {

        String url = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_RECORD_DETAIL);
        MaintainRecordDetailProtocol protocol = new MaintainRecordDetailProtocol(url, "GET", body,
                new MaintainRecordDetailProtocol.MaintainRecordDetailListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        // Code 3 is the failure code, shared with unknown flags in requestResult.
                        msg.what = 3;
                        sendToHandler(msg);
                    }

                    // No reply is sent on cancel.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void requestResult(MaintainRecordDetailEntity entity, int flag) {
                        Message msg = new Message();
                        switch (flag) {
                            case 0:
                                msg.what = 2;
                                Bundle b = new Bundle();
                                b.putParcelable("entity", entity);
                                msg.setData(b);
                                break;
                            case 201:
                                // The 201 flag is reused as the message code, with arg1 set to 1.
                                msg.what = 201;
                                msg.arg1 = 1;
                                break;
                            default:
                                msg.what = 3;
                                break;
                        }

                        sendToHandler(msg);
                    }
                });

        protocol.startWork();
    }

    @Override
    public void procMessage(Message msg) {

        switch (msg.what) {
            // Code 1 is the only request code handled, and the map is built only in this branch.
            case 1:
                String appName = msg.getData().getString("appName");
                String recordId = msg.getData().getString("recordId");
                HashMap<String, Object> body = new HashMap<String, Object>();
                body.put("appName", appName);
                body.put("recordId", recordId);
                requestRecordDetail(body);
                break;

            // Other codes, including the reply codes 2, 3 and 201, are ignored.
            default:
                break;
        }
    }

}

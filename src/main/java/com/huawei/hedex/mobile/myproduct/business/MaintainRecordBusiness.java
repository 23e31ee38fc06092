/*
 * Serves two maintenance-record requests driven by procMessage: MSG_REQUEST_DETAIL fetches one
 * record's detail by appName and recordId, and MSG_MAINTAIN_STATE fetches the record state by mpId
 * and expectMaintainTime. Each path builds a parameter map, starts a GET protocol for its own
 * CommonCode service tag, and gets back a single Message through the protocol listener. Success
 * replies carry a MaintainRecordDetailEntity under "entity", plus "hasDetail" for the state
 * request. A 201 flag becomes code 201 with arg1 1, while other flags or exceptions become the
 * matching _FAIL code. Every reply is handed to BaseBusiness.sendMessage.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Bundle;
import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.entity.MaintainRecordDetailEntity;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainRecordDetailProtocol;
import com.huawei.hedex.mobile.myproduct.protocol.MaintainRecordProtocol;

import java.util.HashMap;

/**
 * 服务记录业务类.
 * <p>
 * 产品详情-服务记录,服务记录详情
 * </p>
 * <p>
 * 发送消息,请求服务记录item.
 * </p>
 */
public class MaintainRecordBusiness extends BaseBusiness {

    /**
     * 请求服务记录状态.
     */
    public static final int MSG_MAINTAIN_STATE = 0x00;

    /**
     * 请求服务记录详情.
     */
    public static final int MSG_REQUEST_DETAIL = 0x01;

    /**
     * 请求服务记录详情成功.
     */
    public static final int MSG_REQUEST_DETAIL_SUCCESS = 0x02;

    /**
     * 请求服务记录详情失败.
     */
    public static final int MSG_REQUEST_DETAIL_FAIL = 0x03;

    /**
     * 请求服务记录状态成功.
     */
    public static final int MSG_MAINTAIN_STATE_SUCCESS = 0x04;

    /**
     * 请求服务记录状态失败.
     */
    public static final int MSG_MAINTAIN_STATE_FAIL = 0x05;

    /**
     * This is the single exit for all replies of this class, and each listener callback ends here.
     */
    private void sendToHandler(Message msg) {
        sendMessage(msg);
    }

    /**
     * The body must already hold appName and recordId, as filled in by procMessage.
     */
    private void requestRecordDetail(HashMap<String, Object> body) {

        String url = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_RECORD_DETAIL);
        MaintainRecordDetailProtocol protocol = new MaintainRecordDetailProtocol(url, "GET", body,
                new MaintainRecordDetailProtocol.MaintainRecordDetailListener() {

                    // An exception from the protocol is reported as MSG_REQUEST_DETAIL_FAIL, the
                    // same code used for an unknown flag.
                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        msg.what = MSG_REQUEST_DETAIL_FAIL;
                        sendToHandler(msg);
                    }

                    // Cancellation produces no reply message.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void requestResult(MaintainRecordDetailEntity entity, int flag) {
                        Message msg = new Message();
                        switch (flag) {
                            case 0:
                                msg.what = MSG_REQUEST_DETAIL_SUCCESS;
                                Bundle b = new Bundle();
                                b.putParcelable("entity", entity);
                                msg.setData(b);
                                break;
                            // Flag 201 is passed through as the message code itself, with arg1 set
                            // to 1. It lies outside this class's 0x00 to 0x05 codes, so it cannot
                            // be mistaken for one of them.
                            case 201:
                                msg.what = 201;
                                msg.arg1 = 1;
                                break;
                            default:
                                msg.what = MSG_REQUEST_DETAIL_FAIL;
                                break;
                        }

                        sendToHandler(msg);
                    }
                });

        protocol.startWork();
    }

    /**
     * Despite the list name, the reply is a single MaintainRecordDetailEntity plus a hasdetail
     * flag, posted as MSG_MAINTAIN_STATE_SUCCESS.
     */
    private void requestRecordList(HashMap<String, Object> body) {
        String url = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_RECORD);
        MaintainRecordProtocol protocol = new MaintainRecordProtocol(url, "GET", body,
                new MaintainRecordProtocol.MaintainRecordListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Message msg = new Message();
                        msg.what = MSG_MAINTAIN_STATE_FAIL;
                        sendToHandler(msg);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void requestResult(MaintainRecordDetailEntity entity, int flag, boolean hasdetail) {
                        Message msg = new Message();
                        switch (flag) {
                            case 0:
                                msg.what = MSG_MAINTAIN_STATE_SUCCESS;
                                Bundle b = new Bundle();
                                // hasDetail is stored beside the entity, so the receiver reads
                                // both from the same Bundle under these keys.
                                b.putBoolean("hasDetail", hasdetail);
                                b.putParcelable("entity", entity);
                                msg.setData(b);
                                break;
                            case 201:
                                msg.what = 201;
                                msg.arg1 = 1;
                                break;
                            default:
                                msg.what = MSG_MAINTAIN_STATE_FAIL;
                                break;
                        }

                        sendToHandler(msg);
                    }
                });

        protocol.startWork();

    }

    @Override
    public void procMessage(Message msg) {
        // A fresh map is built per message, so parameters from an earlier request never carry into
        // the next one; only the keys of the chosen case are filled.
        HashMap<String, Object> body = new HashMap<String, Object>();
        switch (msg.what) {
            case MSG_REQUEST_DETAIL:
                String appName = msg.getData().getString("appName");
                String recordId = msg.getData().getString("recordId");
                body.put("appName", appName);
                body.put("recordId", recordId);
                requestRecordDetail(body);
                break;
            case MSG_MAINTAIN_STATE:
                // Both values are read as strings, and an absent key gives null, which is put into
                // the map unchanged.
                String mpId = msg.getData().getString("mpId");
                String expectMaintainTime = msg.getData().getString("expectMaintainTime");
                body.put("mpId", mpId);
                body.put("expectMaintainTime", expectMaintainTime);
                requestRecordList(body);
                break;
            // Codes other than the two request codes, including this class's own reply codes, are
            // ignored.
            default:
                break;
        }
    }
}

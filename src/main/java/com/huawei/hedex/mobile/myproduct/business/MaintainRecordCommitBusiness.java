/*
 * Submits a maintenance record through ComponentAddProtocol and reports the outcome to a
 * caller-supplied CommitListener instead of a handler. commite stores the listener, then
 * dispatchCommit reads "params" and "path" from a what-1 message and starts the request against
 * the TAG_MAINTAIN_RECORD_COMMIT URL. The shared addCallback parses head.errorcode from the reply:
 * 0 maps to what 2, 201 maps to what 201 with arg1 1, and anything else, including parse errors
 * and transport failures, maps to what 3. Because the listener field is shared, a reply goes to
 * whichever listener the latest commite call set.
 */
package com.huawei.hedex.mobile.myproduct.business;

import android.os.Message;

import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.protocol.ComponentAddProtocol;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修记录业务类.
 *
 */
public class MaintainRecordCommitBusiness {
    /**
     * 提交结果回调.
     */
    private CommitListener listener;

    /**
     * Only what 1 starts a commit; any other code returns without contacting the server or the
     * listener.
     */
    private void dispatchCommit(Message msg) {
        switch (msg.what) {
            case 1:
                // The Bundle must hold a HashMap under "params" and a String under "path"; values
                // of other types fail the cast with ClassCastException.
                HashMap<String, Object> params = (HashMap<String, Object>) msg.getData().get("params");
                String path = (String) msg.getData().get("path");
                requestCommit(params, path);
                break;
            default:
                break;
        }
    }

    private void requestCommit(HashMap<String, Object> params, String path) {
        String url = CommonCode.getServieUrl(CommonCode.TAG_MAINTAIN_RECORD_COMMIT);
        ComponentAddProtocol protocol = new ComponentAddProtocol(url, path, params,
                addCallback);
        protocol.startWork();
    }

    /**
     * One callback instance is reused by every commit this object starts.
     */
    private ComponentAddProtocol.AddCallback addCallback = new ComponentAddProtocol.AddCallback() {

        @Override
        public void componentAddCallback(HttpResponse response) {

            Message msg = new Message();
            String json;

            try {
                json = new String(response.getBody(), "UTF-8");
                JSONObject jobj = new JSONObject(json);
                JSONObject headObj = jobj.getJSONObject("head");
                // A missing errorcode yields "", which Integer.parseInt rejects, so that reply
                // becomes what 3 through the NumberFormatException branch. For example, "0" gives
                // 2, "201" gives 201, and "7" gives 3.
                String errorcode = headObj.optString("errorcode", "");
                switch (Integer.parseInt(errorcode)) {
                    case 0:
                        msg.what = 2;
                        break;
                    case 201:
                        msg.what = 201;
                        msg.arg1 = 1;
                        break;

                    default:
                        msg.what = 3;
                        break;
                }
                notifyListener(msg);

            } catch (JSONException e) {
                msg.what = 3;
                notifyListener(msg);
            } catch (UnsupportedEncodingException e) {
                msg.what = 3;
                notifyListener(msg);
            } catch (NumberFormatException e) {
                msg.what = 3;
                notifyListener(msg);
            }

        }

        @Override
        public void onFailure(Exception e) {
            Message msg = new Message();
            msg.what = 3;
            notifyListener(msg);

        }

        // Cancellation notifies no one.
        @Override
        public void onCancel() {

        }
    };

    /**
     * When no listener is set, the result is dropped without notice.
     */
    private void notifyListener(Message msg) {
        if (listener != null) {
            listener.onSendMessage(msg);
        }

    }

    /**
     * 服务记录代码上传Message回调接口.
     *
     */
    public interface CommitListener {
        /**
         * 代码上传后,回调将信息发往handler.
         *
         * @param msg Message
         */
        void onSendMessage(Message msg);
    }

    /**
     * 提交维修记录.
     *
     * @param msg 消息
     * @param listener 回调接口
     */
    public void commite(Message msg, CommitListener listener) {
        // The listener is stored before dispatching, because the callback reads this field when
        // the reply arrives.
        this.listener = listener;
        dispatchCommit(msg);
    }

}

/*
 * Receives callbacks from the Baidu push library and passes bind, unbind and pass-through message
 * events on to the rest of the app as local broadcasts. Each forwarding callback builds an intent
 * aimed at HWPushMessageDealReciver, sets an "action" extra naming the callback, adds that
 * callback's values and sends it with action ACTION_SEND through LocalBroadcastManager, which
 * delivers within this process. The tag and notification callbacks have empty bodies.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

public class HWPushMessageReceiver extends PushMessageReceiver
{
    /** TAG to Log */
    public static final String TAG = HWPushMessageReceiver.class
            .getSimpleName();

    /**
     * Action set on every forwarded intent; a local receiver must register a filter for this
     * string to get the events.
     */
    public static final String ACTION_SEND = "com.huawei.support.mobile.action.HWPUSHMESSAGEDEALRECIVER";

    public static final String PUSH_RECEIVER_PERMISSION = "com.huawei.support.mobile.permission.pushmessage";

    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId)
    {
        Log.i(TAG, "onBind:::::----errorCode:" + errorCode + "---appid:"
                + appid + "---userId:" + userId + "---channelId:" + channelId
                + "---requestId:" + requestId);
        Intent intent = new Intent();
        intent.setClassName(context, HWPushMessageDealReciver.class.getCanonicalName());
        // All three forwarded events share ACTION_SEND, so this extra is what lets the receiving
        // side tell onBind, onMessage and onUnbind apart.
        intent.putExtra("action", "onBind");
        // Only channelId and userId are forwarded; errorCode, appid and requestId appear only in
        // the log line above.
        intent.putExtra("channelId", channelId);
        intent.putExtra("userId", userId);
        intent.setAction(ACTION_SEND);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2,
            List<String> arg3, String arg4)
    {
    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2,
            String arg3)
    {
    }

    @Override
    public void onMessage(Context context, String message,
            String customContentString)
    {
        // The message text is not part of this log line (the quotes stay empty); it travels only
        // in the intent extra.
        String messageString = "透传消息 message=\"" + "\"" + " customContentString="
                + customContentString;
        Log.d(TAG, messageString);
        Intent intent = new Intent();
        intent.setClassName(context, HWPushMessageDealReciver.class.getCanonicalName());
        intent.putExtra("action", "onMessage");
        intent.putExtra("message", message);
        intent.putExtra("customContentString", customContentString);
        intent.setAction(ACTION_SEND);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNotificationArrived(Context context, String arg1,
            String arg2, String arg3)
    {
    }

    @Override
    public void onNotificationClicked(Context arg0, String arg1, String arg2,
            String arg3)
    {
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2,
            List<String> arg3, String arg4)
    {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId)
    {
        Log.i(TAG, "onUnbind:::::----errorCode:" + errorCode + "---requestId:"
                + requestId);
        Intent intent = new Intent();
        intent.setClassName(context, HWPushMessageDealReciver.class.getCanonicalName());
        intent.putExtra("action", "onUnbind");
        // Stored as an int extra, so the receiver has to read it back as an int rather than a
        // string.
        intent.putExtra("errorCode", errorCode);
        intent.setAction(ACTION_SEND);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

/*
 * Handles a broadcast that forwards a push callback named by its "action" extra: a bind stores the
 * channel and user ids in settings, a message is passed on to notification handling, and an unbind
 * with a non-zero error code writes "true" under isAllow in the dataStatistics preferences.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收Service传来的参数
 * <p>
 */
public class HWPushMessageDealReciver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, any other intent action and any unknown "action" extra are ignored.
        if (intent != null && "com.huawei.support.mobile.action.HWPUSHMESSAGEDEALRECIVER".equals(intent.getAction())) {
            // 进行广播的接受处理
            String action = intent.getStringExtra("action");
            if ("onBind".equals(action)) {
                HWPushMessageSettings.setMessagePushId("newChannelId", intent.getStringExtra("channelId"));
                HWPushMessageSettings.setMessagePushId("baiduUserId", intent.getStringExtra("userId"));
            } else if ("onMessage".equals(action)) {
                String messageBody = intent.getStringExtra("message");
                String custionContent = intent.getStringExtra("customContentString");
                HWPushMessageNotification.dealWithPushMessage(context, messageBody, custionContent, null);
            } else if ("onUnbind".equals(action)) {
                // A missing errorCode defaults to 1, which is treated as non-zero.
                int errorCode = intent.getIntExtra("errorCode", 1);
                if (errorCode != 0) {
                    context.getSharedPreferences("dataStatistics", 0).edit().putString("isAllow", "true").commit();
                }
            }
        }
    }
    
}

/*
 * Turns broadcasts into message-bus posts about the current network type. For each non-null intent
 * with a non-empty action other than DOWNLOAD_COMPLETE, onReceive reads the network type.
 * changeprogress then posts that type twice as sticky messages: once inside a bundle under
 * COMMON_NETWORK_CHANGE, and once as a NetWorkChangedMessage.
 */
package com.huawei.hedex.mobile.hedexcommon.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;
import com.huawei.hedex.mobile.common.utility.NetAndLangUtil;
import com.huawei.hedex.mobile.hedexcommon.message.NetWorkChangedMessage;

public class NetworkChageBC extends BroadcastReceiver{
    public static final String COMMON_NETWORK_CHANGE = "COMMON_NETWORK_CHANGE";

    public void changeprogress(int type) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The bundle carries the raw type under "status" and the fixed value 1 under "type".
        bundle.putInt("status", type);
        bundle.putInt("type", 1);
        message.setData(bundle);
        MessageBus.getInstance().postStickyMessage(
                new StickyMessage(COMMON_NETWORK_CHANGE, bundle));
        // This message gets the type minus one, so a reading of 2 is posted here as 1 while the
        // bundle keeps 2.
        MessageBus.getInstance().postStickyMessage(new NetWorkChangedMessage((type-1)));
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            // Download-complete broadcasts and intents with no action are ignored; any other
            // action triggers a fresh read of the network type.
            if ((!TextUtils.isEmpty(action))
                    && (!action.equals("android.intent.action.DOWNLOAD_COMPLETE"))) {
                changeprogress(NetAndLangUtil.getCurrentNetType(context));
            }
        }
    }
}

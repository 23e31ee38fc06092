/*
 * Keeps the login session alive on a timer: a broadcast whose action matches the alarm action,
 * ignoring case, calls WebIntf.keepLoginAlive, and other actions or a null intent do nothing.
 */
package com.huawei.support.mobile.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.support.mobile.module.web.jsintf.WebIntf;

public class AutoLoginReciver extends BroadcastReceiver {

    private final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null){
            return;
        }

        String action = intent.getAction();
        if("com.huawei.support.mobile.action.ALARMMANAGER".equalsIgnoreCase(action)){
            WebIntf.keepLoginAlive();
        }

    }
}

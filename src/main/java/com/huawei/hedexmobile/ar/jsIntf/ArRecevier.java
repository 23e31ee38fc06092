/*
 * Turns package removed, added and replaced broadcasts into handler messages 1, 3 and 2, the codes
 * MainActivity's handler maps to appDeleted, appInstalled and appUpdated. The package name travels
 * in the message bundle under packageName. Android also sends removed and added broadcasts for an
 * update, so one update can produce all three messages.
 */
package com.huawei.hedexmobile.ar.jsIntf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * 应用安装、卸载、更新广播
 */
public class ArRecevier extends BroadcastReceiver {

    Handler handler = null;

    public ArRecevier(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks any action other than the three package actions, which is then ignored.
        int message = -1;
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
            message = 1;
        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {

            message = 3;

        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {

            message = 2;
        }
        if (message != -1) {
            Uri data = intent.getData();
            // For a package: URI the scheme-specific part is the bare package name.
            String packageName = data.getSchemeSpecificPart();
            Debug.d("ArRecevier", "message:" + message + ",packageName" + packageName);
            Bundle bundle = new Bundle();
            bundle.putString("packageName", packageName);
            final Message msg = handler.obtainMessage();
            msg.what = message;
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}

/*
 * Reacts to any broadcast it receives by reporting the current network type to the main web
 * container's handler. Each delivery first installs the crash handler with the given context, then
 * posts a message carrying the network type. For a completed download whose id matches the one
 * saved under user_info, it posts message 8 to the same handler. When the type is
 * NETWORK_TYPE_NONE, it switches off the keep-alive alarm.
 */
package com.huawei.support.mobile.bc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

public class NetworkChageBC extends BroadcastReceiver {

    private String tag = getClass().getSimpleName();

    /**
     * The message carries no what value; the handler tells it apart by the HANDLNET type key in
     * its data bundle, with the network type under status. The message is dropped when there is no
     * main handler, and the logout flag is read only for logging.
     */
    public void sendNetStatus(int currentNetType) {
        String logOutFlag = SharedPreUtil.getInstance().getString("123", "logOutSuccess", "no");
        Log.d(tag, "logOutFlag : " + logOutFlag);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("status", currentNetType);
        data.putInt("type", AppConstants.HANDLNET);
        msg.setData(data);
        if(HWSupportMobileWebContainer.getMainHandle() != null){
            HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	if(context == null)
    		return ;
    	if(intent == null)
    		return;
        // Running init on every delivery points the default uncaught-exception handler at
        // CrashHandler with this receiver's context.
        CrashHandler crashHandler = CrashHandler.getInstance();
        if (crashHandler != null) {
            crashHandler.init(context);
        }
    	int currentNetType = NetAndLangUtil.getCurrentNetType(context);
        sendNetStatus(currentNetType);
        Log.v("NetworkChageBC", "网路变化 : " + currentNetType);

    	if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
			//下载成功回调
			//获取该下载操作的ID
			 long downId =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
			//从Preferences中获得该操作ID
			 long DOWNLOAD_ID =context.getSharedPreferences("user_info",0).getLong("downId",0);
			//判断2个操作ID是否一致
			 Log.i("jun", downId+"===="+DOWNLOAD_ID);
			// Both ids default to 0 when absent, so an intent without the extra matches a
			// preference that was never stored.
			if(downId ==DOWNLOAD_ID) {

				Message msg = new Message();
				msg.what = 8;
				if (HWSupportMobileWebContainer.getMainHandle() != null) {
					HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
				}
			}
		}
        //网络类型为1时将定时器停止
        if(currentNetType == NetAndLangUtil.NETWORK_TYPE_NONE){
            WebIntf.alarmSwitch(false);
            Log.d(tag, "onReceive: 定时器被停止了");
        }
    }
}

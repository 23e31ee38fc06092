/*
 * Static wrappers that call methods in other app processes through RTC.callRemoteMethod,
 * addressing each by a process:module:method string and passing arguments in a Bundle. Queries
 * turn a null reply into a default: an empty string from getWebCommonInfo and getAppName, null
 * from getFilePath and getChannelValue, and -1 from getDownloadStatus. The download and feedback
 * calls ignore the reply. getAppName and getChannelValue read different keys from the same
 * constant endpoint.
 */
package com.huawei.hedexmobile.ar.remote;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * 与其他进程交互的远程调用
 */
public class RemoteService {
    public static String getWebCommonInfo() {
        Bundle bundle = RTC.callRemoteMethod(":HedExMobile-main:webInf:webCommonInfo", null);
        String webCommonInfo = bundle == null ? "" : bundle.getString("webCommonInfo", "");
        Debug.d("ExternalInterface", "webCommonInfo=" + webCommonInfo);
        return webCommonInfo;
    }

    /**
     * tag is the request name, such as AR.downloadApp or AR.update, and data is that request's
     * reqData as JSON text.
     */
    public static void addDownload(String tag, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("data", data);
        RTC.callRemoteMethod(":HedExMobile-main:downloadManager:addDownload", bundle);
    }

    public static String getAppName() {
        Bundle bundle = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        // A reply without an appName key yields null rather than an empty string.
        return bundle == null ? "" : bundle.getString("appName");
    }

    public static String getFilePath(String downloadUrl, String name) {
        Bundle inputbundle = new Bundle();
        inputbundle.putString("downloadUrl", downloadUrl);
        inputbundle.putString("name", name);
        Bundle messageBundle = RTC.callRemoteMethod(":HedExMobile-main:downloadManager:getFilePathByDownloadUrl",
                inputbundle);
        return messageBundle == null ? null : messageBundle.getString("filepath");
    }

    public static int getDownloadStatus(String downloadUrl, String name) {
        Bundle inputbundle = new Bundle();
        inputbundle.putString("downloadUrl", downloadUrl);
        inputbundle.putString("name", name);
        Bundle messageBundle = RTC.callRemoteMethod(":HedExMobile-main:downloadManager:getFileDownloadStatus",
                inputbundle);
        // A reply without a status key reads as 0, the value ArJsBridge treats as a download in
        // progress.
        return messageBundle == null ? -1 : messageBundle.getInt("status");
    }

    public static String getChannelValue() {
        Bundle bundle = RTC.callRemoteMethod(":HedExMobile-Common:ConfigManager:constant", null);
        return bundle == null ? null : bundle.getString("channelValue");
    }

    /**
     * nid and fid arrive as empty strings when the web request omitted them.
     */
    public static void sendFeedback(String nid, String fid) {
        Bundle bunble = new Bundle();
        bunble.putString("nid", nid);
        bunble.putString("fid", fid);
        RTC.callRemoteMethod(":HedExMobile-mian:feedback:feedback", bunble);
    }

    public static void sendFeedbackReply(String nid, String fid) {
        Bundle bunble = new Bundle();
        bunble.putString("nid", nid);
        bunble.putString("fid", fid);
        RTC.callRemoteMethod(":HedExMobile-mian:feedback:feedbackReply", bunble);
    }
}

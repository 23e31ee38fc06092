/*
 * Handles requests sent by the AR web page as JSON with an id, a reqName and a reqData.
 * handleRequest parses the request and answers some names itself. The rest go to dispatchCommand,
 * which checks installed apps, installs, launches or removes APKs, or queues downloads in the main
 * process through RemoteService. Replies travel as Messages to the WebHandler through postResult,
 * keyed by the request id. Most requests are answered twice, while downloadApp and the two
 * feedback requests are answered once and return early.
 */
package com.huawei.hedexmobile.ar.jsIntf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.AppUtil;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.localpagewebview.controller.WebHandler;
import com.huawei.hedex.mobile.localpagewebview.manager.BaseManager;
import com.huawei.hedexmobile.ar.R;
import com.huawei.hedexmobile.ar.remote.RemoteService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 与java互传
 */
public class ArJsBridge {
    private static final String TAG = ArJsBridge.class.getSimpleName();
    /**
     * context must be an Activity for openPage and user.login, which cast it; webHandler receives
     * every reply and the toast runnables.
     */
    private Context context;
    private WebHandler webHandler;

    public ArJsBridge(Context context, WebHandler webHandler) {
        this.context = context;
        this.webHandler = webHandler;
    }

    /**
     * Returns 3 when the remote download status is 0, 2 when the file is missing or its size
     * differs, and 0 when the local file size equals the expected size.
     */
    private int getDownloadState(String fileUrl, String fileName, String fileSize) {
        long size = 0;
        try {
            // fileSize is read as a byte count and divided by 1024; a missing or non-numeric value
            // leaves size at 0.
            size = Long.parseLong(fileSize) / 1024;
        }
        catch (NumberFormatException e) {
            // 忽略异常 不处理 方便后续比较
        }
        String filepath = RemoteService.getFilePath(fileUrl, fileName);
        int status = RemoteService.getDownloadStatus(fileUrl, fileName);
        boolean isExist = FileUtil.isFileExist(filepath);
        long curSize = FileUtil.getFilesize(filepath);
        int state = 2;
        // Status 0 wins before the file is looked at; getAppStatus treats the same status as an
        // update in progress.
        if (status == 0) {
            state = 3;
        }
        else if (!isExist) {
            state = 2;
        }
        else {
            // Example: fileSize "2048000" gives size 2000, so a local file reporting 2000 yields
            // 0, and any other size yields 2.
            if (curSize == size) {
                state = 0;
            }
            else {
                state = 2;
            }
        }
        return state;
    }

    /**
     * Covers the names handleRequest does not match itself. Only AR.getAppInstalledFlag produces a
     * reply body; every other branch, and any unknown name, returns null.
     */
    private String dispatchCommand(String req, JSONObject reqData) {
        String result = null;
        if ("common.openpage".equals(req)) {
            openPage(reqData);
        }
        else if ("AR.getAppInstalledFlag".equals(req)) {
            JSONObject json = getInstalledFlags(reqData);
            result = json.toString();
        }
        else if ("AR.instarllApp".equals(req)) { // 安装
            JSONObject appNameObj = reqData.optJSONObject("appName");
            String fileUrl = appNameObj.optString("fileUrl");
            // The name is appNameZh plus .apk, the same rule getAppStatus uses, so both resolve to
            // the same downloaded file.
            String fileName = appNameObj.optString("appNameZh", "") + ".apk";
            installApk(fileUrl, fileName);
        }
        else if ("AR.openApp".equals(req)) { // 启动apk
            openApp(reqData);
        }
        else if ("AR.deleteApp".equals(req)) { // 卸载
            deleteApp(reqData);
        }
        else if ("AR.update".equals(req)) { // 更新
            handleUpdate(req, reqData);
        }
        return result;
    }

    /**
     * Replies with {"params":[code]} holding one code. If the package named by appUrl is absent,
     * the code is the download state 0, 2 or 3. If it is installed, the code is 1 when the
     * versions match, 4 when they differ, and 5 when they differ and the remote download status is
     * 0.
     */
    private String getAppStatus(JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            JSONObject appDetailsData = data.optJSONObject("appDetailsData");
            JSONArray arr = new JSONArray();
            String appUrl = JsonHelper.optString(appDetailsData, "appUrl");
            String fileUrl = appDetailsData.optString("fileUrl");
            String fileName = appDetailsData.optString("appNameZh") + ".apk";
            String fileSize = appDetailsData.optString("fileSize");
            if (!AppUtil.isAppInstalled(context, appUrl)) {
                int state = getDownloadState(fileUrl, fileName, fileSize);
                arr.put(state);
            }
            else {// 已安装
                int state = getInstallState(appDetailsData);
                int updateState = RemoteService.getDownloadStatus(fileUrl, fileName);
                // Example: server version 2.0, installed version 1.0 and download status 0 give 5
                // rather than 4.
                if (state == 4 && updateState == 0) {// 更新中
                    arr.put(5);
                }
                else {
                    arr.put(state);
                }
            }
            json.put("params", arr);
        }
        catch (JSONException e) {
            Debug.e("ToolsManager", e);
        }
        return json.toString();
    }

    /**
     * what tells WebHandler how to deliver the reply; the id lets the page match it to its
     * request, and data may be null.
     */
    private void postResult(String id, String resData, int what) {
        Message msg = new Message();
        msg.what = what;
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("data", resData);
        msg.setData(data);
        webHandler.sendMessage(msg);
    }

    private int getInstallState(JSONObject reqdata) {
        String serverVersion = reqdata.optString("version");
        String url = JsonHelper.optString(reqdata, "appUrl");
        String localVersion = AppUtil.getVersion(context, url);
        // Plain string comparison, so any textual difference between the two versions counts as an
        // update (4), not only a newer server version.
        return !serverVersion.equals(localVersion) ? 4 : 1;
    }

    /**
     * Opens the system package installer for the downloaded APK; when the path is empty or the
     * file is gone, nothing happens and the page gets no signal.
     */
    private void installApk(String fileUrl, String fileName) {
        String filePath = RemoteService.getFilePath(fileUrl, fileName);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {// 直接安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the start succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only the first entry of list is used. State 0 installs the finished file, and state 2 queues
     * a download tagged with req and carrying the whole reqData. State 3 (download running) does
     * nothing. A missing list or an empty array lands in the catch.
     */
    private void handleUpdate(String req, JSONObject reqData) {
        try {
            JSONObject object = reqData.getJSONArray("list")
                    .getJSONObject(0);
            String fileUrl = object.optString("url");
            String fileName = object.optString("name");
            int state = getDownloadState(fileUrl, fileName, object.optString("size"));
            if (state == 0) {
                installApk(fileUrl, fileName);
            }
            else if (state == 2) {
                RemoteService.addDownload(req, reqData.toString());
            }
        }
        catch (JSONException e) {
            Debug.e("ArIntf", e);
        }
    }

    private void openPage(JSONObject reqData) {
        String pageUrl = reqData.optString("url", "");
        if (!TextUtils.isEmpty(pageUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", pageUrl);
            // A URL containing ARdetails opens MainActivity in detail mode, which turns on its
            // package and download listeners.
            bundle.putBoolean("isDetail", pageUrl.contains("ARdetails"));
            RouteCenter.getInstance()
                    .openRouterUrl((Activity) context, "hwapp://huawei.hedex.mobile/arlist", 0, -1, bundle);
        }
    }

    /**
     * 卸载app
     *
     * @param reqData
     */
    private void deleteApp(JSONObject reqData) {
        String packageName = reqData.optString("packageName", "");
        Debug.d(TAG, "deleteApp packagename=" + packageName);
        // An empty or absent packageName is ignored.
        if (!TextUtils.isEmpty(packageName)) {
            AppUtil.deleteApp(context, packageName);
        }
    }

    /**
     * 打开app
     *
     * @param reqData
     */
    private void openApp(JSONObject reqData) {
        // On the Google Play channel the app is opened through its store entry instead of by
        // package name.
        String channelValue = RemoteService.getChannelValue();
        if ("play.google.com".equals(channelValue)) {
            openGooglePlay(reqData);
        }
        else {
            String packageName = reqData.optString("packageName", "");
            Debug.d(TAG, "openApp packagename=" + packageName);
            if (!TextUtils.isEmpty(packageName)) {
                AppUtil.openApp(context, packageName);
            }
        }
    }

    /**
     * Does nothing when googlePlayUrl is empty; appDetailsData must be present in the request.
     */
    private void openGooglePlay(JSONObject reqData) {
        JSONObject appDetailsData = reqData.optJSONObject("appDetailsData");
        String googlePlayUrl = appDetailsData.optString("googlePlayUrl");
        String appUrl = appDetailsData.optString("appUrl", "");
        if (!TextUtils.isEmpty(googlePlayUrl)) {
            AppUtil.openGooglePlay(context, appUrl, googlePlayUrl);
        }
    }

    /**
     * 判断是否安装过这些app
     *
     * @param reqData
     * @return
     */
    private JSONObject getInstalledFlags(JSONObject reqData) {
        JSONObject json = new JSONObject();

        try {
            String packageArrays = JsonHelper.optString(reqData, "packageName");
            JSONArray arr = new JSONArray();
            // packageName holds the text of a JSON array of names, not a single name; unparsable
            // text is logged and the empty object is returned.
            JSONArray packArray = new JSONArray(packageArrays);

            // Flags follow the input order: ["a","b"] with only a installed gives
            // {"params":[1,0]}.
            for (int i = 0; i < packArray.length(); i++) {
                String packageName = packArray.optString(i);// 包的名字
                boolean installed = AppUtil.isAppInstalled(context, packageName);// 是否已经安装
                if (installed) {
                    arr.put(1);
                }
                else {
                    arr.put(0);
                }
            }
            json.put("params", arr);

        }
        catch (JSONException e) {
            Debug.e("ToolsManager", e);
        }

        return json;
    }

    /**
     * Expects {"id":..., "data":{"reqName":..., "reqData":{...}}}; requests without an id or a
     * reqName get no reply at all.
     */
    public void handleRequest(String data, WebHandler.IPageEventCallback pageEventCallback) {

        JSONObject json_data = JsonHelper.getJSONObject(data);
        String id = JsonHelper.optString(json_data, "id");
        JSONObject json_param = JsonHelper.optJSONObject(json_data, "data");
        String req = JsonHelper.optString(json_param, "reqName");
        JSONObject reqData = JsonHelper.optJSONObject(json_param, "reqData");

        String resData = null;
        Debug.d("ArIntf", "data:" + data);

        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(req)) {
            // Offline, the user sees a toast and the page gets no reply. Online, the page is
            // answered once with null data before the download is queued in the main process.
            if ("AR.downloadApp".equals(req)) {// 下载ar
                if (!DeviceUtil.isNetworkConnected(context)) {
                    ToastUtil.showMsg(context, context.getString(R.string.ar_load_data_failed));
                    return;
                }
                else {
                    postResult(id, resData, BaseManager.COMMON_TO_JS);
                    RemoteService.addDownload(req, reqData.toString());
                    return;
                }
            }

            else if ("AR.getAppStatus".equals(req)) {// app 状态
                resData = getAppStatus(reqData);
            }
            else if ("AR.AppType".equals(req)) {// ar类型
                String arType = RemoteService.getAppName();
                JSONObject typeObj = new JSONObject();
                try {
                    typeObj.put("appType", arType);
                }
                catch (JSONException e) {
                    Debug.e(TAG, e.getMessage());
                }
                resData = typeObj.toString();
            }
            else if ("AR.Feedback".equals(req)) {// AR评论标签
                // Feedback replies before the remote call, while FeedbackReply replies after it;
                // both answer once, with COMMON_TO_JS only.
                postResult(id, resData, BaseManager.COMMON_TO_JS);
                RemoteService.sendFeedback(reqData.optString("nid", ""), reqData.optString("fid", ""));
                return;
            }
            else if ("AR.FeedbackReply".equals(req)) {// AR评论标签,点开回复
                RemoteService.sendFeedbackReply(reqData.optString("nid", ""), reqData.optString("fid", ""));
                postResult(id, resData, BaseManager.COMMON_TO_JS);
                return;
            }
            else if ("user.login".equals(req)) {
                String pageUrl = JsonHelper.optString(reqData, "jumpPageUrl");
                int pageNum = JsonHelper.optInt(reqData, "backPageCount", 0);
                Bundle bundle = new Bundle();
                if (!StringUtils.isBlank(pageUrl)) {
                    bundle.putString("jumpPageUrl", pageUrl);
                }
                bundle.putInt("backPageCount", pageNum);
                bundle.putString("from", "ar");
                // Request code 2000 sends the login result to MainActivity.onActivityResult, which
                // passes it to the page as updateLoginState.
                RouteCenter.getInstance()
                        .openRouterUrl((Activity) context, "hwapp://huawei.hedex.mobile/login",
                                0, 2000, bundle);
            }
            else if ("common.pageBack".equals(req) && pageEventCallback != null) {
                pageEventCallback.pageBack();
            }
            else {
                resData = dispatchCommand(req, reqData);
            }

            // Every request that reaches here is answered twice with the same id and data, first
            // with WEBVIEW_CALL_BEFORE_CALLBACK and then with COMMON_TO_JS.
            postResult(id, resData, WebHandler.WEBVIEW_CALL_BEFORE_CALLBACK);
            postResult(id, resData, BaseManager.COMMON_TO_JS);
        }
    }

    /**
     * Returns true and shows message as a toast on webHandler's thread only when data is exactly
     * toastmessage:; any other data returns false.
     */
    public boolean handleToastMessage(String data, final String message) {
        if ("toastmessage:".equals(data)) {
            webHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(context, message);
                }
            });
            return true;
        }
        return false;
    }
}

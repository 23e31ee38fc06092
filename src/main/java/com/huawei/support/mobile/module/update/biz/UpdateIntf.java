/*
 * Runs update-related HTTP calls on HTTPTask: whether offline-reading attachments changed, whether
 * a new app version exists, the user's info, and a document's last update time. Each doJob does
 * the network call and its onPostExecute passes the outcome on to UpdateIntfUtils, the
 * offline-reading DAO, JS status codes or screen handlers. downApk works apart from these: it
 * hands the APK URL to the system DownloadManager and saves the download id. Some tasks hand
 * values from doJob to onPostExecute through instance fields (stateCode, cookies, httpsUserInfo)
 * and not only through the returned string.
 */
package com.huawei.support.mobile.module.update.biz;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.CheckOfflineUpdate;
import com.huawei.support.mobile.common.entity.CheckOfflineUpdateBodyEntity;
import com.huawei.support.mobile.common.entity.DeviceTakenInfo;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.DensityUtil;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SdcardUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.offlinereading.biz.OfflineReadingManager;
import com.huawei.support.mobile.module.offlinereading.dao.OfflineReadingDaoUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.LoginActivity;
import com.huawei.support.mobile.network.HttpClientComponent;
import com.huawei.support.mobile.network.HttpResult;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateIntf {

    private static final String TAG = "UpdateIntf";

    /**
     * HTTP status of the latest checkUpdate result, written in doJob and read in onPostExecute. It
     * keeps its previous value (0 at first) when no result comes back.
     */
    private int stateCode = 0;

    /**
     * Settings preferences, loaded inside getCheckUpdate's doJob to read the saved language.
     */
    SharedPreferences spSetting = null;

    /**
     * Raw user-info response from getCheckUpdate; it is also saved to shared preferences and
     * reused in onPostExecute.
     */
    private String httpsUserInfo = null;

    /**
     * Copy of the cookie string given to getCheckUpdate, so onPostExecute passes the same cookies
     * on.
     */
    private String cookies = "";

    /**
     * Locale string set during checkUpdate's doJob and sent as the lang parameter.
     */
    String lan = "";

    String latestLastUpdateTime = "";
    String res = "";
    String res1 = "";
    String res2 = "[]";

    /**
     * Posts the local offline download list and the stored cookie to the attachment-update URL. It
     * then writes every attachment the server flags as updated to the DB and tells JS "3" (update
     * pending) or "4" (no update).
     */
    public void checkOffLineUpdate(String appFileUrl, final Context context,
                                   WebView view) {

        new HTTPTask() {

            @Override
            public String doJob(String s) {
                // 向服务器查询离线阅读附件是否有更新
                // 获取Cookie
                String content = "";
                try {
                    String cookie = ConfigManager.getLocalCookies();
                    // The request body is the JSON form of the offline download list held by
                    // OfflineReadingManager.
                    String jsontakeninfo = JsonParser
                            .object2Json(OfflineReadingManager.getInstance()
                                    .getOffLineDownloadZip(context));
                    // 设置请求参数Header
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type",
                            "application/json");
                    params.put("Connection", "Keep-Alive");
                    params.put("cookie", cookie);
                    HttpClientComponent httpClient = new HttpClientComponent();
                    HttpResult result = httpClient
                            .post(ConfigManager
                                            .getWhetherUpdateAttachmentUrl(),
                                    jsontakeninfo, params, context);
                    // A null result leaves content empty, and onPostExecute parses that as well.
                    if (null != result) {
                        content = result.getContent();
                    }
                    httpClient.abort();

                } catch (ParseException e) {
                    Log.v(TAG, "Parse is exception");
                }
                return content;
            }

            @Override
            protected void onPostExecute(String response) {

                Log.i("rfgsdfgertwer", "=====================" + response);
                // 1.解析response（json格式字符串）
                CheckOfflineUpdate update = (CheckOfflineUpdate) JsonParser
                        .json2Object(
                                response,
                                new TypeToken<CheckOfflineUpdate>() {
                                }.getType());
                // Stays "0" unless some attachment reports status "1". When it stays "0", the
                // local flag from getIsHasUpdate still decides between "3" and "4".
                String ifUpdate = "0";
                // 2.得到附件信息list
                List<CheckOfflineUpdateBodyEntity> attachmentUpdates = (null == update ? null
                        : update.getBody()) == null ? null : update.getBody()
                        .getAttachmentUpdate();
                // 将附件信息存数据库
                if (null != attachmentUpdates && attachmentUpdates.size() > 0) {
                    Log.i("rfgsdfgertwer", "=====================xianshihongdian ");
                    for (int i = 0; i < attachmentUpdates.size(); i++) {
                        // Every entry with status "1" is stored, not only the first, so one
                        // changed attachment among many is enough to report "3".
                        if ("1".equals(attachmentUpdates.get(i)
                                .getStatus())) {
                            // 服务器返回附件更新状态有更新
                            ifUpdate = "1";

                            OfflineReadingDaoUtils.getInstance()
                                    .update(attachmentUpdates.get(i),
                                            context);
                        }
                    }
                    // 判断有无更新
                    if ("1".equals(ifUpdate)) {
                        // 有更新
                        UpdateIntfUtils
                                .sendReadStatusToJs("3");
                    } else if ("1".equals(OfflineReadingManager.getInstance()
                            .getIsHasUpdate(context))) {
                        // 本地数据仍有更新
                        UpdateIntfUtils.sendReadStatusToJs("3");
                    } else {
                        // 无更新
                        UpdateIntfUtils
                                .sendReadStatusToJs("4");
                    }
                } else {
                    // With no server attachments, only the local flag decides: "1" reports "3",
                    // anything else reports "4".
                    if ("1".equals(OfflineReadingManager.getInstance()
                            .getIsHasUpdate(context))) {
                        // 本地数据仍有更新
                        UpdateIntfUtils.sendReadStatusToJs("3");
                    } else {
                        // 无更新
                        UpdateIntfUtils
                                .sendReadStatusToJs("4");
                    }
                }

            }
        }.execute("");
    }

    /**
     * Posts device info to url with query parameters for the app version, locale, device id, OS
     * release and model. The outcome goes to UpdateIntfUtils.resolvingResponseStr together with
     * mHandler and from. url must already carry a query string, because the extra parameters are
     * appended starting with '&'.
     */
    public void checkUpdate(final String url, final Context context,
                            final Handler mHandler, final String from) {
        // 检查更新
        new HTTPTask() {
            @Override
            public String doJob(String s) {
                String returnResult = "";
                try {
                    String cookie = ConfigManager.getLocalCookies();
                    String uAgent = ConfigManager.getUserAgent();
                    lan = LocaleUtils.getLocaleString(context);
                    String dnumber = DensityUtil.getDeviceId(context);
                    // 系统版本
                    String os = Build.VERSION.RELEASE;
                    String model = Build.MODEL;
                    // 需要encode
                    os = URLEncoder.encode(os, "utf-8");
                    String encodModle = URLEncoder.encode(model, "utf-8");
                    // The body is the JSON form of a freshly built DeviceTakenInfo.
                    String jsontakeninfo = JsonParser
                            .object2Json(new DeviceTakenInfo());
                    // 设置请求参数Header
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type",
                            "application/json");
                    params.put("Connection", "Keep-Alive");
                    params.put("cookie", cookie);
                    params.put("User-Agent", uAgent);
                    HttpClientComponent httpClient = new HttpClientComponent();
                    HttpResult result = httpClient.post(url
                                    + "&versions="
                                    + UpdateIntfUtils.getCurrVersion(context)
                                    + "&lang=" + lan
                                    + "&dnumber=" + dnumber
                                    + "&os=" + os
                                    + "&model=" + encodModle,
                            jsontakeninfo, params, context);
                    if (null != result) {
                        returnResult = result.getContent();
                        // doJob returns only the body, so the status is kept in the field for
                        // onPostExecute to test.
                        stateCode = result.getStatusCode();
                    }
                    httpClient.abort();
                } catch (ParseException e) {
                    Log.v(TAG, "Parse is exception");
                } catch (IOException e) {
                    Log.v(TAG, "ioexception");
                }
                return returnResult;
            }

            @Override
            protected void onPostExecute(String response) {
                // A body of exactly "500" is passed on as the code with no content. Otherwise
                // status 200 sends "200" with the body, and any other status sends "500" with
                // null. For example, status 404 with a body gives ("500", null), and an
                // IOException on the first call leaves the body empty and stateCode 0, which also
                // gives ("500", null).
                if ("500".equals(response)) {
                    // 接口调用失败
                    UpdateIntfUtils.resolvingResponseStr(
                            response, null, mHandler, from);
                } else {
                    if (stateCode == 200) {
                        UpdateIntfUtils.resolvingResponseStr(
                                "200", response,
                                mHandler, from);
                    } else {
                        UpdateIntfUtils.resolvingResponseStr(
                                "500", null, mHandler,
                                from);
                    }
                }
            }
        }.execute("");
    }

    /**
     * Queues a download of the APK at url with the system DownloadManager over Wi-Fi or mobile
     * data. The returned id is stored as "downId" in the "user_info" preferences.
     */
    public void downApk(final Context context, final String url) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File apkFile = new File(AppConstants.ROOT_SDCARD
                + "/Android/data/com.huawei.support.mobile/files/HWSupportMobile.apk");
        // 删除本地的apk文件
        if (null != apkFile && apkFile.exists()) {
            apkFile.delete();
        }
        final DownloadManager downManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        final Uri uri = Uri.parse(url);
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        // Hides this download from the Downloads app list.
        request.setVisibleInDownloadsUi(false);
        try {
            // If the system downloads provider is in any state other than default or enabled,
            // message 81 goes to the main handler, when one exists, and nothing is queued. If the
            // lookup throws, the check is skipped and the download goes ahead.
            int stateDM = context.getPackageManager()
                    .getApplicationEnabledSetting(
                            "com.android.providers.downloads");
            if (stateDM != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    && stateDM != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // download manager disabled
                Message msg5 = new Message();
                msg5.what = 81;
                if (null != HWSupportMobileWebContainer.getMainHandle()) {
                    HWSupportMobileWebContainer.getMainHandle().sendMessage(msg5);
                }
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "downApk: Unknown package: com.android.providers.downloads");
        }
        // Without an SD card no destination is set, so DownloadManager uses its default location.
        // An IllegalStateException while setting the destination is logged and the download still
        // proceeds.
        if (SdcardUtil.hasSdcard()) {
            try {
                request.setDestinationInExternalFilesDir(context, null,
                        "HWSupportMobile.apk");
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException");
            }
        }
        // commit writes the id to preferences synchronously before the method returns.
        final long downId = downManager.enqueue(request);
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .edit().putLong("downId", downId).commit();
    }

    /**
     * Fetches user info with the given cookies in "zh" or "en" and stores the raw response in
     * shared preferences and in httpsUserInfo. On the UI side it saves the response through
     * UpdateIntfUtils. When isIknowLogin is true and the login screen is not marked closed, it
     * notifies LoginActivity and clears two container flags.
     */
    public void getCheckUpdate(final WebView webView, final Context context,
                               final String cookeies, final boolean isIknowLogin) {
        // 获取用户信息
        new HTTPTask() {

            @Override
            public String doJob(String s) {
                spSetting = context.getSharedPreferences(
                        "setting",
                        Context.MODE_PRIVATE);
                // 获取设置
                String language = spSetting.getString(
                        "language", null);
                String uAgent = ConfigManager.getUserAgent();
                // With no saved language, the device locale's language is used.
                if (language == null) {
                    language = context.getResources().getConfiguration().locale
                            .getLanguage();
                }
                // Anything other than "zh" (ignoring case) becomes "en"; for example "ZH" gives
                // "zh" and "fr" gives "en".
                if (language.equalsIgnoreCase("zh")) {
                    language = "zh";
                } else {
                    language = "en";
                }
                // 设置请求参数Header
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/json");
                params.put("Connection", "Keep-Alive");
                params.put("cookie", cookeies);
                params.put("User-Agent", uAgent);
                // Kept in the field so onPostExecute can pass the same cookies to
                // saveHttpsUserInfo.
                cookies = cookeies;
                HttpClientComponent httpClient = new HttpClientComponent();

                // The language code is appended directly to the user-info URL.
                httpsUserInfo = httpClient.get(
                        ConfigManager.getUserInfoUrl() + language, params,
                        context);
                SharedPreUtil.getInstance().addOrModify(
                        "local_httpsUserInfo_file",
                        "httpsUserInfo", httpsUserInfo);
                httpClient.abort();
                return httpsUserInfo;
            }

            @Override
            protected void onPostExecute(String response) {
                UpdateIntfUtils util = new UpdateIntfUtils();
                // Uses the httpsUserInfo field, which holds the same string that doJob returned as
                // response.
                util.saveHttpsUserInfo(webView, context, cookies, httpsUserInfo);
                // Defaults to false, so a missing flag counts as the login screen still being
                // open.
                boolean isLoginActivityClosed = SharedPreUtil
                        .getInstance().getBoolean(
                                "local_shared_file", "isLoginActivityClosed",
                                false);

                // 根据登录的标记来判断是否需要通知登录页面
                if (isIknowLogin && !isLoginActivityClosed) {
                    // 向登录页面发送消息
                    if (LoginActivity.getLoginHandler() != null) {
                        // Message 1132 is sent with no delay, and only when LoginActivity has a
                        // handler. The two container flags are reset within this branch whether or
                        // not that handler exists.
                        LoginActivity.getLoginHandler().sendEmptyMessageDelayed(
                                1132, 0L);
                    }
                    HWSupportMobileWebContainer.setIsIknowLogin(false);
                    HWSupportMobileWebContainer.setIsBoardSearchOpenScan(false);
                }
            }
        }.execute(cookeies);
    }


    /**
     * 获取更新时间
     *
     * @param documentId 文档ID
     * @param context    上下文
     */
    public void getOfflineReadingUpdateTime(final String documentId, final Context context, final WebView webView) {
        // 向服务器发送请求
        new HTTPTask() {

            // documentId arrives here as s, because execute passes it in. It is appended to the
            // download-time URL, and the stored cookie goes in the header.
            @Override
            public String doJob(String s) {
                String cookie = ConfigManager.getLocalCookies();
                // 设置请求参数Header
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type",
                        "application/json");
                params.put("Connection", "Keep-Alive");
                params.put("cookie", cookie);
                HttpClientComponent httpClient = new HttpClientComponent();

                String res = httpClient.get(ConfigManager.getDownloadFileTimeUrl() + s, params, context);

                httpClient.abort();

                return res;
            }

            @Override
            protected void onPostExecute(String result) {

                // A null or empty result leaves the DB unchanged.
                if (!TextUtils.isEmpty(result)) {
                    String latestTime = "";

                    // 解析返回结果，取最后更新时间
                    try {
                        JSONObject jsonRes = new JSONObject(result);
                        JSONObject jsonObjBody = jsonRes.getJSONObject("body");
                        JSONArray jsonArrDocArray = jsonObjBody.getJSONArray("documentsuffixdos");
                        // Only the first entry of documentsuffixdos is read. An empty array or a
                        // missing key throws JSONException, which returns before the DB update, so
                        // no time is written.
                        JSONObject jsonObjDocSuffix = (JSONObject) jsonArrDocArray.get(0);
                        latestTime = jsonObjDocSuffix.getString("lastUpdateTime");

                    } catch (JSONException e) {

                        Log.i(TAG, "JSONException");
                        return;

                    }

                    // 数据库更新时间记录
                    OfflineReadingDaoUtils.getInstance().updateLastUpdateTime(documentId, latestTime, context);


                }
            }
        }.execute(documentId);
    }

}

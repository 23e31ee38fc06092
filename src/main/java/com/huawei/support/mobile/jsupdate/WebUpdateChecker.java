/*
 * Asks the server whether a newer web resource package exists and downloads it if so. checkUpdate
 * appends the current web and native versions to the configured check URL and posts it with the
 * local cookies. The HttpUtils subclass parses the reply in respData and stores the reply's check
 * code in the static fileCheckCode. On a TaskExecutor worker it then downloads the package to the
 * folder and file name the callback supplies. The callback finally gets onDownloadSuccess with the
 * entity and check code, or onUpdateFail.
 */
package com.huawei.support.mobile.jsupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.common.component.https.HttpsUtils;
import com.huawei.hedexmobile.image.choose.utils.FileUtil;
import com.huawei.support.mobile.common.component.thread.TaskExecutor;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.JSUpdateEntity;
import com.huawei.support.mobile.common.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js资源检查更新接口
 */
public class WebUpdateChecker {

    private static final String logTag = WebUpdateChecker.class.getSimpleName();

    /**
     * Shared by all checks; holds the fileCheckCode of the most recently parsed reply, which is
     * what onDownloadSuccess receives when its task runs.
     */
    private static String fileCheckCode = "-1";

    /**
     * 检查更新
     */
    public static void checkUpdate(final Context context,
            final JSUpdateEntity jsUpdateEntity,
            final UpdateCallback callback) {

        // Without a callback no request is sent at all.
        if (callback == null) {
            return;
        }

        String checkPath = ConfigManager.getCheckWebVersionUrl();

        try {
            // Both values are URL-encoded in UTF-8 and appended as query parameters.
            checkPath += "&webver=" + URLEncoder.encode(jsUpdateEntity.getWebVer(), "UTF-8");
            checkPath += "&nativever=" + URLEncoder.encode(jsUpdateEntity.getNativeVer(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.e(logTag, "UnsupportedEncodingException");
        }

        String cookies = ConfigManager.getLocalCookies();

        HttpUtils httpUtils = new HttpUtils() {

            // Returns null unless head.errorcode is "0" and body exists; optString yields "" for
            // missing keys. Malformed JSON is only logged and still returns a new, unfilled
            // entity, so respData goes on to the download step.
            private JSUpdateEntity parseResponse(String responseData) {

                JSUpdateEntity jsUpdateEntity = new JSUpdateEntity();

                try {
                    JSONObject rootJsonObject = new JSONObject(responseData);
                    JSONObject headJsonObject = rootJsonObject.optJSONObject("head");
                    if (headJsonObject == null
                            || !"0".equalsIgnoreCase(headJsonObject.optString("errorcode"))) {

                        return null;

                    }
                    JSONObject bodyJsonObject = rootJsonObject.optJSONObject("body");

                    if (bodyJsonObject == null) {
                        return null;
                    }

                    String nativeVersion = bodyJsonObject.optString("nativeVersion");
                    String fromWebVersion = bodyJsonObject.optString("fromWebVersion");
                    String downloadUrl = bodyJsonObject.optString("downloadUrl");
                    String toWebVersion = bodyJsonObject.optString("toWebVersion");
                    String fileCheckCode2 = bodyJsonObject.optString("fileCheckCode");

                    // Kept in the shared static field, not in the entity; the download task reads
                    // it later.
                    fileCheckCode = fileCheckCode2;

                    jsUpdateEntity.setNativeVer(nativeVersion);

                    jsUpdateEntity.setPath(downloadUrl);

                    jsUpdateEntity.setState(1);

                    jsUpdateEntity.setTargetWebVer(toWebVersion);

                    // The reply's fromWebVersion becomes webVer and toWebVersion becomes
                    // targetWebVer, with state set to 1.
                    jsUpdateEntity.setWebVer(fromWebVersion);

                } catch (JSONException e) {
                    Log.e(logTag, "JSONException");
                }
                return jsUpdateEntity;
            }

            @Override
            public void respData(String s) {
                // Empty replies, and those parseResponse rejects, end here without any callback.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                final JSUpdateEntity jsUpdateEntity = parseResponse(s);

                if (jsUpdateEntity == null) {
                    return;
                }

                // The download runs on a TaskExecutor worker, and both callback methods are
                // invoked from within that task.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadUpdate(jsUpdateEntity, callback)) {
                            callback.onDownloadSuccess(jsUpdateEntity, fileCheckCode);
                        }
                        else {
                            callback.onUpdateFail(jsUpdateEntity);
                        }
                    }
                });

            }

        };

        // Posts with an empty body; the reply is handled by respData above.
        httpUtils.post(checkPath, "", context, cookies);

    }

    /**
     * Prepares an empty file at packageDir/zipFileName, replacing any old one, then streams the
     * package URL into it. Returns false when the folder cannot be made, the canonical path is
     * invalid or the URL is empty. An IOException while preparing the file is only logged, and the
     * download still proceeds.
     */
    private static boolean downloadUpdate(JSUpdateEntity jsUpdateEntity,
            UpdateCallback callback) {

        File dir = new File(callback.getPackageDir());

        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        String packagePath = callback.getPackageDir() + File.separator +
                callback.getZipFileName();

        File tempFile = new File(packagePath);

        try {
            if (!FileUtil.isPathValid(tempFile.getCanonicalPath())) {
                return false;
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
        } catch (IOException e1) {
            Log.e(logTag, "IOException");
        }

        String url = jsUpdateEntity.getPath();

        if (!TextUtils.isEmpty(url)) {
            return HttpsUtils.downloadFile(tempFile, url, 4096);
        }
        return false;
    }

}

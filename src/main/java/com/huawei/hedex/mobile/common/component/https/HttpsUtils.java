/*
 * Static entry points that wrap a URL and parameters in a POST HttpRequestEntity and hand it to
 * HttpsTask, or pass file transfers to UploadTask and DownloadTask. The requestOnCurrentThread
 * overloads call doRequest directly and block the caller. requestOnNewThread instead starts an
 * AsyncTask and reports through the callback.
 */
package com.huawei.hedex.mobile.common.component.https;

import com.huawei.hedex.mobile.common.component.http.async.HttpRequestEntity;
import com.huawei.hedex.mobile.common.component.http.async.HttpResponseResultEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpsUtils {

    /**
     * The https request which is executed in current thread.
     */
    public static HttpResponseResultEntity<String> requestOnCurrentThread(String url, String params) {
        // An empty map makes writeParams fall back to params as the raw body. No callback is
        // needed because doRequest never calls it.
        HttpsTask httpTask = new HttpsTask(null, params);
        Map<String, Object> urlParams = new HashMap<String, Object>();
        HttpRequestEntity requestEntity = new HttpRequestEntity();
        requestEntity.setRequestType(HttpRequestEntity.RequestType.POST);
        requestEntity.setRequestUrl(url);
        requestEntity.setRequstParams(urlParams);
        HttpResponseResultEntity<String> resultEntity = httpTask.doRequest(requestEntity);
        return resultEntity;
    }

    public static HttpResponseResultEntity<String> requestOnCurrentThread(String url, Map<String, Object> urlParams) {
        // params stays null here, so a null or empty map sends the POST with no body.
        HttpsTask httpTask = new HttpsTask();
        HttpRequestEntity requestEntity = new HttpRequestEntity();
        requestEntity.setRequestType(HttpRequestEntity.RequestType.POST);
        requestEntity.setRequestUrl(url);
        requestEntity.setRequstParams(urlParams);
        HttpResponseResultEntity<String> resultEntity = httpTask.doRequest(requestEntity);
        return resultEntity;
    }

    /**
     * The https request which is executed in new thread.
     */
    public static void requestOnNewThread(String url, Map<String, Object> urlParams, HttpsResponseCallback<String> callback) {
        // The callback must be non-null because onPostExecute calls it, and AsyncTask.execute must
        // be called from the main thread.
        HttpsTask httpTask = new HttpsTask(callback, null);
        HttpRequestEntity requestEntity = new HttpRequestEntity();
        requestEntity.setRequestType(HttpRequestEntity.RequestType.POST);
        requestEntity.setRequestUrl(url);
        requestEntity.setRequstParams(urlParams);
        httpTask.execute(requestEntity);
    }

    /**
     * md5 is the file's checksum, sent in the md5 header; the form's file name comes from filePath.
     */
    public static boolean uploadFile(String destUrl, String filePath, String md5, HashMap<String, String> params) {
        UploadTask uploadTask = new UploadTask();
        return uploadTask.uploadFile(destUrl, filePath, md5, params);
    }

    public static boolean downloadFile(File file, String urlStr, int bufferSize) {
        // bufferSize must be positive, as DownloadTask.downloadFile requires.
        DownloadTask downloadTask = new DownloadTask();
        return downloadTask.downloadFile(file, urlStr, bufferSize);
    }
}

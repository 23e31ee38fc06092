package com.huawei.hedex.mobile.common.component.network;

import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;

/**
 * This class is used to execute Http requests through the
 * <code>HttpTaskScheduler</code>. To cancel the Http request, please invoke
 * <code>cancel()</code> method.
 * 
 */
public class HttpUtils {
    /**
     * The log tag.
     */
    private static final String logTag = HttpUtils.class.getSimpleName();

    /**
     * Cancels specified url request.
     * 
     * @param url
     *            The url.
     * @return True, if successful
     */
    public static boolean cancel(String url) {
        // An empty URL returns false without creating the scheduler.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        else {
            return HttpTaskScheduler.getInstance().remove(url);
        }
    }

    /**
     * Executes specified url request.
     * 
     * @param url
     *            The url.
     * @param parameters
     *            the parameters
     * @param listener
     *            <code>HttpRequestListener</code> that is used to listen the
     *            Http client events.
     * @return <code>true</code> if the request is scheduled, <code>false</code> otherwise
     */
    public static boolean get(String url, HashMap<String, Object> parameters, HttpRequestListener listener) {
        // True only reflects the URL check. The scheduler's result is not inspected, so a request
        // skipped because its key is already queued still returns true.
        if (!TextUtils.isEmpty(url)) {
            HttpRequestEntity request = new HttpRequestEntity(url);
            request.setMethod("GET");
            request.setParams(parameters);
            request.setUrl(url);
            HttpAsyncTask task = new HttpAsyncTask(request, listener);
            // Passing false keeps an already queued request with the same key instead of
            // cancelling it.
            HttpTaskScheduler.getInstance().addTask(task, false);
            return true;
        }
        return false;
    }

    /**
     * Executes specified url request.
     * 
     * @param url
     *            the url
     * @param parameters
     *            the parameters
     * @param listener
     *            <code>HttpRequestListener</code> that is used to listen the
     *            Http client events.
     * @return <code>true</code> if the request is scheduled, <code>false</code> otherwise
     */
    public static boolean post(String url, HashMap<String, Object> parameters, HttpRequestListener listener) {
        // isBlank also rejects a URL made only of whitespace, which the isEmpty check in get lets
        // through.
        if (!StringUtils.isBlank(url)) {
            HttpRequestEntity request = new HttpRequestEntity(url);
            request.setMethod("POST");
            request.setParams(parameters);
            request.setUrl(url);
            HttpAsyncTask task = new HttpAsyncTask(request, listener);
            HttpTaskScheduler.getInstance().addTask(task, false);
            return true;
        }
        return false;
    }
}

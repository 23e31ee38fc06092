/*
 * Fetches a URL in the background with the given cookies and hands the response's Set-Cookie
 * values to a listener. get stores the listener and starts an HTTPTask whose doJob builds the
 * request headers and runs an HttpClientComponent. That component's overridden getCookie acts only
 * on a 200 response: it syncs the headers into the WebView cookie store and joins the Set-Cookie
 * values into result. doJob returns that result, and the task's hooks pass start, progress, finish
 * and cancel on to the listener, with onFinish receiving the joined string.
 */
package com.huawei.support.mobile.module.web.jsintf;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.network.HttpClientComponent;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 异步请求远程url并获取返回的Cookie
 */
public class RequestUtils {

    private static String TAG = RequestUtils.class.getSimpleName();
    private HttpRequestLisener lisener;
    private String result;

    /**
     * 带cookie请求远程url，结果为响应中的Set-Cookie值
     *
     * @param murl
     */
    public void get(final String murl, final String cookies, HttpRequestLisener lisener) {
        // Stored in a field, so each get call on the same instance replaces the previous listener.
        this.lisener = lisener;
        new HTTPTask() {
            @Override
            public String doJob(String url) {
                final Context context = BaseApplication.getAppContext();
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Connection", "Keep-Alive");
                headers.put("cookie", cookies);
                Log.d(TAG, "before_keepAlive:" + cookies);
                HttpClientComponent httpComponent = new HttpClientComponent() {
                    @Override
                    public void getCookie(HttpResponse httpResponse) {
                        super.getCookie(httpResponse);
                        Header[] headers = httpResponse.getAllHeaders();
                        Log.d(TAG, "getStatusCode: " + httpResponse.getStatusLine().getStatusCode());
                        // Stays empty for any status other than 200, so the listener then receives
                        // an empty string; for example, headers Set-Cookie a=1 and Set-Cookie b=2
                        // give "a=1, b=2".
                        String cookie = "";
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            // 将cookie写入WebView
                            WebIntf.synCookies(context, murl, headers);
                            for (Header h : headers) {
                                // Header names are matched ignoring case, so a header named
                                // set-cookie also counts.
                                if (!"Cache-Control".equals(h.getName()) && "Set-Cookie".equalsIgnoreCase(h.getName())) {
                                    httpResponse.getHeaders(cookie);
                                    if ("".equals(cookie)) {
                                        cookie += h.getValue();
                                    } else {
                                        cookie += ", " + h.getValue();
                                    }
                                }
                            }
                        }
                        result = cookie;
                    }
                };
                httpComponent.get(url, headers, context);
                httpComponent.abort();
                // Returns the value getCookie assigned, so the cookie reaches onPostExecute only
                // if getCookie ran before get returned.
                return result;
            }

            @Override
            protected void onCancelled(String result) {
                super.onCancelled(result);
                lisener.onError();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                lisener.onFinish(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                lisener.onStart();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                lisener.onProgress();
            }
        }.execute(murl);
    }

}

/*
 * Holds the settings for one HTTP request as read by HttpAsyncTask: base URL, method, parameters,
 * cookie flags, timeouts and a file-mode byte offset. generateParams URL-encodes the parameters
 * into key=value pairs joined by &. For GET, getUrl appends that string to the base URL as a
 * query; for POST, HttpAsyncTask sends it as the body. A parameter named cookie is never encoded
 * and is instead sent as the Cookie header.
 */
package com.huawei.hedex.mobile.common.component.network;

import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequestEntity {
    private static final String logTag = HttpResult.class.getSimpleName();
    /**
     * Timeouts are in milliseconds; READ_FILE_TIMEOUT and MAX_TIMEOUT both equal 1000 * 20 * 60 =
     * 1,200,000 ms, or 20 minutes.
     */
    public static final int MILLISECOND = 1000;
    public static final int MIN_TIMEOUT = 5000;
    public static final int CONN_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 20000;
    public static final int READ_FILE_TIMEOUT = MILLISECOND * 20 * 60;
    public static final int MAX_TIMEOUT = MILLISECOND * 20 * 60;

    private String baseUrl;

    /**
     * A HashMap, so the pairs come out in hash order rather than the order they were added.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>(10);
    private String method = "GET";
    private String cookie;
    private long index = 0;
    private boolean fileMode = false;
    private boolean syncCookie = true;
    private boolean sendCookie = true;
    private int connTimeout = CONN_TIMEOUT;
    private int readTimeout = READ_TIMEOUT;

    public HttpRequestEntity(String url) {
        this.baseUrl = url;
    }

    /**
     * An empty key is rejected with false. An existing key keeps its first value, yet the call
     * still returns true; a null value is later sent as "null".
     */
    public boolean addParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Unlike addParam, putAll overwrites values for keys that already exist.
     */
    public void addParams(Map<String, Object> paramsInit) {
        if (null != paramsInit && !paramsInit.isEmpty()) {
            params.putAll(paramsInit);
        }
    }

    /**
     * Example: {a="x y", cookie="c"} gives "a=x+y"; the trailing & is removed, and an empty map,
     * or one holding only cookie, gives "".
     */
    public String generateParams() {
        StringBuffer buf = new StringBuffer();
        String result = buf.toString();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            Object value = null;
            for (String key : keys) {
                if (!key.equals("cookie")) {
                    buf.append(key).append("=");
                    value = params.get(key);
                    String paramValue = "";
                    try {
                        paramValue = URLEncoder.encode(String.valueOf(value), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Debug.e(logTag, e);
                    }
                    buf.append(paramValue).append("&");
                }
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            result = buf.toString();
        }
        return result;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public String getCookie() {
        return cookie;
    }

    public long getIndex() {
        return index;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Parameters are appended only for GET and a non-empty base URL. Examples: "/list" becomes
     * "/list?a=1", "/list?x=2" becomes "/list?x=2&a=1", and a base ending in ? or & gets "a=1"
     * appended directly.
     */
    public String getUrl() {
        StringBuffer url = new StringBuffer(baseUrl);
        if ("GET".equalsIgnoreCase(method)) {
            if (!TextUtils.isEmpty(baseUrl)) {
                String paramsStr = generateParams();
                if (TextUtils.isEmpty(paramsStr)) {
                    return url.toString();
                }
                if (StringUtils.endsWith(baseUrl, "?") || StringUtils.endsWith(baseUrl, "&")) {
                    url.append(paramsStr);

                } else {
                    if (StringUtils.contains(baseUrl, "?")) {
                        url.append("&" + paramsStr);
                    } else {
                        url.append("?" + paramsStr);
                    }
                }
            }
        }
        return url.toString();
    }

    public boolean isFile() {
        return fileMode;
    }

    public boolean isSendCookie() {
        return sendCookie;
    }

    public boolean isSyncCookie() {
        return syncCookie;
    }

    public boolean isValid() {
        return !StringUtils.isBlank(baseUrl);
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setIsFile(boolean isFile) {
        this.fileMode = isFile;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Stores the caller's map itself, so later changes to it show up in the request; null is
     * ignored.
     */
    public void setParams(HashMap<String, Object> paramsInit) {
        if (null != paramsInit) {
            this.params = paramsInit;
        }
    }

    public void setReadTimeout(int timeout) {
        if (connTimeout > MIN_TIMEOUT && connTimeout < MAX_TIMEOUT) {
            this.readTimeout = timeout;
        }
    }

    public void setSendCookie(boolean sendCookie) {
        this.sendCookie = sendCookie;
    }

    public void setSyncCookie(boolean syncCookie) {
        this.syncCookie = syncCookie;
    }

    public void setUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

}

/*
 * Holds one request's URL, method, query parameters, extra param string and headers, and builds
 * the final URL that BaseHttpTask opens. The constructor splits any query off the given URL into
 * the parameter map, first merging in pairs parsed from param. It also records the protocol from
 * the URL prefix. genRequestUrl rebuilds a query only for GET, appending the map and then param;
 * other methods get the bare URL. Cookie flags are only stored and returned by this class.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * HTTP请求简易包，封装HTTP请求地址、参数、方法和请求头
 * 支持功能：GET，POST
 *
 */
public class HttpRequest {

    /**
     * 网络请求方法常量类
     * 
     */
    public static final class HttpMethod {
        public static final String DELETE = "DELETE";

        public static final String GET = "GET";

        public static final String POST = "POST";

        public static final String PUT = "PUT";

        /**
         * 私有构造方法，防止外部类实例
         */
        private HttpMethod() {

        }
    }

    /**
     * 网络请求协议常量类
     * 
     */
    public static final class HttpProtocol {
        /**
         * HTTP 协议
         */
        public static final String HTTP = "http";
        /**
         * HTTPS 协议
         */
        public static final String HTTPS = "https";
    }

    /**
     * Holds the URL without its query once parsed; the query pairs live in requestParam.
     */
    private String url;

    /**
     * Not null after construction, but setRequestParam can make it null; buildGetUrl checks for
     * that.
     */
    private HashMap<String, String> requestParam;

    private String method;

    /**
     * Raw "k=v&k2=v2" text that buildGetUrl appends, without encoding, after the map entries.
     */
    private String param;

    private String protocol;

    private boolean sendCookie = true;

    private boolean receiveCookie = true;

    /**
     * Not null after construction unless setRequestHeader(null); applyRequestHeaders in
     * BaseHttpTask checks for null.
     */
    private HashMap<String, String> requestHeader;

    public HttpRequest(String url, String method, String param,
            HashMap<String, String> requestParams) {
        // Same as the five-argument constructor with no headers, which yields an empty header map.
        initialize(url, method, param, requestParams, null);
    }

    public HttpRequest(String url, String method, String param,
            HashMap<String, String> requestParams, HashMap<String, String> requestHeader) {
        initialize(url, method, param, requestParams, requestHeader);
    }

    /**
     * Appends the parameter map and then param to the URL. The method is compared ignoring case,
     * as in buildRequestUrl.
     */
    private String buildGetUrl()
    {
        StringBuilder stringBuilder = new StringBuilder(url);
        int index = stringBuilder.indexOf("?");
        if (StringUtils.equalsIgnoreCase(getMethod(), HttpMethod.GET))
        {
            HashMap<String, String> map = getRequestParam();
            if (map != null && map.size() > 0)
            {
                Set<String> keys = map.keySet();
                // Chooses the joiner: '&' if a '?' after the first character already has text
                // following it, '?' if the URL has none, and nothing if it ends in '?'. Since
                // parseUrl strips the query, a '?' only appears here after setUrl.
                if (index > 0 && index < (stringBuilder.length() - 1))
                {
                    stringBuilder.append('&');
                }
                else if (index < 0)
                {
                    stringBuilder.append('?');
                }
                for (String key : keys)
                {
                    String value = map.get(key);
                    // Leaves out blank values and any key named "cookie" in any case. Keys and
                    // values go in as they are, without URL encoding, in HashMap iteration order.
                    if (!StringUtils.isBlank(value) && !StringUtils.equalsIgnoreCase(key, "cookie"))
                    {
                        stringBuilder.append(key);
                        stringBuilder.append("=");
                        stringBuilder.append(value);
                        stringBuilder.append("&");
                    }
                }
            }
            if (param!=null)
            {
            	stringBuilder.append(param);
            	stringBuilder.append('&');
            }
            // 去掉末尾多余的分隔符
            int lastIndex = stringBuilder.length() - 1;
            if (lastIndex >= 0
                    && (stringBuilder.charAt(lastIndex) == '&' || stringBuilder.charAt(lastIndex) == '?'))
            {
                stringBuilder.deleteCharAt(lastIndex);
            }
        }
        return stringBuilder.toString();
    }

    private String buildRequestUrl() {
        // Only GET, ignoring case, gets parameters in the URL; other methods return the bare url.
        return StringUtils.equalsIgnoreCase(method, HttpMethod.GET) ? buildGetUrl() : url;
    }

    private void initialize(String url, String method, String param,
            HashMap<String, String> requestParams, HashMap<String, String> requestHeader) {
        // Method and param are set before parseUrl, which reads param.
        this.method = method;
        this.param = param;
        // A caller's maps are kept by reference, so pairs parsed from the URL are added into the
        // caller's own map and later changes by the caller show up here.
        if (requestParams != null) {
            this.requestParam = requestParams;
        } else {
            this.requestParam = new HashMap<String, String>();
        }
        if (requestHeader != null) {
            this.requestHeader = requestHeader;
        } else {
            this.requestHeader = new HashMap<String, String>();
        }
        parseUrl(url);
    }

    /**
     * Splits on '&' then at the first '=', and keeps only pieces that contain '='. "a=b=c" keeps
     * "b=c" as its value, and "a=" keeps an empty value. A later pair replaces an
     * earlier one with the same key.
     */
    private void parseQuery(String query, HashMap<String, String> map)
    {
        // A blank query or a null map adds nothing.
        if (!StringUtils.isBlank(query) && map != null)
        {
            String[] params = query.split("&");
            for (String param : params)
            {
                String[] items = param.split("=", 2);
                if (2 == items.length)
                {
                    map.put(items[0], items[1]);
                }
            }
        }
    }

    private void parseUrl(String fullUrl) {
        if (fullUrl != null && !fullUrl.isEmpty()) {

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            int index = fullUrl.indexOf("?");
            // A '?' at index 0 does not start a query, so the whole string becomes the url.
            if (index > 0) {
                String query = fullUrl.substring(index + 1);
                String path = fullUrl.substring(0, index);
                // param is parsed first and the URL query second, so a key in both keeps the
                // query's value. param itself is kept and appended again by buildGetUrl. Example:
                // param "a=1" with URL "...?a=2" gives requestParam a=2, and a GET URL of
                // "...?a=2&a=1".
                parseQuery(param, paramsMap);
                parseQuery(query, paramsMap);
                url = fullUrl.substring(0, index);
                if (requestParam == null) {
                    requestParam = new HashMap<String, String>();
                }
                // Parsed pairs replace same-named entries the caller passed in requestParams.
                requestParam.putAll(paramsMap);
            } else {
                url = fullUrl;
            }
            if (fullUrl.startsWith(HttpProtocol.HTTPS)) {
                protocol = HttpProtocol.HTTPS;
            } else {
                protocol = HttpProtocol.HTTP;
            }
        }
    }

    /**
     * 设置是否接收cookie
     * @param isReceiveCookieField 是否接收cookie
     */
    private void setReceiveCookieField(boolean isReceiveCookieField) {
        receiveCookie = isReceiveCookieField;
    }

    /**
     * 获取是否接收cookie
     * @return true或false
     *
     */
    private boolean isReceiveCookieField() {
        return receiveCookie;
    }
    
    /**
     * 设置请求Url
     * @param url url
     */
    private void setUrlField(String url) {
        this.url = url;
    }

    /**
     * 设置请求参数
     * @param requestParamField 请求参数
     */
    private void setRequestParamField(HashMap<String, String> requestParamField) {
        this.requestParam = requestParamField;
    }

    /**
     * 设置请求方法
     * @param methodField 请求方法
     */
    private void setMethodField(String methodField) {
        this.method = methodField;
    }


    /**
     * 获取协议
     * @return 协议
     */
    private String getProtocolField() {
        return protocol;
    }

    /**
     * 设置是否发送Cookie
     * @param isSendCookieField 是否发送Cookie
     */
    private void setSendCookieField(boolean isSendCookieField) {
        this.sendCookie = isSendCookieField;
    }
    
    /**
     * 获取是否发送Cookie
     * @return 是否发送Cookie
     */
    private boolean isSendCookieField() {
        return sendCookie;
    }


    /**
     *设置url后的参数
     * @param paramField 参数
     */
    private void setParamField(String paramField) {
        this.param = paramField;
    }

    /**
     *设置http请求头
     * @param headField  http请求头Map集合
     */
    private void setRequestHeaderField(HashMap<String, String> headField) {
        this.requestHeader = headField;
    }
    
    /**
     *获取http请求头
     * @return  http请求头Map集合
     */
    private HashMap<String, String> getRequestHeaderField() {
        return requestHeader;
    }

    /**
     *获取请求参数
     * @return 请求参数Map集合
     */
    private HashMap<String, String> getRequestParamField() {
        return requestParam;
    }

    /**
     *获取请求url
     * @return 请求url
     */
    private String getUrlField() {
        return url;
    }
    /**
     *获取请求方法（GET，POST等）
     * @return 请求方法
     */
    private String getMethodField() {
        return method;
    }
    
    /**
     *获取网络参数
     * @return 网络参数
     */
    private String getParamField() {
        return param;
    }
    
    /**
     *获取网络请求完整的请求URL
     * @return 请求URL
     */
    public String genRequestUrl() {
        // Rebuilt on every call from the current fields, so setter changes are reflected.
        return buildRequestUrl();
    }

    /**
     * 是否接收Cookie
     * 
     * @return 是否接收Cookie
     */
    public boolean getIsReceiveCookie() {
        return isReceiveCookieField();
    }

    /**
     * 是否发送Cookie
     * 
     * @return 是否发送Cookie
     */
    public boolean getIsSendCookie() {
        return isSendCookieField();
    }

    /**
     * 获取请求方法
     * 
     * @return String
     */
    public String getMethod() {
        return getMethodField();
    }

    /**
     * 获取请求的URL后的参数
     * @see #setParam(String)
     * @return String
     */
    public String getParam() {
        return getParamField();
    }

    /**
     * 获取请求协议
     * @return String Http 或Https
     */
    public String getProtocol() {
        return getProtocolField();
    }

    /**
     *请求头
     * @see #setRequestHeader(HashMap)
     * @return  HashMap<String, String>
     */
    public HashMap<String, String> getRequestHeader() {
        return getRequestHeaderField();
    }

    /**
     * 获取请求参数
     * @see #setRequestParam(HashMap) 
     * @return HashMap<String, String> 请求参数
     */
    public HashMap<String, String> getRequestParam() {
        return getRequestParamField();
    }

    /**
     * 获取URL
     * @see #setUrl(String)
     * @return String
     */
    public String getUrl() {
        return getUrlField();
    }

    /**
     * 设置是否接收Cookie
     * @param isReceiveCookieField  Cookie
     */
    public void setIsReceiveCookie(boolean isReceiveCookieField) {
        setReceiveCookieField(isReceiveCookieField);
    }


    
    /**
     * 设置是否发送Cookie
     * @param isSendCookieFiled 是否发送
     */
    public void setIsSendCookie(boolean isSendCookieFiled) {
        setSendCookieField(isSendCookieFiled);
    }
    
    /**
     * 设置请求方法
     * @param methodField
     * 
     */
    public void setMethod(String methodField) {
        setMethodField(methodField);
    }
    /**
     * 设置请求的URL后的参数
     * @see #getParam()
     * @param paramField 请求参数
     */
    public void setParam(String paramField) {
        // After construction a new param is only appended to GET URLs; it is not parsed into
        // requestParam.
        setParamField(paramField);
    }
    
    /**
     * 设置http请求头
     * @param headField 请求头
     */
    public void setRequestHeader(HashMap<String, String> headField) {
        setRequestHeaderField(headField);
    }

    /**
     * 设置请求参数
     * @see #getRequestParam()
     * @param paramsField 请求参数
     */
    public void setRequestParam(HashMap<String, String> paramsField) {
        // Replaces the map, dropping the pairs parsed from the constructor URL.
        setRequestParamField(paramsField);
    }

    /**
     * 设置URL
     * @param urlField
     */
    public void setUrl(String urlField) {
        setUrlField(urlField);
    }
    
}

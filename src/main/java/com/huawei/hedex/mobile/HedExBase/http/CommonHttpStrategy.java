/*
 * Prepares a connection before it connects. It turns on redirects and input, turns on output only
 * for POST, caches only for GET, sets the method, three fixed headers and 60-second timeouts, and
 * then calls the certificate hook.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import com.huawei.hedex.mobile.HedExBase.http.HttpRequest.HttpMethod;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * HTTP 请求策略类,配置Http连接超时时间及连接类型
 */
public class CommonHttpStrategy extends BaseHttpTaskStrategy {

    private void configure(HttpRequest request, HttpURLConnection connection)
            throws ProtocolException, KeyManagementException,
            NoSuchAlgorithmException {
        connection.setInstanceFollowRedirects(true);
        connection.setDoInput(true);
        if (StringUtils.equalsIgnoreCase(HttpMethod.POST, request.getMethod())) {
            connection.setDoOutput(true);
        }
        // Compares ignoring case, so "get" also enables caching; every other method, POST
        // included, disables it.
        if (request.getMethod().compareToIgnoreCase(HttpMethod.GET) == 0) {
            connection.setUseCaches(true);
        } else {
            connection.setUseCaches(false);
        }
        // Throws ProtocolException for a method HttpURLConnection does not accept, which execute
        // reports through onError.
        connection.setRequestMethod(request.getMethod());
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", "Android-Client");
        // 60000 ms, applied separately to connecting and to reading.
        int timeout = 60 * 1000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // Called last so a subclass override can change anything set above; this default does
        // nothing.
        certificate(connection);
    }

    /**
     * https请求证书配置,默认不使用证书认证，如需实现可继承 {@link BaseHttpTaskStrategy} 相关类自行实现
     * 
     * @param connection 连接对象
     *
     * @throws java.security.KeyManagementException 报文密钥管理异常
     * @throws java.security.NoSuchAlgorithmException 无此算法算法时引发的异常
     */
    protected void certificate(HttpURLConnection connection)
            throws KeyManagementException, NoSuchAlgorithmException {
    }

    @Override
    public void onStrategy(HttpRequest request, HttpURLConnection connection)
            throws ProtocolException, KeyManagementException,
            NoSuchAlgorithmException {
        configure(request, connection);
    }

}

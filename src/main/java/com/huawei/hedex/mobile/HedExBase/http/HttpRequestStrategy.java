/*
 * Behaves exactly like CommonHttpStrategy, since both overrides only call the parent. BaseHttpTask
 * uses it when the request protocol is "http" and no strategy was given.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * HTTP请求策略,配置超时时间及连接类型
 * 
 */
public class HttpRequestStrategy extends CommonHttpStrategy
{

    @Override
    protected void certificate(HttpURLConnection connection) throws KeyManagementException,
            NoSuchAlgorithmException
    {
        super.certificate(connection);
    }

    @Override
    public void onStrategy(HttpRequest request, HttpURLConnection urlConnection) throws ProtocolException,
            KeyManagementException,
            NoSuchAlgorithmException
    {
        super.onStrategy(request, urlConnection);
    }

}

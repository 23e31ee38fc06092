/*
 * Sets a connection up for multipart uploads: after the inherited setup runs, it announces a
 * multipart/form-data body split by BOUNDARY and turns off caching.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class HttpUploadFileStrategy extends HttpRequestStrategy
{
    /**
     * The request body must use exactly this string as its part delimiter, because the
     * Content-Type header below tells the server to split on it.
     */
    public static final String BOUNDARY = "Boundary+B5F7DB8D4A697981";

    @Override
    public void onStrategy(HttpRequest request, HttpURLConnection httpConnection) throws ProtocolException, KeyManagementException, NoSuchAlgorithmException
    {
        super.onStrategy(request, httpConnection);
        httpConnection.addRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        httpConnection.setUseCaches(false);
    }
}

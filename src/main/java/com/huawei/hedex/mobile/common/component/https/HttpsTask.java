/*
 * Runs one HTTPS POST and turns its outcome into an HttpResponseResultEntity<String>, whose status
 * code is set on every path and which gets body text and headers only after an HTTP 200. doRequest
 * checks connectivity and the https scheme, opens the connection, installs the socket factory,
 * sets cookie and headers, and writes a form-encoded or raw body. It then reads the response code,
 * hands Set-Cookie values to HttpContext and converts the body; errors become HttpException codes
 * instead of being thrown. Through execute the work runs on an AsyncTask worker and onPostExecute
 * passes the result to the callback. doRequest can also be called directly, blocking the caller.
 */
package com.huawei.hedex.mobile.common.component.https;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.component.http.async.HttpException;
import com.huawei.hedex.mobile.common.component.http.async.HttpRequestEntity;
import com.huawei.hedex.mobile.common.component.http.async.HttpResponseResultEntity;
import com.huawei.hedex.mobile.common.component.http.converter.StringResponeseConverter;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTask extends AsyncTask<HttpRequestEntity, Integer, HttpResponseResultEntity<String>> {

    private static final String TAG = HttpsTask.class.getSimpleName();

    /**
     * Null for tasks built with the no-argument constructor. onPostExecute calls it, so tasks run
     * through execute need one.
     */
    HttpsResponseCallback<String> callback;

    /**
     * Raw request body, sent only when the entity's parameter map is null or empty.
     */
    private String params;

    public HttpsTask() {

    }

    public HttpsTask(HttpsResponseCallback<String> callback, String params) {

        this.callback = callback;
        this.params = params;
    }

    /**
     * The raw code is stored first, so a non-200 reply such as 404 keeps that code and gets no
     * body. Only a 200 reads the stream and then replaces the code with HTTP_REQUEST_SUCCESS, the
     * value onPostExecute tests.
     */
    private void handleResponse(HttpResponseResultEntity<String> responseResultEntity, int responseCode, HttpsURLConnection conn, long contentLength, Map<String, List<String>> ResponseHeaders)
        throws IOException {

        responseResultEntity.setStatusCode(responseCode);
        switch (responseCode) {
        case HttpURLConnection.HTTP_OK:
            StringResponeseConverter converter = new StringResponeseConverter();
            InputStream in = conn.getInputStream();
            String result = converter.convert(in);
            responseResultEntity.setBodyResult(result);
            responseResultEntity.setContentLength(contentLength);
            responseResultEntity.setHeaders(ResponseHeaders);
            // set success
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_SUCCESS);
            break;

        default:
            break;
        }
    }

    /**
     * A write failure is only logged, so doRequest still goes on to read the response code for
     * whatever was sent.
     */
    private void writeBody(String params, HttpURLConnection connection) {
        OutputStream outputStream = null;
        OutputStreamWriter writer = null;
        try {
            outputStream = connection.getOutputStream();
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(params);
            writer.flush();

        } catch (IOException e1) {
            Debug.e(TAG, e1);

        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Debug.e(TAG, e);
            }
        }

    }

    /**
     * Must run before writeParams. Request properties and the method can only be set before the
     * connection opens, and getOutputStream in writeBody opens it.
     */
    private void setRequestHeaders(String urlStr, HttpsURLConnection conn) throws ProtocolException {
        // read cookie from the cookie store.

        String cookie = HttpContext.getHttpContext().getRequestCookie(urlStr);
        if (!StringUtils.isBlank(cookie)) {
            conn.setRequestProperty("Cookie", cookie);
        }
        else {

            conn.setRequestProperty("Cookie", "ssouniportalSID=12345678");
        }
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", HttpContext.getUserAgent());

        conn.setRequestMethod("POST");
        conn.setConnectTimeout(HttpContext.HTTP_TIMEOUT);
        conn.setReadTimeout(HttpContext.HTTP_TIMEOUT);
    }

    /**
     * Same host test and context setup as HttpsConnectionUtils.configSSL, but built on this
     * class's own MyX509TrustManager, which also defers to the platform default.
     */
    private void configSSL(URL url, HttpsURLConnection conn) throws KeyManagementException, NoSuchAlgorithmException {

        if (url.getHost().contains("trial") || url.getHost().contains("staging-gw") || url.getHost().contains(
                "sso-beta.example")) {
            TrustManager[] tm = {new MyX509TrustManager()};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new java.security.SecureRandom());

            SSLSocketFactory ssf = sslContext.getSocketFactory();
            conn.setSSLSocketFactory(ssf);
        }
    }

    /**
     * The encoded map is used when it has entries, otherwise params is. If both are empty or null,
     * nothing is written and no Content-Type is set.
     */
    private void writeParams(Map<String, Object> urlParams, HttpsURLConnection conn) throws UnsupportedEncodingException, HttpException {

        String body = "";
        if ((urlParams != null) && (urlParams.size() > 0)) {
            body = getParamsPath(urlParams);
        }
        else {
            body = params;
        }

        if (!TextUtils.isEmpty(body)) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length counts UTF-8 bytes, not chars: a=é is 3 chars but 4 bytes.
            int contentLength = body.getBytes("UTF-8").length;
            conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
            writeBody(body, conn);
        }
    }

    /**
     * Set-Cookie values are handed to HttpContext.syncCookie keyed by urlStr. The full header map
     * is returned so handleResponse can keep it on success.
     */
    private Map<String, List<String>> saveCookies(String urlStr, HttpsURLConnection conn) {
        // save cookie to store.
        Map<String, List<String>> ResponseHeaders = conn.getHeaderFields();
        if (ResponseHeaders != null) {
            if (ResponseHeaders.containsKey("Set-Cookie")) {
                List<String> cookies = ResponseHeaders.get("Set-Cookie");
                HttpContext.getHttpContext().syncCookie(urlStr, cookies);
            }
        }
        return ResponseHeaders;
    }

    /**
     * Runs on the AsyncTask worker thread, and the result goes to onPostExecute.
     */
    @Override
    protected HttpResponseResultEntity<String> doInBackground(HttpRequestEntity... httpRequestEntities) {

        return doRequest(httpRequestEntities);
    }

    /**
     * Possible status codes are NETWORK_ERROR when offline, HTTP_REQUEST_ERROR for a non-https URL
     * or a caught failure, HTTP_SSL_HANDSHAKE_EXCEPTION for a failed handshake, the raw code for a
     * non-200 reply, and HTTP_REQUEST_SUCCESS with a body on 200. Only the first entity is read.
     */
    public HttpResponseResultEntity<String> doRequest(HttpRequestEntity... httpRequestEntities) {
        HttpResponseResultEntity<String> responseResultEntity = new HttpResponseResultEntity<String>();
        
        if (!DeviceUtil.isNetworkConnected(HttpContext.getHttpContext().getAppContext())) {
            responseResultEntity.setStatusCode(HttpException.NETWORK_ERROR);
            responseResultEntity.setMsg("connect network error");
            
            String msg = responseResultEntity.getMsg();
            Debug.d(TAG, msg);
            
            return responseResultEntity;
        }

        String u = httpRequestEntities[0].getRequestUrl();

        // Rejects plain http before connecting, since the HttpsURLConnection cast below requires
        // an https URL.
        if (!u.startsWith("https")) {
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
            return responseResultEntity;
        }

        URL url;
        HttpsURLConnection conn = null;
        Map<String, Object> urlParams = httpRequestEntities[0].getRequstParams();
        try {

            url = new URL(u);
            // A static setting that applies to every HttpURLConnection created afterwards in the
            // process. Here it means a 3xx reply reaches handleResponse as its raw code, with no
            // body.
            HttpsURLConnection.setFollowRedirects(false);
            conn = (HttpsURLConnection) url.openConnection();

            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); // Allow Outputs
            conn.setUseCaches(false); // Don't use a cached copy.

            // Order matters: the socket factory and headers are set before writeParams opens the
            // connection. Java evaluates the arguments to handleResponse left to right, so the
            // response code, content length and saved cookies are all read before the body is.
            configSSL(url, conn);
            setRequestHeaders(u, conn);
            writeParams(urlParams, conn);
            // getContentLength gives -1 when the reply has no Content-Length header, and that -1
            // is stored as is.
            handleResponse(responseResultEntity, conn.getResponseCode(), conn, conn.getContentLength(), saveCookies(u, conn));

        } catch (MalformedURLException e) {
            Debug.e(TAG, e);
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
        } catch (IOException e) {
            Debug.e(TAG, e);
            /* Run here is always NetWork Error, for example:
             * 1. sslexcetpion
             * 2. SocketTimeoutException
             * 3. Connection refused
            */
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
            // SSLHandshakeException is an IOException, so it lands here and refines the generic
            // code set above.
            if (e instanceof SSLHandshakeException)
            {
                responseResultEntity.setStatusCode(HttpException.HTTP_SSL_HANDSHAKE_EXCEPTION);
            }
        } catch (HttpException e) {
            Debug.e(TAG, e);
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
        } catch (NoSuchAlgorithmException e) {
            Debug.e(TAG, e);
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
        } catch (KeyManagementException e) {
            Debug.e(TAG, e);
            responseResultEntity.setStatusCode(HttpException.HTTP_REQUEST_ERROR);
        } finally {
            // conn is null if URL parsing or openConnection failed, so this check avoids a
            // NullPointerException.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseResultEntity;
    }

    /**
     * Joins entries as encodedKey=encodedValue separated by &, in the map's iteration order. Keys
     * are cast to String and values converted with + "", so a null value is sent as the encoding
     * of null's text form.
     */
    protected String getParamsPath(Map<String, Object> params) {
        StringBuffer result = new StringBuffer();
        Iterator<?> it = params.keySet().iterator();
        String key = null;

        while (it.hasNext()) {
            key = (String) it.next();

            result.append(StringUtils.urlEncode(key));
            result.append("=");
            result.append(StringUtils.urlEncode(params.get(key) + ""));
            result.append("&");
        }

        // Drops the trailing &. This needs at least one entry: on an empty map deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException, which writeParams avoids by checking the size
        // first.
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /**
     * Passes the response to the callback: on success the headers and the
     * body, on an empty body or a system error a failure.
     */
    @Override
    protected void onPostExecute(HttpResponseResultEntity<String> bodyResultEntity) {

        // doRequest sets a body only on success, so every failure, including NETWORK_ERROR and
        // HTTP_SSL_HANDSHAKE_EXCEPTION, reaches onFail with the generic HTTP_REQUEST_ERROR code.
        // On success, headers are delivered before the body.
        String bodyResult = bodyResultEntity.getBodyResult();
        if (TextUtils.isEmpty(bodyResult) || bodyResultEntity.getStatusCode() == HttpException.HTTP_REQUEST_ERROR) {
            // error code
            callback.onFail(HttpException.HTTP_REQUEST_ERROR, "", "result empty");
        }
        else if (bodyResultEntity.getStatusCode() == HttpException.HTTP_REQUEST_SUCCESS) {
            callback.header(bodyResultEntity.getHeaders());
            callback.onSuccess(bodyResult);
        }
    }

    private static class MyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean bRet = false;
            if (hostname.contains("trial") || hostname.contains("staging-gw") || hostname.contains(
                    "sso-beta.example")) {
                bRet = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            else {
                HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                boolean bLoginHostRet = oldVerifier.verify("auth.example", session);
                boolean bSupportHostRet = oldVerifier.verify("help-desk.example", session);
                boolean bUniportalHostRet = oldVerifier.verify("sso.example", session);
                bRet = bLoginHostRet || bSupportHostRet || bUniportalHostRet;
            }
            return bRet;
        }
    }

    /**
     * Each call looks up the platform's default X509 trust manager and forwards to it, so the
     * custom context trusts what the system store trusts, and a lookup failure fails the check.
     */
    private static class MyX509TrustManager implements X509TrustManager {
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager manager : tmf.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }
}

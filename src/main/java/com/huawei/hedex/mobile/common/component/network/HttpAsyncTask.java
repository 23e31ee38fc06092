/*
 * Runs one HTTP request described by an HttpRequestEntity on an AsyncTask worker thread with
 * HttpURLConnection, and reports start, progress, result or error to an HttpRequestListener on the
 * main thread. doInBackground builds the connection, applies cookies and headers, writes a form
 * body for POST, then reads the status and headers; for a 200 response it streams the body in 1 KB
 * chunks through publishProgress, keeping a copy unless in file mode. Exceptions are recorded by
 * notifyError instead of thrown, and onPostExecute reports that error or the result before
 * removing the task from HttpTaskScheduler. Cancellation is reported through onCancelled with
 * HttpResult.CANCEL.
 */
package com.huawei.hedex.mobile.common.component.network;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpAsyncTask extends AsyncTask<Void, Object, HttpResult> {
    private static final String logTag = HttpAsyncTask.class.getSimpleName();
    private HttpRequestEntity requestEntity;
    private HttpRequestListener requestListener;

    /**
     * Held in fields so closeStreams in doInBackground's finally block can release them whichever
     * step failed.
     */
    HttpURLConnection connection = null;
    InputStream inputStream = null;    

    private boolean hasError = false;
    private int errorCode;
    private String errorMessage;
    private Throwable errorThrowable;

    public HttpAsyncTask(HttpRequestEntity httpRequest, HttpRequestListener listener) {
        requestEntity = httpRequest;
        requestListener = listener; 
    }
    
    /**
     * Empty string for an empty URL; otherwise whatever CookieManager holds for it, which can be
     * null.
     */
    private String getCookieForUrl(String url) { 
        return (TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url));
    }
    
    private void notifyError(int code, String message, Throwable throwable) {
        // Called from doInBackground; the error is recorded and reported in onPostExecute, which
        // also removes the task from the scheduler (removing it here would cancel the task).
        hasError = true;
        errorCode = code;
        errorMessage = message;
        errorThrowable = throwable;
    }

    /**
     * An empty body writes nothing. An IOException is only logged, so the request still goes on to
     * read a response.
     */
    private void writeRequestBody(String bodyContent,HttpURLConnection conn) {
        OutputStream pos = null;
        OutputStreamWriter writer = null;
        if (!TextUtils.isEmpty(bodyContent)) {
            try {
                pos = conn.getOutputStream();
                writer = new OutputStreamWriter(
                        pos, "UTF-8");
                writer.write(bodyContent);
                writer.flush();
            } catch (IOException e) {
                Debug.e(logTag, e);
            } finally {
                try {
                    if (pos != null) {
                        pos.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    Debug.e(logTag, e);
                }
            }
        }
    }
    
    /**
     * Stores each Set-Cookie value in CookieManager under the request URL, skipping values that
     * begin with "hwsso_uniportal", then syncs the cookie store once after the loop.
     */
    private void syncResponseCookies(String url, Map<String, List<String>> header) {
        if (header != null) {
            if (header.containsKey("Set-Cookie")) {
                List<String> cookies = header.get("Set-Cookie");
                if (cookies != null && !cookies.isEmpty()) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
                    cookieSyncManager.startSync();
                    for (String setCookieString : cookies) {
                        if(!setCookieString.startsWith("hwsso_uniportal")){
                            cookieManager.setCookie(url, setCookieString);
                        }                        
                    }
                    cookieSyncManager.sync();
                    cookieSyncManager.stopSync();
                }
            }
        }
    }
    
    private boolean isRequestValid(){
        return null != this.requestEntity && !TextUtils.isEmpty(this.requestEntity.getUrl());
    }
    
    /**
     * Applied to the content length: both 0 and -1 are treated as an unknown length.
     */
    private boolean isNoResultCode(int code){
        return 0 == code || -1 == code;
    }

    /**
     * Does nothing when sendCookie is off. A "cookie" entry in the params wins over the stored
     * cookie; generateParams leaves that entry out of the query or body.
     */
    private void applyRequestCookie() { 
        if (requestEntity.isSendCookie()) {
            final String cookie = getCookieForUrl(requestEntity.getUrl());
            if(null != requestEntity.getParams() && requestEntity.getParams().containsKey("cookie")){
                connection.setRequestProperty("Cookie", ""+requestEntity.getParams().get("cookie"));
            }else if(!TextUtils.isEmpty(cookie)){
                connection.setRequestProperty("Cookie", cookie);
            }
        }
    }
    
    private void closeStreams() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Debug.e(logTag, e);
            }
        }

        if (connection != null) {
            connection.disconnect();
        }        
    }
    
    private void removeFromScheduler() {
        HttpTaskScheduler.getInstance().remove(this);
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        Debug.d(logTag, "[doInBackground]");
        HttpResult httpResult = null; 

        // An invalid request returns null without setting hasError, so onPostExecute passes null
        // to onFinished.
        if (!isRequestValid()) {
            return httpResult;
        }
        try {
            final URL url = new URL(this.requestEntity.getUrl());
            // This setting is static, so it applies to every HttpURLConnection opened afterwards;
            // redirects come back as 3xx result codes.
            HttpURLConnection.setFollowRedirects(false);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(requestEntity.getMethod());  
            applyRequestCookie();
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // set User-Agent
            connection.setRequestProperty("User-Agent", HttpContext.getUserAgent());
            // set connection timeout
            connection.setConnectTimeout(requestEntity.getConnTimeout());
            // set read timeout
            connection.setReadTimeout(requestEntity.getReadTimeout());

            if ("POST".equalsIgnoreCase(requestEntity.getMethod())) {
                String bodyParams = requestEntity.generateParams();
                // Content-Length counts UTF-8 bytes rather than characters; for example "a=1&b=2"
                // gives 7.
                int lenght = bodyParams.getBytes("UTF-8").length;
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // set content length of data to post.
                connection.setRequestProperty("Content-Length", String.valueOf(lenght));
                connection.setDoOutput(true);  
                writeRequestBody(bodyParams, connection);
            }

            httpResult = new HttpResult();
            // Reading the headers sends the request, so this must follow every request property
            // and the body write.
            httpResult.setHeader(connection.getHeaderFields());
            httpResult.setResultCode(connection.getResponseCode());
            httpResult.setMessage(connection.getResponseMessage());
            httpResult.setEncoding(connection.getContentEncoding());
            httpResult.setLenght(connection.getContentLength());
            httpResult.setCookie(connection.getHeaderField("Set-Cookie"));
            if (requestEntity.isSyncCookie()) {
                syncResponseCookies(requestEntity.getUrl(),
                        httpResult.getHeader());
            }
            // Only a 200 reads the body; other codes return status and headers with no body.
            if (HttpURLConnection.HTTP_OK == httpResult.getResultCode()) {
                ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();
                inputStream = connection.getInputStream();
                BufferedInputStream input = new BufferedInputStream(inputStream);
                int lenght = httpResult.getLenght();
                // When the length is unknown, it is kept as -1 and progress reports raw bytes.
                if (isNoResultCode(lenght)) {
                    httpResult.setLenght(-1);
                }
                byte[] data = new byte[1024];
                byte[] temp = null;
                int progess = 0;
                // File mode skips getIndex() bytes so the stream resumes at that offset; skip may
                // move fewer bytes, and the count is only logged.
                if (requestEntity.isFile()) {
                    long skipped = input.skip(requestEntity.getIndex());
                    Debug.d(logTag, "[doInBackground] skip len : " + skipped);
                }
                while (true) {
                    try {
                        int readlen = input.read(data);
                        if (-1 == readlen) {
                            break;
                        }
                        // In file mode chunks go only to publishProgress and are not kept in the
                        // body buffer.
                        if (!requestEntity.isFile()) {
                            progess += readlen;
                            bodyBuffer.write(data, 0, readlen);
                        } 
                        // Each chunk is copied because data is reused by the next read. Values are
                        // ordered chunk, running byte count, length, as onProgressUpdate expects.
                        publishProgress(Arrays.copyOf(data, readlen), progess, httpResult.getLenght());
                    } catch (EOFException e) {
                        break;
                    }
                    // Cancellation is checked after each chunk, so a cancelled task stops reading
                    // within one more read.
                    if (isCancelled()) {
                        break;
                    }
                }
                temp = bodyBuffer.toByteArray();
                input.close();
                bodyBuffer.close();
                Debug.d(logTag, "[doInBackground]content len : " + temp.length);
                httpResult.setBody(temp);
            }
        } catch (MalformedURLException e) {
            Debug.e(logTag, e);
            notifyError(HttpResult.MALFORMED_URL, null, e);
        } catch (SocketTimeoutException e) {
            Debug.e(logTag, e);
            notifyError(HttpResult.SOCKET_TIMEOUT, null, e);
        }catch (ConnectTimeoutException e) {
            Debug.e(logTag, e);
            notifyError(HttpResult.CONNECT_TIMEOUT, null, e);
        }catch (IOException e) {
            Debug.e(logTag, e.getMessage());
            notifyError(HttpResult.IO_EXCEPTION, null, e);
        }finally { 
            closeStreams();
        }
        return httpResult;
    }
    
    public HttpRequestEntity getHttpRequest(){
        return this.requestEntity;
    }

    /**
     * AsyncTask runs onCancelled instead of onPostExecute for a cancelled task, so the listener
     * gets a CANCEL error rather than a result.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (requestListener != null) {
            requestListener.onError(HttpResult.CANCEL, "cancel task", new Throwable("cancel task"));
        }
    }
    
    @Override
    protected void onPostExecute(HttpResult result) {
        Debug.d(logTag, "[onPostExecute]");

        super.onPostExecute(result);

        if (requestListener != null) {
            // Errors recorded on the worker thread are delivered here on the main thread.
            if (hasError) {
                requestListener.onError(errorCode, errorMessage, errorThrowable);
            } else {
                requestListener.onFinished(result);
            }
        }
        removeFromScheduler();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Debug.d(logTag, "[onPreExecute]");
        if (requestListener != null) {
            requestListener.onStart(this.requestEntity);
        }
    }

    /**
     * With a known length, the byte count becomes a percentage; for example 512 of 2048 gives 25.
     * With length 0 or -1, the raw byte count is passed on.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        byte[] data = (byte[]) values[0];
        int progess = (Integer) values[1];
        int lenght = (Integer) values[2];
        if (lenght != 0 && lenght != -1) {
            progess = (int) (((float) progess * 100) / lenght);
        }
        if (requestListener != null) {
            requestListener.onProgress(this.requestEntity, progess, data);
        }
    }
}

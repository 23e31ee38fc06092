/*
 * Runs one HTTP request on the calling thread and reports each stage through a callback. A
 * constructor stores the request and picks a strategy: the plain one for an "http" protocol and
 * HttpsRequestStrategy otherwise, unless a strategy is passed in. execute builds the URL from the
 * request and opens an HttpURLConnection. It then applies the request headers and the strategy,
 * connects, and streams a POST body through onSendData. Next it wraps the reply in an
 * HttpResponse, asks onCanStart whether to read the body, reads at most 10 MB and ends with
 * onFinish. A volatile cancel flag may be set from another thread and is checked between these
 * stages.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import com.huawei.hedex.mobile.HedExBase.http.HttpRequest.HttpMethod;
import com.huawei.hedex.mobile.HedExBase.http.HttpRequest.HttpProtocol;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

/**
 * HTTP 网络操作任务基类<BR>
 * <p>
 * 网络连接使用 {@link HttpURLConnection}
 * 
 */
public class BaseHttpTask implements Runnable
{
    /**
     * Wraps the caller's callback so execute can call every hook without null checks; with a null
     * delegate every hook does nothing except onCanStart.
     */
    private static class HttpCallbackProxy implements IBaseHttpTaskCallback
    {

        IBaseHttpTaskCallback delegate;

        public HttpCallbackProxy(IBaseHttpTaskCallback callback)
        {
            delegate = callback;
        }

        private void notifyCancel()
        {
            if (delegate != null)
            {
                delegate.onCancel();
            }
        }

        /**
         * Returns the delegate's answer. With a null delegate this returns true, so execute goes on
         * to read the body, whatever the status code.
         */
        private boolean notifyCanStart(int responseCode)
        {
            if (delegate != null)
            {
                return delegate.onCanStart(responseCode);
            }
            return true;
        }

        private void notifyError(Exception ex)
        {
            if (delegate != null)
            {
                delegate.onError(ex);
            }
        }

        private void notifyFinish(HttpResponse response)
        {
            if (delegate != null)
            {
                delegate.onFinish(response);
            }
        }

        private void notifyProgress(int len, int total, byte[] tmp)
        {
            if (delegate != null)
            {
                delegate.onProgress(len, total, tmp);
            }
        }

        private void notifySendData(OutputStream ouput) throws IOException
        {
            if (delegate != null)
            {
                delegate.onSendData( ouput);
            }
        }

        private void notifyStart()
        {
            if (delegate != null)
            {
                delegate.onStart();
            }
        }

        @Override
        public boolean onCanStart(int responseCode)
        {
            return notifyCanStart(responseCode);
        }

        @Override
        public void onCancel()
        {
            notifyCancel();
        }

        @Override
        public void onError(Exception ex)
        {
            notifyError(ex);
        }

        @Override
        public void onFinish(HttpResponse response)
        {
            notifyFinish(response);
        }

        @Override
        public void onProgress(int len, int total, byte[] tmp)
        {
            notifyProgress(len, total, tmp);
        }

        @Override
        public void onSendData(OutputStream outputstream) throws IOException
        {
            notifySendData(outputstream);
        }

        @Override
        public void onStart()
        {
            notifyStart();
        }
    }

    
    /**
     * Stored by the constructor and only returned by isSyncCookie; execute never reads it.
     */
    private boolean syncCookieEnabled = true;
    
    private BaseHttpTaskStrategy strategy;

    private IBaseHttpTaskCallback callback;

    /**
     * Volatile so a cancel from another thread is seen by execute, which checks it only between
     * stages and never aborts a blocking connect or read.
     */
    private volatile boolean cancelled = false;

    /**
     * Set by readBody on an IOException and checked by execute right after readData, so a subclass
     * overriding readData reports a failed read only through this flag.
     */
    protected boolean readFailed = false;

    private HttpRequest request;

    /**
     * Null until execute reaches the response stage; readBody adds the body afterwards.
     */
    private HttpResponse response;

    /**
     * Kept after execute has disconnected it, so getUrlHttpConnection returns the last connection
     * used.
     */
    private HttpURLConnection connection;

    /**
     * 构造方法
     * @param request 请求对象
     * @param callback 回调接口
     * @param strategy Https证书配置对象
     * @param isSyncCookie 是否支持cookie同步
     */
    public BaseHttpTask(HttpRequest request, IBaseHttpTaskCallback callback,
            BaseHttpTaskStrategy strategy, boolean isSyncCookie)
    {
        init(request, callback, strategy, isSyncCookie);
    }

    /**
     * 构造方法
     * 
     * @param request 请求对象
     */
    public BaseHttpTask(HttpRequest request)
    {
        this(request, null, null, true);
    }

    /**
     * 构造方法
     * 
     * @param request 请求对象
     * @param callback 回调接口
     */
    public BaseHttpTask(HttpRequest request, IBaseHttpTaskCallback callback)
    {
        this(request, callback, null);
    }

    /**
     * 构造方法
     *
     * @param request 请求对象
     * @param callback 回调接口
     * @param strategy https证书配置对象
     */
    public BaseHttpTask(HttpRequest request, IBaseHttpTaskCallback callback,
                        BaseHttpTaskStrategy strategy) {
        this(request, callback,strategy, true);
    }
    
    private void init(HttpRequest request, IBaseHttpTaskCallback callback,
            BaseHttpTaskStrategy strategy, boolean isSyncCookie)
    {
        // Always wrapped, even for a null callback, so getCallback never returns null.
        this.callback = new HttpCallbackProxy(callback);
        if (strategy == null)
        {
            // Only an "http" protocol, ignoring case, gets the plain strategy; any other value,
            // "https" included, gets the HTTPS one.
            if (StringUtils.equalsIgnoreCase(request.getProtocol(), HttpProtocol.HTTP))
            {
                this.strategy = new HttpRequestStrategy();
            }
            else
            {
                this.strategy = new HttpsRequestStrategy();
            }
        }
        else
        {
            this.strategy = strategy;
        }

        this.syncCookieEnabled=isSyncCookie;
        
        this.request = request;

    }

    /**
     * 读取响应数据，最多读取10MB
     */
    private void readBody(InputStream inputStream)
    {
        readFailed = false;
        int len = -1;
        // Remaining byte budget of 10 MB (10485760 bytes); each read subtracts its length.
        int size = 1024 * 1024 * 10;
        byte[] tmp = new byte[4096];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try
        {
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = bufferedInputStream.read(tmp)) >= 0)
            {
                size -= len;
                // When a chunk crosses the budget only the part that fits is kept and reading
                // stops. Example: with 1000 bytes left and a 4096-byte read, size becomes -3096,
                // so 1000 bytes are written and the rest of the stream is never read.
                if (size < 0)
                {
                    outputStream.write(tmp, 0, size + len);
                    break;
                }
                outputStream.write(tmp, 0, len);
            }
        }
        catch (IOException e)
        {
            // A read failure is reported here and not rethrown. The bytes read so far are still
            // stored, but execute then returns false without calling onFinish.
            readFailed = true;
            callback.onError(e);
        }
        // Reached after success or failure, so the response gets whatever bytes arrived, possibly
        // an empty array.
        byte[] body = outputStream.toByteArray();
        response.setBody(body);
        FileUtil.queitClose(bufferedInputStream);
        FileUtil.queitClose(outputStream);
    }

    private void sendBody(OutputStream outputStream) throws IOException
    {
        callback.onSendData(outputStream);
    }

    private void applyRequestHeaders(HttpURLConnection connection)
    {
        HashMap<String, String> map = request.getRequestHeader();
        if (map != null)
        {
            for (String key : map.keySet())
            {
                String value = map.get(key);
                // Null or empty values are skipped, so such an entry sends no header at all.
                if (value != null && !value.isEmpty())
                {
                    connection.setRequestProperty(key, value);
                }
            }
        }
    }

    /**
     * 取消任务
     */
    public void cancel()
    {
        // Only raises the flag; execute notices it at its next check, calls onCancel and returns
        // false.
        setIsCancel(true);
    }

    /**
     * 执行任务
     */
    public boolean execute()
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        String urlString = request.genRequestUrl();
        // A null or empty URL skips every callback and returns false.
        if (urlString != null && !urlString.isEmpty())
        {
            try
            {
                // onStart comes before the URL is parsed, so a malformed URL still gets onStart
                // followed by onError.
                callback.onStart();
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                applyRequestHeaders(connection);
                // Headers go on first and the strategy second, so a strategy's setRequestProperty
                // replaces a caller header of the same name; CommonHttpStrategy does this for
                // Charset, Connection and User-Agent. Both must run before connect, since method,
                // timeouts and doOutput cannot change once connected.
                strategy.onStrategy(request, connection);
                if (isCancel())
                {
                    callback.onCancel();
                    return isSuccess;
                }
                connection.connect();
                if (isCancel())
                {
                    callback.onCancel();
                    return isSuccess;
                }
                // Only POST sends a body; getOutputStream needs doOutput turned on, which
                // CommonHttpStrategy does for POST.
                if (StringUtils.equalsIgnoreCase(HttpMethod.POST, request.getMethod()))
                {
                    outputStream = connection.getOutputStream();
                    sendData(outputStream);
                    FileUtil.queitClose(outputStream);
                }
                if (isCancel())
                {
                    callback.onCancel();
                    return isSuccess;
                }
                // Built before onCanStart, so the status code and headers are fetched here; its
                // body stays null until readData.
                response = new HttpResponse(connection);
                // When onCanStart returns false the body is never read, yet onFinish still gets
                // the response and execute returns false. Example: a callback refusing 404
                // receives onFinish with a null body, and execute reports failure.
                if (callback.onCanStart(connection.getResponseCode()))
                {
                    inputStream = connection.getInputStream();
                    readData(inputStream);
                    // readBody has already reported the IOException through onError, so this
                    // return skips onCancel and onFinish.
                    if (readFailed)
                    {
                        return isSuccess;
                    }
                    if (isCancel())
                    {
                        callback.onCancel();
                        return isSuccess;
                    }
                    // This is the only path that returns true: the body was read without error and
                    // no cancel came in.
                    callback.onFinish(response);
                    isSuccess = true;
                }
                else
                {
                    callback.onFinish(response);
                }
            }
            catch (MalformedURLException ex)
            {
                // Every failure, including runtime exceptions from the callback or strategy, ends
                // in onError and a false result; nothing is rethrown.
                callback.onError(ex);
            }
            catch (ProtocolException ex)
            {
                callback.onError(ex);
            }
            catch (IOException ex)
            {
                callback.onError(ex);
            }
            catch (Exception ex)
            {
                callback.onError(ex);
            }
            finally
            {
                // Runs on every path, including the early cancel returns, so an opened connection
                // is disconnected before execute returns.
                FileUtil.queitClose(outputStream);
                FileUtil.queitClose(inputStream);
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取回调接口方法
     * 
     * @return {@link IBaseHttpTaskCallback}
     */
    public IBaseHttpTaskCallback getCallback()
    {
        return callback;
    }

    /**
     * 判断是否被取消
     * 
     * @return boolean
     */
    public boolean getIsCancel()
    {
        return cancelled;
    }

    /**
     * 获取请求对象
     * 
     * @return {@link HttpRequest}
     */
    public HttpRequest getRequest()
    {
        return request;
    }

    /**
     * 获取响应对象
     * 
     * @return {@link HttpResponse}
     */
    public HttpResponse getResponse()
    {
        return response;
    }

    /**
     * 获取请求策略对象<br>
     * 例：配置HTTPS证书信息使用
     * 
     * @return BaseHttpTaskStrategy 
     */
    public BaseHttpTaskStrategy getStrategy()
    {
        return strategy;
    }

    /**
     * 获取 {@link HttpURLConnection}
     * 
     * @return HttpURLConnection
     */
    public HttpURLConnection getUrlHttpConnection()
    {
        return connection;
    }

  
    /**
     * 判断是否被取消
     * 
     * @return boolean
     */
    public boolean isCancel()
    {
        return cancelled;
    }
    /**
     * 是否同步Cookie
     */
    public boolean isSyncCookie()
    {
        return syncCookieEnabled;
    }

    /**
     * 读取流数据
     * 
     * @param inputStream 输入流
     */
    public void readData(InputStream inputStream)
    {
        // Hook for subclasses; an override must store the body in the response itself and set
        // readFailed to report a failed read.
        readBody(inputStream);
    }

    @Override
    public void run()
    {
        // The result of execute is dropped here, so when the task runs on a thread the callback is
        // the only way to learn the outcome.
        execute();
    }

    /**
     * 发送请求数据
     * 
     * @param outputStream 输出流
     */
    public void sendData(OutputStream outputStream) throws IOException
    {
        // Hook for subclasses; by default the callback's onSendData writes the POST body, and with
        // no callback nothing is written.
        sendBody(outputStream);
    }

    /**
     * 设置取消状态。
     * 
     * @param isCancel :true 设置为已取消，false 设置为未取消
     */
    protected void setIsCancel(boolean isCancel)
    {
        // Nothing in execute clears the flag, so once it is set every later execute stops at its
        // first check.
        cancelled = isCancel;
    }
}

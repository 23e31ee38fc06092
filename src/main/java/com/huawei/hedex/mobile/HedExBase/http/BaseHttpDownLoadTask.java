/*
 * HTTP task that streams a response body to its callback in chunks and sends the request's
 * parameter string as a UTF-8 body. It overrides BaseHttpTask's readData and sendData hooks to
 * call readBody and sendBody, which use the task's connection, request, callback and cancel flag.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class BaseHttpDownLoadTask extends BaseHttpTask {

    public BaseHttpDownLoadTask(final HttpRequest request) {
        super(request);
    }

    public BaseHttpDownLoadTask(final HttpRequest request, final IBaseHttpTaskCallback callback) {
        super(request, callback);
    }

    public BaseHttpDownLoadTask(final HttpRequest request, final IBaseHttpTaskCallback callback,
            final BaseHttpTaskStrategy httpTaskStrategy) {
        super(request, callback, httpTaskStrategy);
    }

    public BaseHttpDownLoadTask(final HttpRequest request, final IBaseHttpTaskCallback callback,
            final BaseHttpTaskStrategy httpTaskStrategy, final boolean isSyncCookie) {
        super(request, callback, httpTaskStrategy, isSyncCookie);
    }
    
    /**
     * Reads the body in 4096-byte chunks and reports each one to onProgress until end of stream or
     * cancellation. execute then reports onFinish or onCancel; a failed read is marked, so it
     * reports onError alone.
     */
    private void readBody(final InputStream inputStream) {
        // HttpURLConnection reports -1 when the length is unknown, and that value is passed to
        // onProgress unchanged.
        final int ncontentLength = getUrlHttpConnection().getContentLength();
        final int nnBufferSize = 4096 * 1;
        final byte[] nBuffer = new byte[nnBufferSize];
        int nnReadLen = 0;
        // Cancellation is checked only between reads, so a read that is already blocked finishes
        // before the loop stops.
        while (!getIsCancel()) {
            try {
                nnReadLen = inputStream.read(nBuffer);
                if (nnReadLen < 0) {
                    break; // finished
                }
                // The buffer is reused for every read and may be only partly filled. onProgress
                // must use just the first nnReadLen bytes and consume them before it returns.
                getCallback().onProgress(ncontentLength, nnReadLen, nBuffer);
            } catch (final IOException e) {
                // onError ends the loop. A failed read is not retried.
                readFailed = true;
                getCallback().onError(e);
                break;
            }
        }
    }
    
    private void sendBody(final OutputStream outputStream) {
        OutputStream out = null;
        OutputStreamWriter bw = null;
        
        final String requestBodyString = getRequest().getParam();
        try {
            // Writes to the output stream obtained from the connection, encoding the request
            // parameter string as UTF-8.
            out = getUrlHttpConnection().getOutputStream();
            bw = new OutputStreamWriter(out, "UTF-8");
            bw.write(requestBodyString);
            bw.flush();
        } catch (final IOException e) {
            Debug.e("BaseHttpDownLoadTask", e);
        } finally {
            // The raw stream and the writer are both closed whether or not the write succeeded. A
            // write failure is only logged, so the caller gets no error from this method.
            FileUtil.queitClose(out);
            if (bw != null) {
                try {
                    bw.close();
                } catch (final IOException e) {
                    Debug.e("BaseHttpDownLoadTask", e);
                }
            }
        } 
    }
    
    @Override
    public void readData(final InputStream inputStream) {
        readBody(inputStream);
    }
    
    @Override
    public void sendData(final OutputStream outputStream) {
        sendBody(outputStream);
    }
    
}

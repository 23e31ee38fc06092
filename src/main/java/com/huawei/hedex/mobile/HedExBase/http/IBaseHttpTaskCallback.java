/*
 * Hooks an HTTP task calls during one request: a start gate by request code, start, writing the
 * body to a stream, progress chunks, and finish, error or cancel outcomes.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import java.io.IOException;
import java.io.OutputStream;

public interface IBaseHttpTaskCallback
{
    public boolean onCanStart(int requestCode);

    public void onStart();

    public void onError(Exception ex);

    public void onFinish(HttpResponse httpResponse);

    public void onSendData(OutputStream outputStream) throws IOException;

    public void onCancel();

    public void onProgress(int responseCode, int total, byte[] datas);
}

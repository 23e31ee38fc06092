/*
 * Uploads a list of files one after another on a background thread and reports outcomes to an
 * optional Handler as Messages, with what set to one of the UPLOAD_* codes and obj set to the
 * result or progress entity. doInBackground posts each file through PostFile and folds the
 * per-file outcomes into one HttpUploadResult, which onPostExecute maps to success or failure.
 * cancelTask sets a flag checked before each file and cancels the AsyncTask, after which
 * onCancelled reports UPLOAD_CANCEL.
 */
package com.huawei.hedex.mobile.common.component.http.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.hedex.mobile.common.utility.PostFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Upload Task
 * 
 */
public class HttpUploadTask extends AsyncTask<Void, HttpUploadProgressEntity, HttpUploadResult>
{
    private final static String logTag = HttpUploadTask.class.getSimpleName();

    public final static int UPLOAD_START = 100;
    public final static int UPLOAD_SUCCESS = 200;
    public final static int UPLOAD_PROGRESS = 300;
    public final static int UPLOAD_FAILURE = 400;
    public final static int UPLOAD_CANCEL = 500;

    /**
     * May be null; every callback checks it before sending, so a null handler means no reports at
     * all.
     */
    private Handler handler;

    private HttpPost httpPost = null;

    /**
     * Set by cancelTask on the caller's thread and read in the upload loop, so it stops the loop
     * only between files, never partway through one.
     */
    private boolean cancelRequested = false;

    private HttpUploadProgressEntity progressEntity;

    private static String defaultMimeType = "application/octet-stream";

    private ArrayList<HttpUploadParamEntity> paramEntities;

    public HttpUploadTask(ArrayList<HttpUploadParamEntity> entities, Handler handler)
    {
        this.paramEntities = entities;
        this.handler = handler;

        progressEntity = new HttpUploadProgressEntity();
    }

    public boolean cancelTask()
    {
        cancelRequested = true;

        if (httpPost != null && !httpPost.isAborted())
        {
            httpPost.abort();
        }

        // cancel(true) may interrupt the background thread; once cancelled, AsyncTask calls
        // onCancelled instead of onPostExecute, so the cancel report comes from there.
        return cancel(true);
    }

    @Override
    protected HttpUploadResult doInBackground(Void... params)
    {
        HttpUploadResult httpUploadResult = new HttpUploadResult();

        int temp = 0;

        List<HttpAttachResultDto> attachResultList = new ArrayList<HttpAttachResultDto>();
        // The list is attached before the loop, so the result never carries a null list.
        httpUploadResult.setResult(attachResultList);

        /* upload file */
        for (int i = 0; i < paramEntities.size(); ++i)
        {
            // Checked before each file, so a file already being sent finishes first.
            if (cancelRequested)
            {
                break;
            }
            HttpUploadParamEntity entity = paramEntities.get(i);

            PostFile postFile = new PostFile();
            temp = postFile.uploadFile(entity.getUplaodUrl(), entity.getFilePath(), "", null) ? 200
                    : 1000;

            // A failed file keeps its 1000, so the result is success only when every file attempted
            // succeeded. An empty list leaves the code at 0, which reports as failure.
            if (httpUploadResult.getCode() != 1000)
            {
                // For outcomes success, failure, success the code goes 0, 200, 1000 and stays at
                // 1000, because the third write is skipped.
                httpUploadResult.setCode(temp);
            }
        }

        return httpUploadResult;
    }

    @Override
    protected void onPostExecute(HttpUploadResult result)
    {
        // With no handler to notify, only the base callback runs.
        if (handler == null)
        {
            super.onPostExecute(result);
            return;
        }

        Message msg = new Message();
        msg.obj = result;

        // A null result is reported as failure, with obj also null.
        if (result == null)
        {
            msg.what = UPLOAD_FAILURE;
            handler.sendMessage(msg);
            super.onPostExecute(result);
            return;
        }

        if (isCancelled())
        {
            msg.what = UPLOAD_CANCEL;
            handler.sendMessage(msg);

            super.onPostExecute(result);
            return;
        }

        // Only an exact 200 counts as success; 1000 and the 0 left by an empty list both report
        // UPLOAD_FAILURE.
        if (result.getCode() == 200)
        {
            msg.what = UPLOAD_SUCCESS;
            handler.sendMessage(msg);
        }
        else
        {
            msg.what = UPLOAD_FAILURE;
            handler.sendMessage(msg);

        }

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled(HttpUploadResult result)
    {
        if (handler != null)
        {
            Message msg = new Message();
            // obj is whatever doInBackground returned, possibly a partial result, or null if
            // cancellation came before it finished.
            msg.obj = result;
            msg.what = UPLOAD_CANCEL;
            handler.sendMessage(msg);
        }

        super.onCancelled(result);
    }

    @Override
    protected void onProgressUpdate(HttpUploadProgressEntity... values)
    {
        Message msg = new Message();
        // Only the first value passed to publishProgress is forwarded, so each publish should
        // carry a single entity.
        msg.obj = values[0];
        msg.what = UPLOAD_PROGRESS;

        if (handler != null)
        {
            handler.sendMessage(msg);
        }

        super.onProgressUpdate(values);
    }
}

/*
 * Downloads one DownloadEntity's URL to its local path on a worker thread and reports progress to
 * the entity's listener and, when enabled, to a custom status-bar notification. doInBackground
 * deletes any old file, marks the entity RUNNING, fires onStart, creates the directory and streams
 * the body. Because of this, onStart and onProgress run on the worker thread, while onFinished
 * runs from onPostExecute. On completion or cancellation the task unregisters itself from
 * DownloadManager. A finished download posts either an install prompt or a failure notice under
 * the URL-hash notification id.
 */
package com.huawei.hedex.mobile.common.component.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

class DownloadTask extends AsyncTask<String, Integer, Integer>
{

    private static final String TAG = DownloadTask.class.getSimpleName();

    private Context context;

    private DownloadEntity entity;

    private Notification notification;

    private NotificationManager notificationManager;

    private RemoteViews remoteViews;

    /**
     * Counts updateNotificationBar calls so that only every twentieth call repaints the
     * notification.
     */
    private int notifyCount = 0;

    /**
     * @param context context
     * @param entity task entity
     */
    DownloadTask(Context context, DownloadEntity entity)
    {
        this.context = context;
        this.entity = entity;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears any notification left under the same id, such as one from an earlier download of
        // this URL.
        cancelNotification();

        // remoteViews and notification stay null when the tip is off; every later use of them sits
        // behind the same flag check.
        if (this.entity.isShowNotificationBarTip())
        {
            notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.status_bar_download_notifications);
            remoteViews.setTextViewText(R.id.tv_status_bar_download_notifications_filename, this.entity.getFileName());
            remoteViews.setTextViewText(R.id.tv_status_bar_download_notifications_createtime, formatCreateTime());
            notification.contentView = remoteViews;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
    }

    private void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException ioe)
        {
            Debug.e(TAG, ioe);
        }
    }

    /**
     * Returns 0 on every path. Success is judged afterwards by comparing completedSize with
     * fileSize, so an exception only logs and leaves the two sizes unequal.
     */
    private int download()
    {
        int result = 0;

        HttpURLConnection conn = null;
        InputStream fin = null;
        OutputStream fout = null;

        File file = null;
        String localPath = entity.getLocalPath();

        try
        {
            entity.setCompletedSize(0);

            conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            conn.setRequestProperty("User-Agent", HttpContext.getUserAgent());
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);

            // Keeps a size that was already set; otherwise takes the Content-Length header, which
            // is -1 when the server sends none.
            if (entity.getFileSize() <= 0)
            {
                entity.setFileSize(conn.getContentLength());
            }

            notifyProgress();

            file = new File(localPath);
            // Canonicalised before validation so FileUtil.isPathValid checks the resolved path
            // rather than one containing "..".
            localPath = file.getCanonicalPath();

            if (FileUtil.isPathValid(localPath))
            {
                // External or internal, the file is written at localPath, where the install intent
                // and deleteLocalFile look.
                fout = new FileOutputStream(localPath);
            }
            else
            {
                // An invalid path ends the run without writing, and onPostExecute then reports
                // failure because completedSize is still 0.
                return 0;
            }

            fin = conn.getInputStream();

            int readLength = 0;

            // A 1 MiB read buffer. Each read may return fewer bytes, and only readLength bytes are
            // written.
            byte[] buf = new byte[1024 * 1024];

            // Stops on cancellation, end of stream, or the entity leaving RUNNING. isCancelled is
            // tested before read, so a cancelled task does not start another read.
            while (!isCancelled() && (readLength = fin.read(buf)) != -1
                    && entity.getState() == DownloadEntity.STATE.RUNNING)
            {
                fout.write(buf, 0, readLength);
                entity.setCompletedSize(entity.getCompletedSize() + readLength);
                notifyProgress();
            }

            // For an unknown size, a fileSize of -1 with 5,000 bytes read to end of stream becomes
            // 5,000, so the success check in notifyFinished passes.
            if (readLength == -1 && entity.getFileSize() <= 0)
            {
                entity.setFileSize((int) entity.getCompletedSize());
            }

            fout.flush();
        }
        catch (MalformedURLException e)
        {
            Debug.e(TAG, e);
        }
        catch (FileNotFoundException e)
        {
            Debug.e(TAG, e);
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
        }
        finally
        {
            // Output is closed before input and the connection is dropped last; each close is
            // attempted even if another one failed.
            closeQuietly(fout);
            closeQuietly(fin);

            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return result;
    }

    private void notifyStart()
    {
        if (entity != null)
        {
            if (entity.getListener() != null)
            {
                entity.getListener().onStart(entity);
            }
            if (entity.isShowNotificationBarTip())
            {
                updateNotificationBar();
            }
        }
    }

    private void notifyProgress()
    {

        if (entity.getListener() != null)
        {
            entity.getListener().onProgress(entity);
        }
        if (entity.isShowNotificationBarTip())
        {
            updateNotificationBar();
        }

    }

    private void notifyFinished()
    {

        if (entity != null)
        {
            if (entity.getListener() != null)
            {
                entity.getListener().onFinished(entity);
            }
            if (entity.isShowNotificationBarTip())
            {
                remoteViews.setViewVisibility(R.id.ll_status_bar_download_notifications_progress, View.GONE);
                remoteViews.setViewVisibility(R.id.ll_status_bar_download_notifications_done, View.VISIBLE);
                // Starts as the success text and is switched to the failure text unless a positive
                // byte count exactly equal to fileSize arrived.
                int hintResId = R.string.check_update_download_successed;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (entity.getCompletedSize() > 0 && entity.getCompletedSize() == entity.getFileSize())
                {

                    File file = FileUtil.getFile(entity.getLocalDir(), entity.getFileName());
                    if (file == null)
                    {
                        // With no file object the method returns before setting the text or
                        // posting, so the progress notification stays as it was.
                        return;
                    }
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // FLAG_ONE_SHOT lets the install intent fire once; request code 1 is the same
                    // for every task.
                    PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent,
                            PendingIntent.FLAG_ONE_SHOT);
                    notification.contentIntent = pIntent;
                }
                else
                {
                    hintResId = R.string.check_update_download_failed;
                }
                remoteViews.setTextViewText(R.id.tv_status_bar_download_notifications_done, context.getResources()
                        .getString(hintResId));
                notificationManager.notify((int) entity.getId(), notification);
            }

        }

    }

    private void updateNotificationBar()
    {
        // Because of the post-increment, the 1st, 21st, 41st and later such calls repaint.
        // notifyStart makes the first call, so the bar appears at once.
        if (notifyCount++ % 20 == 0)
        { // 避免过度刷新
            Debug.d(TAG, "[updateNotificationBar]");
            int percent = computePercent();
            Debug.d(TAG, "[updateNotificationBar] percent : " + percent);
            remoteViews.setTextViewText(R.id.tv_status_bar_download_notifications_progress, percent + "%");
            remoteViews.setInt(R.id.pb_status_bar_download_notifications_progress, "setProgress", percent);
            notificationManager.notify((int) entity.getId(), notification);
        }
    }

    private int computePercent()
    {
        int progress = 0;
        if (entity.getFileSize() > 0 && entity.getCompletedSize() > 0)
        {
            // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. Multiplying in long before
            // dividing keeps precision. The result is capped at 100 and stays 0 while either size
            // is not positive.
            int percent = (int) (entity.getCompletedSize() * 100 / entity.getFileSize());
            progress = percent > 100 ? 100 : percent;
        }
        return progress;
    }

    /**
     * Formats the time as H:mm in the default time zone, giving 9:05 rather than 09:05.
     */
    private String formatCreateTime()
    {
        long createTime = entity.getCreateTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(createTime);
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        int minute = cal.get(Calendar.MINUTE);
        if (minute < 10)
        {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    private void cancelNotification()
    {
        notificationManager.cancel((int) entity.getId());
    }

    private void removeFromManager()
    {
        // Goes through the singleton so that the finished or cancelled task's map entry for this
        // id is removed.
        DownloadManager.getInstance(context).remove(entity.getId());
    }

    /**
     * 取消通知栏
     */
    void dismissNotification()
    {
        cancelNotification();
    }

    /**
     * 开始执行下载
     * 
     * @param params params
     * @return Integer
     */
    @Override
    protected Integer doInBackground(String... params)
    {/* execute this in background thread */
        Integer result = 0;
        if (entity != null)
        {
            entity.deleteLocalFile(); // 删除旧文件，开始新的下载
            // download()'s loop reads only while the state is RUNNING, so this state must be set
            // before download() runs.
            entity.setState(DownloadEntity.STATE.RUNNING);
            notifyStart();
            FileUtil.mkDirAbsoultePath(entity.getLocalDir());
            result = download();
        }
        return result;
    }

    public DownloadEntity getEntity()
    {
        return entity;
    }

    /**
     * 取消下载，清除下载文件
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled()
    {
        Debug.d(TAG, "[onCancelled]");
        super.onCancelled();
        // Deletes the partial file and frees the id. For a task cancelled through
        // DownloadManager.remove, the map entry is already gone.
        entity.deleteLocalFile();
        entity.setState(DownloadEntity.STATE.CANCELED);
        removeFromManager();
        cancelNotification();
    }

    /**
     * 下载文件完成后，从任务列表中去除
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        Debug.d(TAG, "[onPostExecute]");
        super.onPostExecute(result);
        entity.setState(DownloadEntity.STATE.FINISHED);
        // removeFromManager runs before notifyFinished because remove() may cancel this id's
        // notification, which would otherwise wipe out the final notice just posted.
        removeFromManager();
        notifyFinished();
    }

}

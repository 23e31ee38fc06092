/*
 * Process-wide singleton that turns a URL into a DownloadEntity, fills in a default directory and
 * file name, and runs one DownloadTask per entity id on the shared thread pool. Tasks are kept in
 * a concurrent map keyed by id. A task removes itself through remove() when it finishes or is
 * cancelled, and a client's remove() call also cancels it and clears its notification.
 */
package com.huawei.hedex.mobile.common.component.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * 文件下载管理器，支持状态栏下载通知
 * </p>
 * 
 * <p>
 * <strong>使用方法</strong><br>
 * 添加下载: 
 * <pre>
 * DownloadManager.getInstance(context).add(url); </pre>
 * 添加下载并监听下载状态: 
 * <pre>
 * // implements DownloadListerner 
 * DownloadManager.getInstance(context).add(url, this);</pre> 
 * </p>
 * 
 * 
 * 
 */
public class DownloadManager
{

    private static final String TAG = Debug.class.getSimpleName();

    private static DownloadManager instance = null;

    /**
     * Static and filled by the constructor; add uses it when no directory is given.
     */
    private static String cacheDir = "";

    /**
     * 文件下载task映射, Long 类型为DownloadTask的ID
     */
    private ConcurrentHashMap<Long, DownloadTask> tasks = new ConcurrentHashMap<Long, DownloadTask>();

    /**
     * 线程池
     */
    private ExecutorService executor;

    /**
     * 应用程序上下文
     */
    private Context context;

    /**
     * @param context context
     */
    private DownloadManager(Context context)
    {
        // Keeps the application context so the long-lived singleton does not hold the caller's
        // Activity.
        this.context = context.getApplicationContext();

        // Prefers external cache storage and falls back to internal cache; if both are null or
        // getCanonicalPath fails, cacheDir keeps its earlier value.
        File cacheDirFile = context.getExternalCacheDir();
        if (cacheDirFile == null)
        {
            cacheDirFile = context.getCacheDir();
        }
        if (cacheDirFile != null)
        {
            try
            {
                cacheDir = cacheDirFile.getCanonicalPath();
            }
            catch (IOException e)
            {
                Debug.e(TAG, e.getMessage());
            }
        }

        executor = BaseThreadPoolManager.getThreadPoolExecutor();
    }

    /**
     * Builds "<url hash>_<year>-<month>-<day>-<hour><mm><s>". The month is 1-based and only
     * minutes are zero-padded, so at 9:05:07 the part after the day is "-9057".
     */
    private String generateFileName(String url)
    {
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        StringBuffer sb = new StringBuffer();
        sb.append(url.hashCode());
        sb.append("_");
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append("-");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        if (calendar.get(Calendar.MINUTE) < 10)
        {
            sb.append("0");
        }
        sb.append(calendar.get(Calendar.MINUTE));
        sb.append(calendar.get(Calendar.SECOND));

        return sb.toString();
    }

    private void startTask(DownloadEntity entity)
    {
        // A pending or running task for the same id, which means the same URL, wins and the new
        // entity is dropped; only a missing or finished task is replaced.
        DownloadTask running = tasks.get(entity.getId());
        if (running != null && running.getStatus() != AsyncTask.Status.FINISHED)
        {
            return;
        }
        DownloadTask task = new DownloadTask(context, entity);
        // Registered before execution so both remove() and the task's own removeFromManager can
        // find it.
        tasks.put(entity.getId(), task);
        if (task != null && task.getStatus() == AsyncTask.Status.PENDING)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // Android 3.0 起 AsyncTask#execute 串行执行，需指定线程池
                task.executeOnExecutor(executor);
            }
            else
            {
                task.execute();
            }
        }
    }

    /**
     * 获取实例
     * 
     * @param context context
     * @return DownloadManager
     */
    public static DownloadManager getInstance(Context context)
    {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null)
        {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * 添加相应的下载任务
     * <p>
     * 此方法并未监听下载的生命周期事件，使用此方法后只能在通知栏观察下载中，需要观察则调用<code>add</code><br>
     * 
     * @param remoteUrl 待下载的文件的远程链接
     * @return long 返回任务id
     */
    public long add(String remoteUrl)
    {
        return add(remoteUrl, null);
    }

    /**
     * 添加下载任务并监听下载生命周期
     * 
     * @param remoteUrl 待下载的文件的远程链接
     * @param listener 回调接口
     * @return long 返回任务id
     */
    public long add(String remoteUrl, DownloadListener listener)
    {
        return add(remoteUrl, "", "", listener);
    }

    /**
     * 添加下载任务并监听下载生命周期
     * 
     * @param remoteUrl 待下载的文件的远程链接
     * @param dir 保存文件路径
     * @param fileName 保存文件名称
     * @param listener 回调接口
     * @return long 返回任务id
     */
    public long add(String remoteUrl, String dir, String fileName, DownloadListener listener)
    {
        // Stays -1 for a null or empty URL. Otherwise it is the URL hash, returned even when
        // startTask skips a duplicate.
        long id = -1;
        if (!TextUtils.isEmpty(remoteUrl))
        {

            if (TextUtils.isEmpty(dir))
            {
                dir = cacheDir;
            }

            if (TextUtils.isEmpty(fileName))
            {
                fileName = generateFileName(remoteUrl);
            }

            DownloadEntity entity = new DownloadEntity(remoteUrl);
            entity.setFileName(fileName);
            entity.setListener(listener);
            entity.setLocalDir(dir);
            entity.setCreateTime(System.currentTimeMillis());
            id = entity.getId();
            startTask(entity);
        }
        return id;
    }

    public void destory()
    {
        // A ConcurrentHashMap key set is weakly consistent, so removing entries inside this loop
        // does not throw ConcurrentModificationException.
        Set<Long> keys = tasks.keySet();
        for (Long id : keys)
        {
            remove(id);
        }
    }

    /**
     * 取消相应的下载任务
     * 
     * @param id id
     * @return boolean 是否取消成功
     */
    public boolean remove(long id)
    {
        // The entry is removed from the map first, so the cancelled task's later removeFromManager
        // call finds nothing and returns false. Only an unfinished task is cancelled; cancel(true)
        // may interrupt the worker, and onCancelled then deletes the partial file.
        DownloadTask task = tasks.remove(id);
        boolean isSuccess = false;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            task.dismissNotification();
            isSuccess = task.cancel(true);
        }

        return isSuccess;
    }

}

/*
 * Tracks and controls file downloads that run one at a time. downloadFile wraps a DownloadEntity
 * in a DownloadThread and submits it to a single-worker pool; the pool's queue holds waiting
 * tasks, while downloadingList holds running ones. Stop, cancel and clear find a task by entity
 * id, first in downloadingList and then in the pool queue, and remove it from both places and from
 * AppConstants.mAllDownloadTasks. Stored status codes 1, 2 and 3 mark downloading, waiting and
 * paused entries. restartUpOrDownTasks resubmits entries at 1 and 2, while stopAll and
 * stopDownloadFile write 3 through DownloadDao.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.download.dao.DownloadDaoUtilAdd;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  下载模块的方法管理(此对象中存放的是下载中的文件的线程对象)
 * 
 */
public class ManagerDownloadThread {

    private static final String TAG = "ManagerDownloadThread";

    /**
     * Running download threads, matched by entity id; this class only removes entries from it, on
     * stop, cancel and clear.
     */
    public static final List<DownloadThread> downloadingList = new ArrayList<DownloadThread>();
    /**
     * One core and one maximum thread with an unbounded FIFO queue, so at most one download runs
     * and every later submission waits in getQueue() in submission order; the five-second
     * keep-alive does not apply to the core thread unless core timeout is enabled.
     */
    public static final ThreadPoolExecutor downloadPool = new ThreadPoolExecutor(1, 1, 5,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 启动指定的下载任务；如果该任务已在下载中或已在等待队列中，则不重复添加。
     * 
     * 如果任务处于暂停状态(3)，先将其改为等待状态(2)并更新数据库。
     */
    public static void downloadFile(Context context, DownloadEntity bean) {
        Log.d(TAG, "downloadFile()");
        // Matching is by id only, so a different entity object with the same id still counts as a
        // duplicate and the call returns without submitting.
        Iterator<DownloadThread> it = downloadingList.iterator();
        while (it.hasNext()) {
            DownloadThread mdt = it.next();
            int id = mdt.getmDownloadBean().getId();
            if (id == bean.getId()) {
                Log.e(TAG, "You are Downloading!");
                return;
            }
        }
        // Queued runnables are cast to DownloadThread, the type this class submits; a match means
        // the task is already waiting for the worker.
        Iterator<Runnable> it2 = downloadPool.getQueue().iterator();
        while (it2.hasNext()) {
            DownloadThread dt = (DownloadThread) it2.next();
            int id2 = dt.getmDownloadBean().getId();
            if (id2 == bean.getId()) {
                return;
            }
        }
        // 暂停的任务重新进入等待状态
        if (bean.getStatus() == 3) {
            bean.setStatus(2);
            bean.setType(2);
            DownloadDao.getInstance().updateTypeAndStatus(bean, context);
        }
        DownloadThread downloadThread = new DownloadThread(context, bean);
        // If another download holds the worker, this thread waits in the queue until that one
        // finishes.
        downloadPool.execute(downloadThread);
    }

    /**
     * 停止指定下载任务的下载
     * 
     * */
    public static boolean stopDownloadFile(Context context, DownloadEntity download) {
        // Returns true for any non-null entity, whether or not a running or queued thread with its
        // id was found; returns false only for null.
        if (download != null) {
            DownloadThread dt = null;
            Log.i(TAG, downloadingList.size() + "!!!!!!!!!!!!!!");
            for (DownloadThread down : downloadingList) {
                if (down.getmDownloadBean().getId() == download.getId()) {
                    // The running thread is told to pause, and it is the entity passed in, not the
                    // thread's own bean, that gets marked paused and written to the database.
                    down.pauseDownload();
                    // 停止下载
                    download.setStatus(3);
                    download.setType(2);
                    Log.i(TAG, "stopDownloadFile!!!!~s");
                    dt = down;
                    break;
                }
            }

            if (dt != null) {
                downloadingList.remove(dt);
                AppConstants.mAllDownloadTasks.remove(dt);
                DownloadDao.getInstance().updateTypeAndStatus(download, context);
                return true;
            } else {
                // Not running: a queued match is pulled out of the pool before it starts, so it
                // never reaches the worker.
                Iterator<Runnable> it = downloadPool.getQueue().iterator();
                while (it.hasNext()) {
                    DownloadThread dt2 = (DownloadThread) it.next();
                    if (dt2.getmDownloadBean().getId() == download.getId()) {
                        dt = dt2;
                        break;
                    }
                }
                if (dt != null) {
                    download.setStatus(3);
                    download.setType(2);
                    downloadPool.remove(dt);
                    AppConstants.mAllDownloadTasks.remove(dt);
                    DownloadDao.getInstance().updateTypeAndStatus(download, context);
                }
                return true;

            }

        }

        return false;
    }

    /**
     * 取消指定下载任务的下载
     * <p/>
     * 此处这个方法不用保留他的状态信息，只用把对应的下载型线程销毁就好了
     * <p/>
     * 第一找寻当前正在下载的线程中是否存在
     * <p/>
     * 第二找寻当前下载中的等待队列中是否存在
     * 
     * */
    public static void cancelDownloadFile(DownloadEntity download, Context context) {
        Log.d(TAG, "----1------------cancel--->>");
        // Unlike stopDownloadFile, cancel writes nothing to the database, so the stored status
        // stays as it was; it only stops or dequeues the thread and drops it from the two lists.
        if (download != null) {
            DownloadThread dt = null;
            for (DownloadThread down : downloadingList) {
                if (down.getmDownloadBean().getId() == download.getId()) {
                    down.cancelDownload();
                    Log.d(TAG, "----2-----------cancel--->>");
                    dt = down;
                    break;
                }
            }
            if (dt != null) {
                downloadingList.remove(dt);
                AppConstants.mAllDownloadTasks.remove(dt);
                return;
            } else {
                Iterator<Runnable> it = downloadPool.getQueue().iterator();
                while (it.hasNext()) {
                    DownloadThread dt2 = (DownloadThread) it.next();
                    if (dt2.getmDownloadBean().getId() == download.getId()) {
                        dt = dt2;
                        break;
                    }
                }

                if (dt != null) {
                    downloadPool.remove(dt);
                    AppConstants.mAllDownloadTasks.remove(dt);
                    return;
                }

            }
            if (download != null) {
                Log.d(TAG, "----3-----------cancel--->>");
                return;
            }

        }
        return;
    }

    /**
     * 如果存在下载中和等待的就把该项启动
     * 
     * 
     */
    public static void restartUpOrDownTasks(Context context) {
        // 下载中的队列开始
        ArrayList<DownloadEntity> downdonglingList = DownloadDao.getInstance()
                .queryByStatus(context, 1);
        // Status 1 entries are submitted before status 2 ones, so with the single FIFO worker,
        // formerly running downloads start ahead of waiting ones; any already running or queued
        // are skipped by downloadFile.
        if (downdonglingList != null) {
            for (int i = 0; i < downdonglingList.size(); i++) {
                downloadFile(context, downdonglingList.get(i));
            }
        }
        // 等待的队列开始
        ArrayList<DownloadEntity> waitList = DownloadDao.getInstance().queryByStatus(
                context, 2);
        if (waitList != null) {
            for (int i = 0; i < waitList.size(); i++) {
                downloadFile(context, waitList.get(i));
            }
        }

    }

    /**
     * 把下载中，等待中的都暂停下载了
     * 
     * */
    public static void stopAll(Context context) {
        // 下载中的队列开始
        ArrayList<DownloadEntity> downdonglingList = DownloadDao.getInstance()
                .queryByStatus(context, 1);
        // Only stored rows change: status becomes 3 while type is left as read, and no running
        // thread is paused and no queued thread is removed here.
        if (downdonglingList != null) {
            for (int i = 0; i < downdonglingList.size(); i++) {
                DownloadEntity downloadEntity = downdonglingList.get(i);
                downloadEntity.setStatus(3);
                DownloadDao.getInstance().updateTypeAndStatus(downloadEntity, context);
            }
        }
        // 等待的队列开始
        ArrayList<DownloadEntity> waitList = DownloadDao.getInstance().queryByStatus(
                context, 2);
        if (waitList != null) {
            for (int i = 0; i < waitList.size(); i++) {
                DownloadEntity downloadEntity = waitList.get(i);
                downloadEntity.setStatus(3);
                DownloadDao.getInstance().updateTypeAndStatus(downloadEntity, context);
            }
        }
    }

    /**
     * 把所有的任务都清了，并按本地文件大小更新当前任务的下载进度
     * */
    public static void clearAll(Context context) {
        List<DownloadEntity> waitingDownloads = DownloadDao.getInstance().queryByStatus(
                context, 2);
        // queryByStatus returns a list or throws, so size() is safe. Clearing the queue
        // drops waiting tasks without changing their stored status.
        if (waitingDownloads.size() > 0) {
            // Clearing and purging happen only when the database reports at least one waiting row;
            // otherwise the queue is left as it is.
            downloadPool.getQueue().clear();
            downloadPool.purge();
        }
        if (downloadingList.size() > 0) {
            Log.e(TAG, "downloadingList = " + downloadingList.size());
            // Only the first running thread is handled, which matches the single worker's one
            // active download.
            DownloadEntity download = downloadingList.get(0).getmDownloadBean();
            if (download != null) {
                downloadPool.remove(downloadingList.get(0));
                // stopDownloadFile pauses the thread and stores status 3; the writes below then
                // overwrite that with status 1, so restartUpOrDownTasks will pick this entity up
                // again as downloading.
                stopDownloadFile(context, download);
                AppConstants.mAllDownloadTasks.clear();
                downloadingList.clear();

                download.setStatus(1);
                download.setType(2);
                DownloadDao.getInstance().updateTypeAndStatus(download, context);
                File file = new File(AppConstants.PATH + download.getName());
                if (file != null && (file.exists())) {
                    Log.e(TAG, "filesize = " + download.getTotal() + "  the file in localsize = "
                            + file.length());
                    // Stored progress is the local file length capped at the total. With a total
                    // of 1000, a 1200-byte file records 1000 and a 400-byte file records 400; a
                    // missing file records 0.
                    int targetSize = download.getTotal();
                    int trueSize = (int) file.length();
                    if (trueSize > targetSize) {
                        DownloadDaoUtilAdd.getInstance().updateDownloadProgress(download, context,
                                download.getTotal());
                    } else {
                        DownloadDaoUtilAdd.getInstance().updateDownloadProgress(download, context,
                                (int) file.length());
                    }

                } else {
                    DownloadDaoUtilAdd.getInstance().updateDownloadProgress(download, context, 0);
                }
            }
        }
    }
}

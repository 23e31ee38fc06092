/*
 * Schedules file downloads on one worker thread and keeps their stored status in step through
 * DownloadDao. The pool has one core and one maximum thread with an unbounded queue, so one
 * DownloadTask runs at a time while the rest wait in the queue. Cancel, pause and restart look a
 * task up by entity id, first in downloadingTasks and then in the executor queue. They then remove
 * it from that list and from AppConstants.getAllDownloadTasks(). Bulk start and pause work from
 * database status, not from tasks held in memory.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.module.download.dao.DownloadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @category 下载线程管理类
 */
public class DownloadThreadManager {

    /**
     * With one thread and an unbounded LinkedBlockingQueue the pool never grows and never rejects
     * work; the 5 s keep-alive does not end the core thread because core timeout is not enabled.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * A plain ArrayList shared across threads: this class scans and removes from it, and
     * DownloadWorker.download removes its task from it when a download ends.
     */
    public static final List<DownloadTask> downloadingTasks = new ArrayList();

    /**
     * Returns the live list itself, so callers see and change the same list.
     */
    public static List<DownloadTask> getDownloadingTasks(){
        return downloadingTasks;
    }

    /**
     * 启动下载
     */
    public static void startDownloads(Context context){
        // Running entries are queued before waiting ones, so when the pool is idle the previously
        // active download is the one the single thread takes first.
        ArrayList<DownloadEntity> downloadEntities = DownloadDao.getInstance().queryByStatus(context, AppConstants.STATUS_DOWNLOAD_ING);
        if(downloadEntities != null){
            for(int i = 0 ;i < downloadEntities.size();i++){
                startDownload(context, downloadEntities.get(i));
            }
        }

        ArrayList<DownloadEntity> downPauseEntities = DownloadDao.getInstance().queryByStatus(context, AppConstants.STATUS_DOWNLAOD_WAITING);
        if(downPauseEntities != null){
            for(int i = 0 ;i < downPauseEntities.size();i++){
                startDownload(context, downPauseEntities.get(i));
            }
        }
    }

    /**
     * 启动下载
     */
    public static void startDownload(Context context, DownloadEntity entity) {
        Log.d("ManagerDownloadThread","downloadFile()");

        /*需要判断下载队列中该任务是否在下载中 or 线程池中是否存在该任务*/

        //判断列表中该任务是否已经在下载中
        for (DownloadTask task : downloadingTasks) {
            // A task for the same id that is already running means nothing new is queued.
            if (task.getEntity().getId() == entity.getId()) {
                Log.e("ManagerDownloadThread","You are Downloading!");
                return;
            }
        }

        //判断列表中该任务是否已经在线程池中
        Iterator taskList = executor.getQueue().iterator();
        while (taskList.hasNext()) {
            DownloadTask next = (DownloadTask) taskList.next();
            if (next.getEntity().getId() == entity.getId()) {
                return;
            }
        }

        // A paused entity is moved to waiting and saved before it is queued, so its stored status
        // matches its place in the queue; other states are queued unchanged.
        if(entity.getStatus() == AppConstants.STATUS_DOWNLOAD_PAUSE ){
            entity.setStatus(AppConstants.STATUS_DOWNLAOD_WAITING);
            entity.setType(AppConstants.TABLE_STATUS_DOWNING);
            DownloadDao.getInstance().updateTypeAndStatus(entity,context);
        }
        DownloadTask task = new DownloadTask(context,entity);
        executor.execute(task);
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(DownloadEntity entity,Context context) {
        Log.d("ManagerDownloadThread","----1------------cancel--->>");
        if (entity == null) {
            return;
        }
        DownloadTask task = null;
        for (DownloadTask tk : downloadingTasks) {
            if (tk.getEntity().getId() == entity.getId()) {
                task = tk;
                task.cancel();
                Log.d("ManagerDownloadThread","----2-----------cancel--->>");
                break;
            }
        }
        if (task != null) {
            downloadingTasks.remove(task);
            AppConstants.getAllDownloadTasks().remove(task);
            return;
        }

        // A task that is not running may still wait in the executor queue, where executor.remove
        // drops it before it starts.
        Iterator it = executor.getQueue().iterator();
        while (it.hasNext()) {
            DownloadTask next = (DownloadTask) it.next();
            if (next.getEntity().getId() == entity.getId()) {
                task = next;
                break;
            }
        }

        if (task != null) {
            executor.remove(task);
            AppConstants.getAllDownloadTasks().remove(task);
            return;
        }

        if (entity != null) {
            Log.d("ManagerDownloadThread","----3-----------cancel--->>");
        }
    }

    /**
     * 暂停下载
     */
    public static void pauseDownloads(Context context) {
        // Only stored status changes here; running or queued tasks are left as they are, so this
        // changes what a later startDownloads picks up.
        ArrayList<DownloadEntity> downEntities = DownloadDao.getInstance().queryByStatus(context, AppConstants.STATUS_DOWNLOAD_ING);
        if(downEntities != null){
            for(int i = 0 ;i < downEntities.size();i++){
                DownloadEntity entities = downEntities.get(i);
                entities.setStatus(AppConstants.STATUS_DOWNLOAD_PAUSE);
                DownloadDao.getInstance().updateTypeAndStatus(entities,context);
            }
        }

        ArrayList<DownloadEntity> downPauseEntities = DownloadDao.getInstance().queryByStatus(context, AppConstants.STATUS_DOWNLAOD_WAITING);
        if(downPauseEntities != null){
            for(int i = 0 ;i < downPauseEntities.size();i++){
                DownloadEntity entities = downPauseEntities.get(i);
                entities.setStatus(AppConstants.STATUS_DOWNLOAD_PAUSE);
                DownloadDao.getInstance().updateTypeAndStatus(entities,context);
            }
        }

    }


    /**
     * 暂停下载
     */
    public static boolean pauseDownload(Context context, DownloadEntity entity) {
        if (entity == null) {
            return false;
        }
        DownloadTask task = null;
        Log.i("ManagerDownloadThread",downloadingTasks.size()+"!!!!!!!!!!!!!!");
        for (DownloadTask tk : downloadingTasks) {
            if (tk.getEntity().getId() == entity.getId()) {
                task = tk;
                // Unlike cancelDownload, the task is marked rather than cancelled, and the entity
                // is saved as paused so startDownload can later move it back to waiting.
                task.markCancelled();
                entity.setStatus(AppConstants.STATUS_DOWNLOAD_PAUSE);
                entity.setType(AppConstants.TABLE_STATUS_DOWNING);
                Log.i("ManagerDownloadThread","stopDownloadFile!!!!~s");
                break;
            }
        }

        if (task != null) {
            downloadingTasks.remove(task);
            AppConstants.getAllDownloadTasks().remove(task);
            DownloadDao.getInstance().updateTypeAndStatus(entity,context);
            return true;
        }

        Iterator it = DownloadThreadManager.executor.getQueue().iterator();
        while (it.hasNext()) {
            DownloadTask next = (DownloadTask) it.next();
            if (next.getEntity().getId() == entity.getId()) {
                task = next;
                break;
            }
        }

        if (task != null) {
            entity.setStatus(AppConstants.STATUS_DOWNLOAD_PAUSE);
            entity.setType(AppConstants.TABLE_STATUS_DOWNING);
            DownloadThreadManager.executor.remove(task);
            AppConstants.getAllDownloadTasks().remove(task);
            DownloadDao.getInstance().updateTypeAndStatus(entity,context);
            return true;
        }
        // No match in either place still gives true; only a null entity gives false.
        return true;
    }

    public static void restartDownloads(Context context) {
        /**如果当前的任务状态为等待，说明列表中还存在任务*/
        if(DownloadDao.getInstance().queryByStatus(context,AppConstants.STATUS_DOWNLAOD_WAITING).size()>0){
            // Waiting rows in the database mean queued tasks may exist, so the whole queue is
            // dropped; purge also clears cancelled Future entries.
            DownloadThreadManager.executor.getQueue().clear();
            DownloadThreadManager.executor.purge();
        }

        if (downloadingTasks.size() > 0) {
            Log.e("ManagerDownloadThread", "downloadingList = " + downloadingTasks.size());
            // Only the first running task is handled, which with the single-thread pool is the one
            // in progress.
            DownloadEntity downloadEntity = downloadingTasks.get(0).getEntity();
            if(downloadEntity!=null){
                DownloadThreadManager.executor.remove(downloadingTasks.get(0));
                // pauseDownload marks the task and saves it as paused. The status is then set back
                // to downloading and saved again, so a later startDownloads finds it through the
                // running query.
                pauseDownload(context, downloadEntity);
                AppConstants.getAllDownloadTasks().clear();
                downloadingTasks.clear();
                downloadEntity.setStatus(AppConstants.STATUS_DOWNLOAD_ING);
                downloadEntity.setType(AppConstants.TABLE_STATUS_DOWNING);
                DownloadDao.getInstance().updateTypeAndStatus(downloadEntity, context);
                // The stored byte count is rebuilt from the partial file and capped at the total.
                // For example, a total of 5000 and a 6000-byte file store 5000, a 3000-byte file
                // stores 3000, and no file stores 0.
                File downloadFile = new File(AppConstants.PATH + downloadEntity.getName());
                if (downloadFile != null && downloadFile.exists()) {
                    Log.e("ManagerDownloadThread", "filesize = " + downloadEntity.getTotal() + "  the file in localsize = " + downloadFile.length());
                    int size = downloadEntity.getTotal();
                    int localSize = (int) downloadFile.length();
                    if (localSize > size) {
                        localSize = size;
                        DownloadDao.getInstance().updateDownBytes(downloadEntity, context, localSize);
                    }else {
                        localSize = (int) downloadFile.length();
                        DownloadDao.getInstance().updateDownBytes(downloadEntity, context, localSize);
                    }
                } else {
                    DownloadDao.getInstance().updateDownBytes(downloadEntity, context, 0);
                }
            }
        }
    }

}

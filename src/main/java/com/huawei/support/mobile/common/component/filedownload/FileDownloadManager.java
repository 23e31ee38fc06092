/*
 * Keeps one process-wide download manager. init opens the database and a fixed-size thread pool,
 * and must run before add or restart. Those two insert or reset a database record, wrap it in an
 * FDTask, track it by record id and submit it. The task map holds only live tasks, and each task
 * removes itself through complete, so lookups fall back to the stored record when no task is
 * found. pause and remove reach live tasks through halt; for tasks that are not live, remove
 * deletes the record and any unfinished file itself.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.SolveFortify;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadManager {

    /**
     * Created on the first getInstance and cleared by destory; the next instance needs init again.
     */
    private static FileDownloadManager instance;

    private FDDao dao;
    private SQLiteDatabase db;

    private ExecutorService executorService;
    private Application ctx;
    private String dir = AppConstants.APP_CACHE_DIR;
    private boolean isInited;

    /**
     * Holds only tasks that are waiting or running, keyed by database record id.
     */
    private ConcurrentHashMap<Long, FDTask> tasks;

    /**
     * The status codes are set on the VO and stored through the DAO.
     */
    public static class Status {
        public static final int WAITING = 0;
        public static final int DOWNLOADING = 1;
        public static final int PAUSING = 2;
        public static final int COMPLETED = 3;
        public static final int FAILED = 4;
        public static final int NOT_EXIST = 5;
    }

    private FileDownloadManager() {
        isInited = false;
        dao = new FDDao();
        tasks = new ConcurrentHashMap<Long, FDTask>();
    }

    private static void destroyInstance() {
        instance = null;
    }

    /**
     * The time prefix keeps repeat downloads of the same URL from sharing a file name.
     */
    private String generateLocalPath(String url) {
        String fileName = System.currentTimeMillis() + "_" + MD5.getMD5Str(url);
        return dir + File.separator + fileName;
    }

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    public long add(String url, String filename, String localPath, FileDownloadListener listener) {
        return add(url, filename, localPath, listener, 0);
    }

    /**
     * Needs init first, since it uses db, ctx and executorService. A totalSize of 0 or less leaves
     * the size to be read from the response.
     */
    public long add(String url, String filename, String localPath, FileDownloadListener listener, long totalSize) {
        FileDownloadVO vo = new FileDownloadVO();
        vo.setFilename(filename);
        vo.setUrl(url);
        vo.setDownloadedSize(0);
        vo.setTotalSize(0);
        if (totalSize > 0) {
            // 如果有传入内容大小，就以传入的内容大小为准。
            vo.setTotalSize(totalSize);
        }

        if (TextUtils.isEmpty(localPath)) {
            vo.setLocalPath(generateLocalPath(url));
        } else {
            vo.setLocalPath(localPath);
        }

        // Deleting any existing file makes the new task start at offset 0, because FDTask resumes
        // from the length of a file it finds.
        File tmpFile = new File(vo.getLocalPath());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        vo.setStatus(Status.WAITING);
        // The id returned by insert is the record key, the task map key and the value returned to
        // the caller.
        vo.setId(dao.insert(vo, db));

        FDTask t = new FDTask(vo, ctx, this);
        t.addListener(listener);
        tasks.put(vo.getId(), t);
        executorService.submit(t);

        return vo.getId();
    }

    public void addListener(long taskID, FileDownloadListener listener) {
        FDTask t = tasks.get(taskID);
        if (t != null) {
            t.addListener(listener);
        }
    }

    void complete(long taskID) {
        tasks.remove(taskID);
    }

    /**
     * Each tracked task is halted with the pause type first. After shutdown, tasks still queued in
     * the pool run only their halt handling and save PAUSING.
     */
    public void destory() {
        for (long l : tasks.keySet()) {
            pause(l);
        }
        FDDBUtil.closeDB(db);
        if (executorService != null) {
            executorService.shutdown();
        }
        destroyInstance();
    }

    /**
     * Returns null, not an empty list, when there are no records.
     */
    public ArrayList<FileDownloadVO> getDownloadList() {
        Cursor cursor = dao.query(null, db);
        ArrayList<FileDownloadVO> dlList = null;
        if (cursor.getCount() > 0) {
            dlList = new ArrayList<FileDownloadVO>();
            while (cursor.moveToNext()) {
                dlList.add(dao.getEntityFromCursor(cursor));
            }
        }

        cursor.close();
        return dlList;
    }

    /**
     * A live task's own VO is returned. Otherwise the stored record is returned; WAITING or
     * DOWNLOADING there means no worker holds it, so it is reported as PAUSING without being
     * written back.
     */
    public FileDownloadVO getFileDownloadVO(long id) {
        FileDownloadVO vo;
        FDTask t = tasks.get(id);
        if (t != null) {
            vo = t.getFileDownloadVO();
        } else {
            vo = dao.getEntityById(id, db);
            if (null != vo && (vo.getStatus() == FileDownloadManager.Status.WAITING
                    || vo.getStatus() == FileDownloadManager.Status.DOWNLOADING)) {
                vo.setStatus(FileDownloadManager.Status.PAUSING);
            }
        }
        return vo;
    }

    /**
     * Applies the same status rule as getFileDownloadVO, looked up by URL.
     */
    public FileDownloadVO getFileDownloadVOByUrl(String url) {
        FileDownloadVO vo = dao.getEntityByUrl(url, db);
        if (vo != null) {
            // 有记录却没有下载任务，说明已暂停
            FDTask task = tasks.get(vo.getId());
            if (task == null && (vo.getStatus() == Status.WAITING || vo.getStatus() == Status.DOWNLOADING)) {
                vo.setStatus(FileDownloadManager.Status.PAUSING);
            }
        }
        return vo;
    }

    /**
     * Only the first call takes effect; later calls with another context or thread count are
     * ignored.
     */
    public void init(Application ctx, String packageName, int threadCount) {
        if (!isInited) {
            this.ctx = ctx;
            FDDatabaseHelper helper = new FDDatabaseHelper(ctx);
            db = helper.getDB();

            new File(dir);

            // threadCount caps how many downloads transfer at once. Further tasks wait in the pool
            // queue with status WAITING.
            executorService = Executors.newFixedThreadPool(threadCount);
        }
        isInited = true;
    }

    public void pause(long... ids) {
        for (long id : ids) {
            // Ids without a live task are skipped.
            FDTask t = tasks.get(id);
            if (t != null) {
                t.halt(ConstantForApp.HALT_TYPE_PAUSE);
            }
        }
    }

    /**
     * 删除下载：1.正在下载或等待下载，则把相应线程停止。2.还没有任务直接删除下载记录。 这两者都会下载没有下载完成，删除文件。
     */
    public void remove(long... ids) {
        for (long id : ids) {
            FDTask t = tasks.get(id);
            if (t != null) {
                t.halt(ConstantForApp.HALT_TYPE_CANCEL);
            } else {
                FileDownloadVO vo = dao.getEntityById(id, db);
                if (vo != null) {
                    dao.delete(vo, db);
                    // A completed file stays on disk; only its record is deleted.
                    if (vo.getStatus() != Status.COMPLETED) {
                        vo.setLocalPath(SolveFortify.solvePath(vo.getLocalPath()));
                        File tmpFile = new File(vo.getLocalPath());
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
            }
        }
    }

    public void removeListener(long taskID, FileDownloadListener listener) {
        FDTask t = tasks.get(taskID);
        if (t != null) {

            if (listener != null) {
                t.removeListener(listener);
            } else {
                t.clearListener();
            }
        }
    }

    /**
     * Returns false when the task is already live or no record exists. The stored local path is
     * reused, so the new task resumes from the partial file's length.
     */
    public boolean restart(long taskID, FileDownloadListener listener) {
        boolean restarted = true;
        FDTask t = tasks.get(taskID);
        if (null != t) {
            restarted = false;
            return restarted;
        }

        FileDownloadVO vo = dao.getEntityById(taskID, db);

        if (vo != null) {
            vo.setStatus(Status.WAITING);
            dao.update(vo, db);
            t = new FDTask(vo, ctx, this);
            t.addListener(listener);
            tasks.put(vo.getId(), t);
            executorService.submit(t);
        } else {
            restarted = false;
        }

        return restarted;
    }

}

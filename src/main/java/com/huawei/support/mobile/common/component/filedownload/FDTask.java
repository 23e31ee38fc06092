/*
 * Runs one download on a pool thread. run opens its own database, tries the transfer up to five
 * times, then settles the final status, saves it, tells the manager the task has ended and
 * notifies listeners. Names ending in .png are fetched whole into the app cache. Other files
 * resume from the local file's length with an HTTP Range request and save progress after every
 * chunk. halt is called from other threads and only sets the volatile isRunning and haltType,
 * which the read loop and the block after the retry loop act on.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.BitmapUtils;
import com.huawei.support.mobile.common.utils.FDUtils;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.SdcardUtil;
import com.huawei.support.mobile.db.DBUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class FDTask implements Runnable {
    private static final String TAG = FDTask.class.getSimpleName();
    private FileDownloadVO vo;
    private Set<FileDownloadListener> listeners;
    private HttpURLConnection con = null;
    private InputStream is = null;
    private OutputStream os = null;
    private SQLiteDatabase db;
    private FDDao dao;
    private Application ctx;
    private FileDownloadManager fdm;
    /**
     * Written by halt on a caller thread and read by the worker. It is volatile so the read loop
     * and run see the change without locking.
     */
    private volatile boolean isRunning = true;
    /**
     * Stays -1 until halt sets it. run compares it with the pause and cancel constants only once
     * isRunning is false.
     */
    private volatile int haltType = -1;
    /**
     * Counts attempts in run. Each chunk read in either download method sets it back to 0, so a
     * transfer that makes progress before failing gets a fresh set of five attempts.
     */
    private int retriedTimes = 0;
    private BitmapUtils.FlushedInputStream fis;

    FDTask(FileDownloadVO vo, Application ctx, FileDownloadManager fdm) {
        this.dao = new FDDao();
        this.vo = vo;
        this.ctx = ctx;
        this.fdm = fdm;
    }

    /**
     * The writer is flushed and closed first so buffered bytes reach the file before the input
     * side closes. A failing close is logged and does not stop the others.
     */
    private void closeStream() {
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                Log.i(TAG, "os IOException");
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Log.i(TAG, "is IOException");
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception");
            }
        }
    }

    /**
     * Returns false on a missing card, too little space, an interrupt or an I/O error, and run
     * counts that as a failed attempt. Returns true when the read loop ends, either at end of
     * stream or because halt cleared isRunning.
     */
    private boolean doDownload() {
        try {
            vo.setStatus(FileDownloadManager.Status.DOWNLOADING);

            if (!SdcardUtil.hasSdcard()) {
                //无sd卡时
                FDUtils.sendSdCardMes(1);
                return false;
            } else {
                // Only a size passed in by the caller is checked here. With none given, the total
                // is still 0 at this point and is filled from the response later.
                if (SdcardUtil.getSdcardAvailableSpace() < vo.getTotalSize()) {
                    //sdK卡容量不够时
                    FDUtils.sendSdCardMes(0);
                    return false;
                }
            }

            File f = new File(vo.getLocalPath());
            long downloadedSize = 0;
            // The existing file length is the resume offset: a 2048-byte file sends "bytes=2048-",
            // and on a partial reply the append-mode stream writes the new bytes after it; a 200
            // reply rewrites the file from the start.
            if (f.exists()) {
                // 断点续传
                downloadedSize = f.length();
                Log.v(TAG, vo.getUrl() + ", 进行断点续传，上次下载大小为：" + downloadedSize);
            }
            vo.setDownloadedSize(downloadedSize);

            con = (HttpURLConnection) new URL(vo.getUrl()).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Connection", "Keep-Alive");

            String sessionID = ConfigManager.getLocalCookies();

            con.setRequestProperty("cookie", sessionID);
            con.setDoInput(true);
            con.setRequestProperty("RANGE", "bytes=" + vo.getDownloadedSize() + "-");

            // getContentLength sends the request, so every header, including RANGE above, has to
            // be set before this line.
            if (vo.getTotalSize() <= 0) {
                // 如果直接传入文件大小，就不读content-length。
                vo.setTotalSize(con.getContentLength());
            }
            // Saves the DOWNLOADING status and the resume offset before any bytes arrive, so a
            // listener or a later query sees the task as started.
            dao.update(vo, db);
            notifyListeners();

            boolean append = con.getResponseCode() != HttpURLConnection.HTTP_OK;
            if (!append) {
                // A full 200 reply truncates the file, so the progress counter restarts from 0 to
                // match it.
                vo.setDownloadedSize(0);
            }
            os = new FileOutputStream(f, append);
            is = con.getInputStream();

            // 100 KiB read buffer. Each read is written, flushed, saved to the database and sent
            // to listeners before the next read.
            byte[] buf = new byte[100 * 1024];
            int count;
            long downloadedSizeSoFar = vo.getDownloadedSize();

            // isRunning is tested after each read. After a halt, the bytes of that last read are
            // not written, so the saved size still equals the file length for the next resume.
            while ((count = is.read(buf)) != -1 && isRunning) {
                retriedTimes = 0;
                os.write(buf, 0, count);
                os.flush();
                downloadedSizeSoFar += count;
                vo.setDownloadedSize(downloadedSizeSoFar);
                Log.v(TAG, vo.getUrl() + ", 本次读取大小为：" + count + ", 已下载大小为：" + vo.getDownloadedSize()
                        + ", isRunning=" + isRunning);
                dao.update(vo, db); // 下载过程中保存下载大小
                notifyListeners();
                // A 20 ms sleep per chunk spaces out database writes and callbacks, and lets an
                // interrupt end the download through InterruptedException.
                Thread.sleep(20);
            }

            closeStream();

        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException");
            closeStream();
            return false;
        } catch (MalformedURLException e) {
            Log.e(TAG, "Exception");
            closeStream();
            return false;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception");
            closeStream();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Exception");
            closeStream();
            return false;
        } finally {
            FileUtil.queitClose(os);
            FileUtil.queitClose(is);
            if (con != null) {
                con.disconnect();
            }
        }

        return true;
    }

    /**
     * Fetches the whole image into the app cache, named by the MD5 of the URL plus .png,
     * overwriting any earlier copy. It sends no Range header, saves no progress and notifies no
     * listeners. Its read loop does not test isRunning, so a halt takes effect only after the
     * image is read.
     */
    private boolean doDownloadPng() {

        try {
            //无sd卡时
            if (!SdcardUtil.hasSdcard()) {
                FDUtils.sendSdCardMes(1);
                return false;
            }

            //sd卡容量不够时
            if (SdcardUtil.getSdcardAvailableSpace() < vo.getTotalSize()) {
                FDUtils.sendSdCardMes(0);
                return false;
            }

            con = (HttpURLConnection) new URL(vo.getUrl()).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Connection", "Keep-Alive");

            String sessionID = ConfigManager.getLocalCookies();

            con.setRequestProperty("cookie", sessionID);
            con.setDoInput(true);

            is = con.getInputStream();
            if (is != null) {
                fis = new BitmapUtils.FlushedInputStream(is);
            }
            if (fis != null) {
                // Returning false when the cache directory or file cannot be created still passes
                // through finally, and run counts it as a failed attempt.
                File dir = new File(AppConstants.APP_CACHE_DIR);
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                String name = AppConstants.APP_CACHE_DIR + File.separator + MD5.getMD5Str(vo.getUrl()) + ".png";
                File tmpFile;
                tmpFile = new File(name);
                if (!tmpFile.exists() && !tmpFile.createNewFile()) {
                    return false;
                }
                os = new FileOutputStream(tmpFile, false);
                byte[] buf = new byte[100 * 1024];
                int count;
                while ((count = fis.read(buf)) != -1) {
                    retriedTimes = 0;
                    os.write(buf, 0, count);
                }

                closeStream();
            } else {
                return false;
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "Exception");
            closeStream();
            FDUtils.downloadFail(vo.getUrl(), vo);
            return false;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception");
            closeStream();
            FDUtils.downloadFail(vo.getUrl(), vo);
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Exception");
            closeStream();
            FDUtils.downloadFail(vo.getUrl(), vo);
            return false;
        } finally {
            // Closes the streams and disconnects on every exit path, logging any close failure.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception");
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception");
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }

        return true;
    }

    /**
     * Iterating a synchronized set needs manual locking, so the set is copied under its own lock.
     * Callbacks then run on the copy outside the lock, so a listener may add or remove listeners
     * during onChange.
     */
    private void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            Log.v(TAG, "notifyListeners(), FileDownloadVO is " + vo.toString());
            Set<FileDownloadListener> snapshot;
            synchronized (listeners) {
                snapshot = new HashSet<FileDownloadListener>(listeners);
            }
            for (FileDownloadListener l : snapshot) {
                l.onChange(vo);
            }
        }
    }

    /**
     * Creates the synchronized set on first use. A null listener is ignored, and adding one twice
     * still stores it once.
     */
    public void addListener(FileDownloadListener listener) {
        if (listeners == null) {
            listeners = Collections.synchronizedSet(new HashSet<FileDownloadListener>());
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void clearListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public FileDownloadVO getFileDownloadVO() {
        return vo;
    }

    /**
     * Marks the VO as PAUSING at once for both pause and cancel. After a cancel, run replaces this
     * with NOT_EXIST once the worker stops.
     */
    public void halt(int haltType) {
        Log.v(TAG, "halt(" + haltType + ")");
        this.isRunning = false;
        this.haltType = haltType;
        vo.setStatus(FileDownloadManager.Status.PAUSING);
    }

    public void removeListener(FileDownloadListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Tracing the retry count: five failed attempts raise retriedTimes to 5, and the sixth test, 5
     * < 5, fails and leaves it at 6, so the >= 5 check marks the task FAILED.
     */
    @Override
    public void run() {
        Log.v(TAG, "in run()");
        FDDatabaseHelper helper = new FDDatabaseHelper(ctx);
        // A database is opened for this worker thread and closed at the end of run.
        db = helper.getDB();

        //根据文件类型的不同，使用不同下载方式
        boolean downloadSuccess = false;
        try {
            // Both conditions are tested before each attempt, so a halt during the one-second wait
            // after a failure ends the loop without another attempt.
            while (retriedTimes++ < 5 && isRunning) {
                // A null filename throws here and ends in the generic catch below with status
                // FAILED.
                if (vo.getFilename().endsWith(".png")) {
                    downloadSuccess = doDownloadPng();
                    if (!downloadSuccess) {
                        Log.d(TAG, vo.getUrl() + "下载失败，还剩下" + (5 - retriedTimes) + "次重试机会");
                        FDUtils.downloadFail(vo.getUrl(), vo);
                        Log.i("11111111111111111", "下载失败，还剩下?次重试机会");
                        Thread.sleep(1000L);
                        continue;
                    }
                    Log.d(TAG, vo.getUrl() + "下载完成, isRunning=" + isRunning);
                    // If halt stopped the read loop early, doDownload still returned true, so
                    // COMPLETED is set here and then replaced by the halt handling after the loop.
                    vo.setStatus(FileDownloadManager.Status.COMPLETED);
                } else {
                    downloadSuccess = doDownload();
                    if (!downloadSuccess) {
                        Log.d(TAG, vo.getUrl() + "下载失败，还剩下" + (5 - retriedTimes) + "次重试机会");
                        FDUtils.downloadFail(vo.getUrl(), vo);
                        Thread.sleep(1000L);
                        continue;
                    }
                    Log.d(TAG, vo.getUrl() + "下载完成, isRunning=" + isRunning);
                    vo.setStatus(FileDownloadManager.Status.COMPLETED);
                }
                break;
            }
            if (retriedTimes >= 5) {
                vo.setStatus(FileDownloadManager.Status.FAILED);
                FDUtils.downloadFail(vo.getUrl(), vo);
                Log.i("TAG", "下载失败，下载状态为失败");
            }
        } catch (InterruptedException e) {
            vo.setStatus(FileDownloadManager.Status.FAILED);
            Log.e(TAG, "下载失败，下载被中断");
            FDUtils.downloadFail(vo.getUrl(), vo);
        } catch (Exception e) {
            vo.setStatus(FileDownloadManager.Status.FAILED);
            Log.e(TAG, "下载失败，下载过程中发生异常" + e.toString());
            FDUtils.downloadFail(vo.getUrl(), vo);
        }

        // A halt overrides any status set above. Pause keeps the record and the partial file for a
        // later resume; cancel deletes both.
        if (!isRunning) {
            // 1.暂停
            if (haltType == ConstantForApp.HALT_TYPE_PAUSE) {
                vo.setStatus(FileDownloadManager.Status.PAUSING);
                dao.update(vo, db);
            } else if (haltType == ConstantForApp.HALT_TYPE_CANCEL) {
                // 2.删除
                vo.setStatus(FileDownloadManager.Status.NOT_EXIST);
                dao.delete(vo, db);
                File tmpFile = new File(vo.getLocalPath());
                if (tmpFile.exists()) {
                    Log.v(TAG, "delete file " + vo.getLocalPath());
                    tmpFile.delete();
                }
                // 删除下载就说明没有下载成功
                FDUtils.downloadFail(vo.getUrl(), vo);
            }
        } else {
            // Saves the COMPLETED or FAILED status reached above.
            dao.update(vo, db);
        }

        Log.v(TAG, "out run()");
        // The task leaves the manager's map before the last notification. A listener that then
        // asks the manager by id gets the stored record, not this task's live object.
        fdm.complete(vo.getId());
        notifyListeners();
        DBUtil.closeDB(db);
    }

}

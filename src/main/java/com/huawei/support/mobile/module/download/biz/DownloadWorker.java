/*
 * Runs one HTTP download for a DownloadTask, resuming from the byte offset stored on its
 * DownloadEntity. openConnection must come first: it shortens long names, resets the offset when
 * the target file is gone and prepares a GET with a Range header. download then connects, checks
 * the response and storage, and calls downloadFile. downloadFile opens the target at the offset
 * and lets writeToStream copy the body in 4 KB chunks while reporting progress through
 * DownloadThreadUtils. The connection, target file and optional private stream are fields shared
 * by these steps. Errors and bad responses go to task.downloadFile, and a finished file goes to
 * task.download.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.SdcardUtil;
import com.huawei.support.mobile.module.download.dao.DownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadWorker {
    private DownloadTask task;
    private DownloadThreadUtils threadUtils;
    private Context context;
    private File targetFile;
    private FileOutputStream outputStream = null;
    /**
     * Reset for each file in downloadFile; false sends writes in writeToStream to outputStream
     * instead of the RandomAccessFile.
     */
    private boolean inSdcard = true;
    /**
     * Set by openConnection and set back to null by closeStreams or download, so download returns
     * at once when openConnection failed or the connection was already used.
     */
    private HttpURLConnection connection;

    public DownloadWorker(DownloadTask task,
                          DownloadThreadUtils threadUtils,Context context) {
        this.task = task;
        this.threadUtils = threadUtils;
        this.context=context;
    }


    /**
     * Each resource is closed in its own try, so one failing close does not skip the rest; the two
     * fields are nulled so a repeat call skips them.
     */
    private void closeStreams(
        final RandomAccessFile accessFile,
        final InputStream inputStream ){
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (IOException e) {
                Log.e("closeStream", "IOException");
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e("closeStream", "IOException");
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e("closeStream", "IOException");
            }
            outputStream = null;
        }

        if(connection != null){
            connection.disconnect();
            connection = null;
        }
    }

    private void downloadFile(DownloadEntity entity) {
        InputStream inputStream = null;
        RandomAccessFile accessFile = null;
        File dir = new File(AppConstants.PATH);


        // Only the mkdirs result is logged; a directory that still does not exist shows up later
        // as an IOException when the file is opened.
        if(!FileUtils.isDirEixt(dir)){
            boolean mkdirs = dir.mkdirs();
            Log.i("DownloadThreadTools","dir.mkdirs()"+mkdirs);
        }
        try {
            // Only an offset below the total needs the body; otherwise task.download gets the
            // entity without reading. This also means writeToStream never sees a total that is not
            // above the offset.
            if (entity.getDown() < entity.getTotal()) {
                inputStream = connection.getInputStream();
                String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(AppConstants.PATH+ entity.getName());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
                String name= entity.getName();
                int length = entity.getName().length();
                // Names over 220 characters are cut with the openConnection rules plus an .apk
                // case. For .mp4 and .pdf the cut is stable: a name already cut to 220 characters
                // plus ".mp4" comes out unchanged. Long names with no known MIME type keep their
                // last 220 characters, and other long names stay as they are.
                if(length>220){//兼容长路径名称，如果出现长路径名称只保存其中220加后缀长度
                   name= name.substring(0,220);
                    if(entity.getName().endsWith(".mp4")){
                        entity.setName(name+".mp4");
                    }else if(entity.getName().endsWith(".pdf")){
                        entity.setName(name+".pdf");
                    }else if("epub".equals(extensionFromUrl)){
                        entity.setName(name+".zip");
                    }else if("apk".equals(extensionFromUrl)){
                        entity.setName(name+".apk");
                    }else {
                        if(TextUtils.isEmpty(mimeType)){
                            entity.setName(entity.getName().substring(length-220,length));
                        }
                    }
                }
                targetFile = new File(AppConstants.PATH + entity.getName());
                // Canonical paths are compared, so a name whose ".." segments or links lead
                // outside the download directory is refused before anything is opened.
                if (!isInsideDir(dir, targetFile)) {
                    throw new IOException("Invalid file name: " + entity.getName());
                }
                Log.i("ispath---", String.valueOf(FileUtils.isPathValid(targetFile.toString())));
                // Paths under "/VENDOR/Down/" are written through the RandomAccessFile. Other
                // paths also open a private app file under the same name.
                inSdcard = targetFile.toString().contains("/VENDOR/Down/");
                if (!inSdcard) {
                    outputStream = context.openFileOutput(entity.getName(), context.MODE_PRIVATE);
                }
                // "rwd" writes file content to the device synchronously; seeking to the stored
                // offset places resumed bytes after those already saved.
                accessFile = new RandomAccessFile(targetFile, "rwd");
                accessFile.seek(entity.getDown());
                if (inputStream != null) {
                    writeToStream(accessFile,inputStream,entity);
                    accessFile.close();
                    inputStream.close();
                }
            } else {
                task.download(entity);

            }
        } catch (MalformedURLException e) {
            task.downloadFile(entity);
        } catch (IOException e) {
            Log.d("httpdownloading","httpdownloading:" + e.getMessage());

            task.downloadFile(entity);
        } finally {
            closeStreams(accessFile, inputStream);
        }
    }

    /**
     * The separator is appended so that a sibling such as /x/Down2/f does not pass a plain prefix
     * match for the directory /x/Down.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private void writeToStream(RandomAccessFile accessFile,
                               InputStream inputStream, DownloadEntity entity) throws IOException {
        Log.d("writeToInputStream","writeToInputStream:" + entity.getName());
        Log.d("writeToInputStream","writeToInputStream:" + entity.getDown());
        Log.d("writeToInputStream","writeToInputStream:" + entity.getSavePath());
        Log.d("writeToInputStream","writeToInputStream:" + entity.getTotal());
        byte[] buffer = new byte[1024*4];
        int temp;
        while ((temp = inputStream.read(buffer)) != -1) {
            // Whole percentages before and after each chunk decide whether progress is sent. For
            // example, with a total of 400000 and 3000 bytes down the value is 0; a 4096-byte read
            // makes 7096 and 1, so one message is sent. The last chunk sends none, because the
            // condition needs down below total.
            int percentage_pre = (int) ((float) entity.getDown() / entity.getTotal() * 100);
            task.downloaded += temp;
            if (!inSdcard) {
                outputStream.write(buffer, 0, temp);
            } else {
                accessFile.write(buffer, 0, temp);
            }

            entity.setDown(task.downloaded);
            int percentage_post = (int) ((float) entity.getDown() / entity.getTotal() * 100);

            if (((percentage_post - percentage_pre) >= 1) && (entity.getDown() < entity.getTotal())) {
                threadUtils.sendProgress(entity.getDown(), entity.getTotal(),
                    entity.getId(),entity.getStatus());

            }

            // A body longer than the total is clamped to the total and ends the loop, so it then
            // counts as complete.
            if(entity.getDown()>entity.getTotal()){
                entity.setDown(entity.getTotal());
                break;
            }

            // Cancellation is checked after each chunk is written and leaves through
            // handleInterrupted, with neither the completion call nor the failure call.
            if(task.cancelled){
                threadUtils.handleInterrupted(entity, task.downloaded);
                return;
            }
        }

        // Completion needs exact equality. A stream that ends short is recorded as failed.
        if (entity.getDown() == entity.getTotal()) {
            if(!entity.getName().endsWith(".apk")) {
                threadUtils.processIfZip(entity);
            }
            task.download(entity);

        } else {
            task.downloadFile(entity);
        }
    }

    public void openConnection(DownloadEntity entity) {
        try {
            threadUtils.sendIdStatus(entity.getId(),entity.getStatus());
            // The decoded URL is stored back on the entity, so each call decodes it again; a
            // malformed % escape raises IllegalArgumentException, caught below.
            entity.setUrl(URLDecoder.decode(entity.getUrl(),"UTF-8"));
            URL url = new URL(entity.getUrl());
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(AppConstants.PATH+ entity.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
            // For example, a 230-character name ending in .pdf becomes its first 220 characters
            // plus ".pdf", 224 in all, before the existence check below uses it.
            if (entity.getName().length() > 220 && entity.getName().endsWith(".mp4")) {
                entity.setName(entity.getName().substring(0, 220) + ".mp4");
            } else if (entity.getName().length() > 220 && entity.getName().endsWith(".pdf")) {
                entity.setName(entity.getName().substring(0, 220) + ".pdf");
            } else if (entity.getName().length() > 220 && "epub".equals(extensionFromUrl)) {
                entity.setName(entity.getName().substring(0, 220) + ".zip");
            } else if (entity.getName().length() > 220 && TextUtils.isEmpty(mimeType)) {
                entity.setName(entity.getName().substring(entity.getName().length() - 220, entity.getName().length()));
            }
            int down = 0;
            targetFile = new File(AppConstants.PATH + entity.getName());
            // A missing file means no saved bytes, so the offset is reset and saved; otherwise the
            // stored offset is used as it is.
            if (!targetFile.exists()) {
                entity.setDown(0);
                DownloadDao.getInstance().updateDown(entity,context);
                down = 0;
            } else {
                down = entity.getDown();
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // 20 s applies to connecting and to each read.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Requests bytes from the offset onward, for example "bytes=400-"; a server that
            // ignores this answers 200 with the whole file, which download handles.
            connection.setRequestProperty("Range", "bytes=" + down + "-");
            connection.setRequestProperty("Connection", "Keep-Alive");
            String localCookies = ConfigManager.getLocalCookies();
            connection.setRequestProperty("cookie", localCookies);
        } catch (MalformedURLException e) {
            task.downloadFile(entity);
        } catch (IOException e) {
            task.downloadFile(entity);
        }catch (IllegalArgumentException eg){
            task.downloadFile(entity);
        }
    }

    public void download(DownloadEntity entity) {
        if (connection == null) {
            return;
        }
        try {
            // The shared counter starts at the stored offset, so writeToStream counts on from the
            // resumed position.
            task.downloaded = entity.getDown();

            connection.connect();
            if (connection.getResponseCode() == 206 || connection.getResponseCode() == 200) {
                // A 200 reply carries the whole file, so progress restarts at byte 0.
                if (connection.getResponseCode() == 200 && entity.getDown() > 0) {
                    entity.setDown(0);
                    task.downloaded = 0;
                }
                // The total comes from the response only on a fresh start. A 206 resume carries
                // just the remaining bytes, so a stored total of 1000 with 400 saved gets a
                // 600-byte body and stays 1000.
                if (entity.getDown() == 0) {
                    entity.setTotal(connection.getContentLength());
                    Log.d("writeToInputStream","downloading:" + connection.getContentLength());
                    DownloadDao.getInstance().updateTotal(task.entity,context);
                }
                // getContentLength gives -1 when the length is unknown, which is handled as a
                // failure.
                if (entity.getTotal() < 0) {
                    task.downloadFile(entity);
                    return;
                }
                // Storage problems stop the task through handleInterrupted rather than the failure
                // call; free space is checked against the full total, not the remaining bytes.
                if (!SdcardUtil.hasSdcard()){
                    threadUtils.handleInterrupted(entity, task.downloaded);
                    threadUtils.sendNotice(1);
                    return;
                }
                if(SdcardUtil.getSdcardAvailableSpace()<entity.getTotal()){
                    threadUtils.handleInterrupted(entity, task.downloaded);
                    threadUtils.sendNotice(0);
                    return;
                }
                downloadFile(entity);
            }else if(connection.getResponseCode() == 408){
                threadUtils.sendStatus(1);
                task.downloadFile(entity);
            } else{
                task.downloadFile(entity);
            }
        } catch (IOException e) {
            if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException){
                threadUtils.sendStatus(1);
            }
            task.downloadFile(entity);

        } finally {
            // Runs on every outcome, including cancellation, so the task is taken off both running
            // lists when this method ends.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            DownloadThreadManager.downloadingTasks.remove(task);
            AppConstants.getAllDownloadTasks().remove(task);
        }
    }
}

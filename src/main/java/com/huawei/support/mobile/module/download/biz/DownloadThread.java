/*
 * Runs one resumable HTTP download of a DownloadEntity and keeps the entity, the download database
 * and the UI progress in step. run checks the stored network setting, then startHttpDownload calls
 * onStart, init and downloading. init fixes the file name, resolves the target file and opens a
 * GET with a Range header built from the saved byte count. downloading checks the reply and
 * storage, and httpdownloading and writeToInputStream then copy bytes from that offset. Outcomes
 * end in onPuase, onSuccess or onFailed, which write a status code and byte count to the database
 * and report progress; finished .zip files are unpacked and their entries registered for offline
 * reading.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonObject;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.component.filedownload.FDDBUtil;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SdcardUtil;
import com.huawei.support.mobile.common.utils.ZipToFile;
import com.huawei.support.mobile.db.AppDatabaseHelper;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.download.dao.DownloadDaoUtilAdd;
import com.huawei.support.mobile.module.offlinereading.dao.OfflineReadingDaoUtils;
import com.huawei.support.mobile.module.offlinereading.entity.OfflineReadingEntity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.zip.ZipException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 单个文件的HTTP断点下载任务
 */
public class DownloadThread implements EventListener, Runnable
{
    
    private static final String TAG = "DownloadThread";
    
    /**
     * sd卡空间不足
     */
    public static final int SDCARDUNVAILBLE = 0;
    /**
     * sd卡不存在
     */
    public static final int SDNOTEXIT = 1;
    
    public static final Object mLock = new Object();
    
    public static final Object mLanLock = new Object();
    
    protected String url;
    
    public Context context;
    
    protected DownloadEntity mDownloadBean;
    
    /**
     * Set by pauseDownload or cancelDownload from another thread and read after each chunk in
     * writeToInputStream; volatile makes that write visible to the download thread.
     */
    protected volatile boolean isPause = false;
    
    private File file;
    
    /**
     * Created by init, read by downloading and httpdownloading, then disconnected and set to null
     * by closeStream.
     */
    private HttpURLConnection conn;
    
    private DownloadThreadUtils downloadThreadUtils;

    /**
     * Running byte count, seeded from the entity's saved count and raised per chunk; onPuase and
     * onFailed store it back as the entity's progress.
     */
    private int completeload = 0;

    /**
     * True when the target path contains /HUAWEI/Down/, so chunks go to the RandomAccessFile;
     * otherwise they go to outStream, an app-private file opened by name.
     */
    boolean bCheckOpenFile = true;

    private FileOutputStream outStream = null;

    public DownloadThread(Context c, DownloadEntity bean)
    {
        super();
        this.context = c;
        this.mDownloadBean = bean;
        downloadThreadUtils = new DownloadThreadUtils(c);
    }
    
    /**
     * 
     *  取消下载任务
     *  @return
     */
    public boolean cancelDownload()
    {
        // Cancelling sets the same flag as pausing, so the copy loop ends through onPuase; the
        // method returns true in every case.
        boolean isdelete=true;
        isPause = true;
      return isdelete;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof DownloadThread)
        {
            DownloadThread dtw = (DownloadThread)o;
            // Tasks are equal when their entities are equal, so remove(this) on the shared task
            // lists matches any task holding an equal entity.
            return dtw.getmDownloadBean().equals(getmDownloadBean());
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public int hashCode()
    {
        // A constant hash keeps equal tasks with equal hashes, as equals requires, but puts every
        // task in the same hash bucket.
        return 0;
    }
    
    /**
     * 
     *  暂停下载任务
     */
    public void pauseDownload()
    {
       isPause = true;
    }
    
    @Override
    public void run()
    {

        // The stored setting defaults to 1. Setting 0 allows a start only when getCurrentNetType
        // returns 2; setting 1 allows any type except 1.
        SharedPreferences setting = context.getSharedPreferences("setting", 0);
        int wifistate = setting.getInt("wifi", 1);
        if(wifistate==0&&NetAndLangUtil.getCurrentNetType(context)==2)
        {
            startHttpDownload(mDownloadBean);
        } else if(wifistate==1&&NetAndLangUtil.getCurrentNetType(context)!=1){
            startHttpDownload(mDownloadBean);
        }else{
            // Seeding completeload with the saved count keeps onPuase from overwriting stored
            // progress with zero; the task then leaves both lists without any network access.
            completeload = mDownloadBean.getDown();
            onPuase(mDownloadBean);
           ManagerDownloadThread.downloadingList.remove(this);
           AppConstants.mAllDownloadTasks.remove(this);
        }
    }
    
  
    private void startHttpDownload(DownloadEntity download)
    {
        if (download != null)
        {
            // Order matters: onStart registers the task and marks it running, init prepares the
            // file and connection, and downloading transfers and cleans up.
            onStart(download);
            init(download);
            downloading(download);
        }
    }
    
    private void downloading(DownloadEntity download)
    {
        // A null connection means init already failed and reported it.
        if (conn == null)
        {
            return;
        }

        try
        {

            completeload = download.getDown();
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                // A 200 reply to a Range request carries the whole file, so saved progress is
                // discarded: 5,000 saved bytes and a 200 reply restart the count at 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && download.getDown() > 0)
                {
                    completeload = 0;
                    download.setDown(0);
                }
                // Only a transfer from byte 0 takes the total from Content-Length, because a
                // resumed 206 reply reports just the remaining bytes. An unknown length of -1
                // later makes httpdownloading fail.
                if(download.getDown() == 0){
                    download.setTotal(conn.getContentLength());
                    DownloadDao.getInstance().updateTotal(mDownloadBean, context);
                }
                // Missing storage or too little space pauses the task, keeping its byte count, and
                // sendSdCardMes reports which case. Space is compared with the full total, not the
                // rest: 90 of 100 MB done with 50 MB free still pauses.
                if(SdcardUtil.hasSdcard() == false){
                    onPuase(download);
                    downloadThreadUtils.sendSdCardMes(SDNOTEXIT);
                    return;
                }
                
                long sdcardLength = SdcardUtil.getSdcardAvailableSpace();
                
                if(sdcardLength < download.getTotal())
                {
                    onPuase(download);
                    downloadThreadUtils.sendSdCardMes(SDCARDUNVAILBLE);
                    return;
                }
                httpdownloading(download);
                
            }
            else if (conn.getResponseCode() == 408)
            {
                downloadThreadUtils.changeNet(1);
                onFailed(download);
            }
            else
            {
                onFailed(download);
            }
        }
        catch (IOException e)
        {
            // Only connect and read timeouts call changeNet(1); any IOException fails the task.
            if(e instanceof SocketTimeoutException||e instanceof ConnectTimeoutException){
                downloadThreadUtils.changeNet(1);
            }
            onFailed(download);
            Log.e(TAG, "231Exception");
        }
        finally
        {
            // Runs on every path, disconnecting the connection and dropping the task from both
            // lists even if a callback already did.
            closeStream(null, null);
            ManagerDownloadThread.downloadingList.remove(this);
            AppConstants.mAllDownloadTasks.remove(this);
        }
    }

    private void httpdownloading(DownloadEntity download)
    {
        RandomAccessFile rasf = null;

        InputStream instream = null;
        File dir = new File(AppConstants.PATH);
        if (!FileUtils.isDirEixt(dir))
            Log.i(TAG, String.valueOf(dir.mkdirs()));
        try
        {

            
            // A negative total comes from an unknown Content-Length and fails. A saved count at or
            // past the total counts as done without reading; total 0 and down 0 succeed at once.
            if (download.getTotal() < 0)
            {
                onFailed(download);
            }
            else if (download.getDown() >= download.getTotal())
            {
               
               onSuccess(download);
            }
            else
            {
                

                instream = conn.getInputStream();

                String extension = MimeTypeMap.getFileExtensionFromUrl(AppConstants.PATH + download.getName());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                String downLoadName = download.getName();
                int downLoadNameLength = download.getName().length();
                // Names over 220 characters are cut: .mp4 and .pdf keep the first 220 characters
                // plus their extension, epub gets .zip appended, and a name with no known MIME
                // type keeps its last 220. A 250-character .pdf name becomes 224 characters, and
                // cutting that again gives the same name, so the cut in init and this one agree.
                if (downLoadNameLength > 220)
                {
                    String subStringName = downLoadName.substring(0, 220);
                    if (downLoadName.endsWith(".mp4"))
                    {
                        download.setName(subStringName + ".mp4");
                    }
                    else if (downLoadName.endsWith(".pdf"))
                    {
                        download.setName(subStringName + ".pdf");
                    }
                    else if ("epub".equals(extension))
                    {
                        download.setName(subStringName + ".zip");
                    }
                    else if (TextUtils.isEmpty(mimeType))
                    {
                        download.setName(downLoadName.substring(downLoadNameLength - 220, downLoadNameLength));
                    }
                }

                // The file must resolve inside the download directory; otherwise the IOException
                // is caught below and the task fails.
                file = resolveDownloadFile(download.getName());
                Log.i("ispath---", String.valueOf(FileUtils.isPathValid(file.toString())));

                bCheckOpenFile = file.toString().contains("/HUAWEI/Down/");
                if (!bCheckOpenFile)
                {
                    // MODE_PRIVATE replaces any earlier content of this app-private file rather
                    // than appending.
                    outStream = context.openFileOutput(download.getName(), Context.MODE_PRIVATE);
                }
                // Mode rwd writes content to storage synchronously on each write; seek puts the
                // next write at the saved byte count, so a resumed transfer continues where it
                // stopped.
                rasf = new RandomAccessFile(file, "rwd");
                rasf.seek(download.getDown());
                if (instream != null)
                {
                    writeToInputStream(rasf, instream, download);
                    // 关闭文件
                    rasf.close();
                    instream.close();
                    
                }
               
            }
        }
        catch (MalformedURLException e)
        {
            Log.e(TAG, "MalformedURLException");
            onFailed(download);
           
        }
        catch (IOException e)
        {
            onFailed(download);
            Log.e(TAG, "231111Exception");
        }
        finally
        {
            closeStream(rasf, instream);
        }

    }

    /**
     * 方法概述：在下载目录中定位文件，文件必须位于下载目录内
     */
    private File resolveDownloadFile(String name) throws IOException
    {
        // Canonical paths resolve .. segments and symbolic links, so a name that leads out of the
        // base directory is refused with an IOException.
        String basePath = new File(AppConstants.PATH).getCanonicalPath();
        // The trailing separator stops a sibling with the same prefix, such as Down2 beside Down,
        // from passing the startsWith test.
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        File target = new File(AppConstants.PATH + name);
        if (!target.getCanonicalPath().startsWith(basePath))
        {
            throw new IOException("Invalid file name");
        }
        return target;
    }

    /**
     * 方法概述：关闭流
     */
    private void closeStream(RandomAccessFile rasf, InputStream instream)
    {
        // Each close failure is logged and ignored so the remaining resources are still released;
        // the connection is also disconnected and nulled here.
        if (rasf != null){
            try
            {
                rasf.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "239Exception");
            }
        }
        if (instream != null){
            try
            {
                instream.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "246Exception");
            }
        }
        if (conn != null)
        {
            conn.disconnect();
            conn = null;
        }
    }

    private void writeToInputStream(RandomAccessFile rasf, InputStream instream, DownloadEntity download)
            throws IOException
    {
        byte[] b = new byte[4096];
        // 临时存放数据的数组
        int length;
        // 每次读取的数据量
        while ((length = instream.read(b)) != -1)
        {
            
            // The integer percentage is taken before and after each chunk, and progress is posted
            // only when it rises by at least one point before completion. With a total of
            // 1,000,000, going from 5,000 to 9,096 bytes stays at 0 and posts nothing; crossing
            // 10,000 reaches 1 and posts.
            float startPonsionPercent = download.getDown() * 1f / download.getTotal();
            float endPositionPercent;
            int startPonsion = (int)(startPonsionPercent * 100);
            int endPosition;
           
            // 循环写入数据
            completeload += (int)length;
            if (!bCheckOpenFile)
            {
                outStream.write(b, 0, length);
                outStream.close();
            }
            else
            {
                rasf.write(b, 0, length);
            }
            download.setDown(completeload);
            
            // 下载百分比增加至少1，通知进度
           
            endPositionPercent = download.getDown() * 1f / download.getTotal();
            endPosition = (int)(endPositionPercent * 100);
            if ((endPosition -startPonsion) >= 1 && download.getDown() < download.getTotal())
            {
              downloadThreadUtils.changeprogress(download.getDown(), download.getTotal(), download.getId(),download.getStatus());
            }
            // If the server sends more than the total, the count is clamped to the total and the
            // loop stops, which then passes the exact-match test below.
            if (download.getDown() > download.getTotal())
            {
                download.setDown(download.getTotal());
                break;
            }
            
            // Pause is seen only between chunks, so one more buffer may be written after
            // pauseDownload; the saved count includes it and neither success nor failure is
            // reported.
            if (isPause)
            {
                onPuase(download);
                return;
            }
        }
        // Success is reported only on an exact match. A stream that ends short reports a
        // failure.
        if(download.getDown() == download.getTotal()){
            Log.i("edsfdfsd", "17171717");
            // onSuccess still runs when unpacking fails, because getNewUnzipFiles deals with that
            // case itself.
            if (download.getName().endsWith(".zip"))
            {
                getNewUnzipFiles(download);
            }
            onSuccess(download);
        }
        else
        {
            onFailed(download);
        }
    }
    
    
   
    
    /**
     * 方法概述：zip包解压
     */
    private void getNewUnzipFiles(DownloadEntity download)
    {
        JsonObject jsonObject = new JsonObject();
        String upZipDocId = download.getDocId();
        jsonObject.addProperty("docId", upZipDocId);
        // Backslashes are escaped before single quotes; the reverse order would double the
        // backslash just added in front of each quote.
        String respjson = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
        Log.i("edsfddfsdffsd", "come here3333 ");
        Log.i("dsfasdfefa", "xiazaiwancheng");
        
        String zipFileName = download.getName();
        // The download URL's nid parameter, not the entity's docId, is passed to listFileName.
        String docId = Uri.parse(download.getUrl()).getQueryParameter("nid");
        try
        {
            ZipToFile.unzip(AppConstants.PATH + zipFileName);
        }
        catch (FileNotFoundException e)
        {
            // An unzip failure clears the rows and skips the listing, insert and notification
            // below.
            clearDb(upZipDocId);
            Log.i(TAG, "FileNotFoundException");
            return;
        }
        catch (ZipException e_new)
        {
            clearDb(upZipDocId);
            Log.i(TAG, "ZipException");
            return;
        }
        String zipPath = "";
        // When secUpZip is "1", the folder name is the name ZipToFile recorded minus its last four
        // characters, and the flag and that name are reset for the next unzip. Otherwise the
        // downloaded name loses ".zip": manual.zip gives manual.
        if("1".equals(HWSupportMobileWebContainer.secUpZip)){
            zipPath = ZipToFile.getSecFileZipName();
            zipPath = zipPath.substring(0, zipPath.length()-4);
            HWSupportMobileWebContainer.secUpZip = "0";
            ZipToFile.setSecFileZipName("");
        }else{
            zipPath= zipFileName.substring(0, zipFileName.length()-4);
        }
        
        // Entries listed under OffLineReading/<folder> in the download directory are inserted
        // before sendDocId posts the docId.
        ArrayList<OfflineReadingEntity> lsit = ZipToFile.listFileName(AppConstants.PATH + "OffLineReading/"+zipPath,docId);
        
        OfflineReadingDaoUtils.getInstance().insert(lsit, BaseApplication.getApplication());
        sendDocId(respjson);
    }
    
    /**
     * Posts the escaped JSON under status with type 8686 to the web container's main handler; when
     * that handler is null the message is dropped.
     */
    public void sendDocId(String respjson) {
        Message msg = new Message();
        Bundle bdl = new Bundle();
        bdl.putString("status", respjson);
        bdl.putInt("type", 8686);
        msg.setData(bdl);
        if (HWSupportMobileWebContainer.getMainHandle() != null){
            Log.i("edsfddfsdffsd", "come here2222 ");
            HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
        }
    }
    
    
    /**
     * 方法概述：从下载DB中删除下载时插入的数据
     * @param upZipDocId
     */
    private void clearDb(String upZipDocId)
    {
        // Deletes the rows for this docId from the downloadinfo table and closes the database
        // handle opened here.
        SQLiteDatabase dbOfflineDownload = FDDBUtil.getDB(AppDatabaseHelper.class, BaseApplication.getApplication());
        OfflineReadingDaoUtils.getInstance().delete("downloadinfo", upZipDocId, dbOfflineDownload);
        if (dbOfflineDownload != null)
        {
            dbOfflineDownload.close();
        }
    }
    
    public void init(DownloadEntity mDownloadBean)
    {
        try
        {
            
            downloadThreadUtils.changeDownState(mDownloadBean.getId(), mDownloadBean.getStatus());
            // The decoded URL is stored back in the entity. URLDecoder throws
            // IllegalArgumentException on a malformed percent sequence, which the last catch
            // handles.
            mDownloadBean.setUrl(URLDecoder.decode(mDownloadBean.getUrl(),"UTF-8"));
            URL uri = new URL(mDownloadBean.getUrl());
            Log.i(TAG, mDownloadBean.getUrl());
            
             String extension = MimeTypeMap.getFileExtensionFromUrl(AppConstants.PATH + mDownloadBean.getName());
             String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
             // The same 220-character cuts as in httpdownloading, done first so the existence
             // check and Range offset use the final name.
             if (mDownloadBean.getName().length()>220&&mDownloadBean.getName().endsWith(".mp4"))
             {
                 mDownloadBean.setName(mDownloadBean.getName().substring(0, 220) + ".mp4");
             }
             else if (mDownloadBean.getName().length()>220&&mDownloadBean.getName().endsWith(".pdf"))
             {
                 mDownloadBean.setName(mDownloadBean.getName().substring(0, 220) + ".pdf");
             } 
             else if (mDownloadBean.getName().length()>220&&"epub".equals(extension))
             {
                 mDownloadBean.setName(mDownloadBean.getName().substring(0, 220) + ".zip");
             }
             else if (mDownloadBean.getName().length()>220&&TextUtils.isEmpty(mimeType))
             {
                 mDownloadBean.setName(mDownloadBean.getName().substring(mDownloadBean.getName().length()-220, mDownloadBean.getName().length()));
             }
             
            file = resolveDownloadFile(mDownloadBean.getName());
            int currentPoint = 0;
            // A missing file resets and stores a count of 0, so the Range header asks for the
            // whole file even if the database held progress.
            if (!file.exists())
            {
                currentPoint = 0;
                mDownloadBean.setDown(0);
                DownloadDaoUtilAdd.getInstance().updateDownloadProgress(mDownloadBean, context);
            }
            else
            {
                currentPoint = mDownloadBean.getDown();
            }
            // 获取连接
            conn = (HttpURLConnection)uri.openConnection();
            // 设置http的相关属性
            conn.setRequestMethod("GET");
            // The 20000 ms limit covers connecting and each read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Requests bytes from the saved count onward, for example bytes=5000- after 5,000
            // bytes or bytes=0- on a fresh start; a 200 answer is handled in downloading.
            conn.setRequestProperty("Range", "bytes=" + currentPoint + "-");
            conn.setRequestProperty("Connection", "Keep-Alive");
            SharedPreferences mPrefsUserInfo = context.getSharedPreferences("user_info", 0);
            if(mPrefsUserInfo != null){
                // Sends the cookie saved in user_info, or an empty value when none is stored.
                conn.setRequestProperty("cookie", mPrefsUserInfo.getString("cookie", ""));
            }
        }
        catch (MalformedURLException e)
        {
            onFailed(mDownloadBean);
            Log.e(TAG, "MalformedURLException");
        }
        catch (IOException e)
        {
           onFailed(mDownloadBean);
           Log.e(TAG, "IOException");
        }
        catch (IllegalArgumentException e) 
        {
            // When the failure happens before openConnection, conn stays null and downloading
            // returns without reading. The failure state is recorded here.
            onFailed(mDownloadBean);
            Log.e(TAG, "IllegalArgumentException");
        }
    }
    
    public DownloadEntity getmDownloadBean()
    {
        return mDownloadBean;
    }
    
    public void setmDownloadBean(DownloadEntity mDownloadBean)
    {
        this.mDownloadBean = mDownloadBean;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
 
    // 在下载的时候调用，表示下载开始
    @Override
    public void onStart(DownloadEntity mDownloadBean)
    {
        
        // Writes status 1 and type 2 and adds the task to both shared lists; downloading's finally
        // block and the end callbacks later remove it.
        mDownloadBean.setStatus(1);
        mDownloadBean.setType(2);
        DownloadDao.getInstance().updateTypeAndStatus(mDownloadBean, context);
        ManagerDownloadThread.downloadingList.add(this); 
        AppConstants.mAllDownloadTasks.add(this);
        

    }
    
    public void onPuase(DownloadEntity mDownloadBean)
    {
        if (mDownloadBean != null)
        {
            // Status 3 with completeload as the count. The type and status write is skipped once
            // when the web container reports it was destroyed, and that flag is cleared instead;
            // progress is stored and reported either way.
            mDownloadBean.setStatus(3);
            mDownloadBean.setType(2);
            mDownloadBean.setDown(completeload);
            Log.i(TAG, "========================");
            if (!HWSupportMobileWebContainer.isDestroy())
            {
                DownloadDao.getInstance().updateTypeAndStatus(mDownloadBean, context);
            }
            else
            {
                HWSupportMobileWebContainer.setDestroy(false);
            }
            DownloadDaoUtilAdd.getInstance().updateDownloadProgress(mDownloadBean, context);
            downloadThreadUtils.changeprogress(mDownloadBean.getDown(), mDownloadBean.getTotal(), mDownloadBean.getId(),mDownloadBean.getStatus());
        }
        
    }
    
    // 下载成功
    @Override
    public void onSuccess(DownloadEntity mDownloadBean)
    {
        if (mDownloadBean != null)
        {
            // Status 0 and type 1, with the count forced to the total so stored and shown progress
            // read complete.
            mDownloadBean.setStatus(0);
            mDownloadBean.setType(1);
            mDownloadBean.setDown(mDownloadBean.getTotal());
            DownloadDao.getInstance().updateTypeAndStatus(mDownloadBean, context);
            DownloadDaoUtilAdd.getInstance().updateDownloadProgress(mDownloadBean, context);
            downloadThreadUtils.changeprogress(mDownloadBean.getDown(), mDownloadBean.getTotal(), mDownloadBean.getId(),mDownloadBean.getStatus());
            downloadThreadUtils.changeDownState(mDownloadBean.getId(), mDownloadBean.getStatus());
            // 将当前完成下载的线程移除
            ManagerDownloadThread.downloadingList.remove(this);
            AppConstants.mAllDownloadTasks.remove(this);
            
        }
        
    }
    
    // 下载失败
    @Override
    public void onFailed(DownloadEntity mDownloadBean)
    {
        if (mDownloadBean != null)
        {
            // Status 4 keeps completeload as the count; after checkFile the stored row is read
            // back, and the UI state and progress come from that row, not from the entity.
            mDownloadBean.setStatus(4);
            mDownloadBean.setType(2);
            mDownloadBean.setDown(completeload);
            DownloadDao.getInstance().updateTypeAndStatus(mDownloadBean, context);
            DownloadDaoUtilAdd.getInstance().updateDownloadProgress(mDownloadBean, context);
            downloadThreadUtils.checkFile(mDownloadBean);
            DownloadEntity  download = DownloadDaoUtilAdd.getInstance().queryDownloadById(context, mDownloadBean.getId());
            if(download != null){
                downloadThreadUtils.changeDownState(download.getId(), download.getStatus());
                downloadThreadUtils.changeprogress(download.getDown(), download.getTotal(), download.getId(),download.getStatus());
            }
        }
        // Both lists drop the task even when the entity is null.
        ManagerDownloadThread.downloadingList.remove(this);
        AppConstants.mAllDownloadTasks.remove(this);

       
    }
}

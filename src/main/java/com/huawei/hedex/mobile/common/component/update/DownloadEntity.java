/*
 * Holds one download's source URL, target location, sizes and state. DownloadManager creates it,
 * and DownloadTask updates its size, progress and state from the worker thread while listeners
 * read it. The id is the URL's hash, so two entities for the same URL share an id, which is how
 * the manager skips a URL that is still downloading.
 */
package com.huawei.hedex.mobile.common.component.update;

import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.io.File;

/**
 * Download Entity content all the download information<br>
 * e.g. remote download url, local storage directory, file name , file description<br>
 * completion size,ect..<br>
 */
public class DownloadEntity
{
    /**
     * States as DownloadTask sets them: PENDDING until the task starts, RUNNING in doInBackground,
     * CANCELED in onCancelled and FINISHED in onPostExecute. The copy loop keeps reading only
     * while the state is RUNNING.
     */
    enum STATE
    {
        PENDDING,
        RUNNING,
        CANCELED,
        FINISHED
    }

    private long id = -1;

    /**
     * 创建文件时间
     */
    private long createTime = 0;

    /**
     * 创建文件全路径，包括文件名称
     */
    private String localPath = "";

    /**
     * 创建文件名称
     */
    private String fileName = "";

    /**
     * 文件类型
     */
    private String mimeType = "";

    /**
     * 保存文件目的地址
     */
    private String localDir = "";

    /**
     * 下载文件的url地址
     */
    private String url = "";

    /**
     * 文件描述信息
     */
    private String description = "";

    /**
     * 文件下载状态 PENDDING，RUNNING，CANCELED， FINISHED
     */
    private STATE state = STATE.PENDDING;

    /**
     * 文件大小
     */
    private long fileSize = 0;

    /**
     * 已经下载好的文件大小
     */
    private long completedSize = 0;

    /**
     * 是否显示通知栏信息
     */
    private boolean showNotificationBarTip = true;

    /**
     * Optional; every notify method in DownloadTask null-checks it, so null simply means no
     * callbacks.
     */
    private DownloadListener listener = null;

    /**
     * @param url URL
     */
    public DownloadEntity(String url)
    {
        this.url = url;
        // url.hashCode() is widened to long, and DownloadTask casts it back to int for the
        // notification id, so the value round-trips exactly. A null url throws here, which
        // DownloadManager.add avoids by rejecting empty URLs first.
        this.id = url.hashCode();
    }

    void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    void setState(STATE state)
    {
        this.state = state;
    }

    void setCompletedSize(long completedSize)
    {
        this.completedSize = completedSize;
    }

    /**
     * 删除本地文件
     * 
     * @return boolean
     */
    public boolean deleteLocalFile()
    {
        // False when FileUtil.getFile gives null or File.delete fails, for instance because no
        // file exists yet.
        boolean result = false;
        File file = FileUtil.getFile(localDir, fileName);
        if (file != null)
        {
            result = file.delete();
        }
        return result;
    }

    public long getCompletedSize()
    {
        return completedSize;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getDescription()
    {
        return description;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public long getId()
    {
        return id;
    }

    public DownloadListener getListener()
    {
        return listener;
    }

    /**
     * 保存目标地址
     * 
     * @return String
     */
    public String getLocalDir()
    {
        return localDir;
    }

    /**
     * 全路径（包含文件名称）
     * 
     * @return String
     */
    public String getLocalPath()
    {
        // Rebuilt on every call so later setLocalDir or setFileName changes are reflected; the
        // field only caches the last result.
        localPath = localDir + File.separator + fileName;
        return localPath;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    /**
     * 文件状态
     * 
     * @return State
     */
    public STATE getState()
    {
        return state;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * 是否已下载完成
     * 
     * @return boolean
     */
    public boolean isDownloadAPKSuccessed()
    {
        // Needs a positive count equal to fileSize, so 0 of 0 bytes is not success; when the
        // header gave no size, DownloadTask copies the byte count into fileSize at end of stream
        // so this can still pass.
        return completedSize > 0 && (completedSize == fileSize);
    }

    public boolean isShowNotificationBarTip()
    {
        return showNotificationBarTip;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setListener(DownloadListener listener)
    {
        this.listener = listener;
    }

    public void setLocalDir(String localDir)
    {
        this.localDir = localDir;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setShowNotificationBarTip(boolean showNotificationBarTip)
    {
        // Must be set before DownloadTask is built, because its notification views are created
        // only in its constructor and only when this is true.
        this.showNotificationBarTip = showNotificationBarTip;
    }

}

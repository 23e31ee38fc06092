/*
 * Describes one video download: an id, a name, a last update time and a download status, all kept
 * as strings, plus a flag for whether it exists. It only stores values and never checks or
 * converts them.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 视频下载信息
 */
public class NativeVideoDownloadInf
{
    private String downloadId;
    private String name;
    private String lastUpdateTime;
    private String downStatus;
    private boolean isExist;
    
    public String getDownStatus()
    {
        return downStatus;
    }
    
    public String getDownloadId()
    {
        return downloadId;
    }
    
    public String getLastUpdateTime()
    {
        return lastUpdateTime;
    }
    
    public String getName()
    {
        return name;
    }
    
    /**
     * The boolean accessors are named isExist and setExist, so JavaBeans naming reads them as a
     * property called exist.
     */
    public boolean isExist()
    {
        return isExist;
    }
    
    public void setDownStatus(String downStatus)
    {
        this.downStatus = downStatus;
    }
    
    public void setDownloadId(String downloadId)
    {
        this.downloadId = downloadId;
    }
    
    public void setExist(boolean isExist)
    {
        this.isExist = isExist;
    }
    
    public void setLastUpdateTime(String lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
}

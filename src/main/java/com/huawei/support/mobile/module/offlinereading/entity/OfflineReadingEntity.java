/*
 * Plain serializable holder for one offline reading record. It keeps a topic id and name, a
 * directory id, name and icon name, the offline HTML, a picture link, an update flag, a language
 * and a last update time. Each field is read and written through its own getter and setter pair.
 */
package com.huawei.support.mobile.module.offlinereading.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * 离线阅读结构
 */
public class OfflineReadingEntity extends Entity implements Serializable
{
    /**
     * Kept fixed so serialized instances stay readable after compatible field changes; changing it
     * makes data serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;
    
    private String docId;
    
    public String getDirHtml()
    {
        return dirHtml;
    }
    
    public String getDirPic()
    {
        return dirPic;
    }
    
    public String getDirectoryPicName()
    {
        return directoryPicName;
    }
    
    public String getDirectoryid()
    {
        return directoryid;
    }
    
    public String getDirectoryname()
    {
        return directoryname;
    }
    
    public String getDocId()
    {
        return docId;
    }
    
    public String getDocName()
    {
        return docName;
    }
    
    public String getIsUpdate()
    {
        return isUpdate;
    }
    
    public String getLan()
    {
        return lan;
    }
    
    public String getLastUpadteTime()
    {
        return lastUpadteTime;
    }
    
    public void setDirHtml(String dirHtml)
    {
        this.dirHtml = dirHtml;
    }
    
    public void setDirPic(String dirPic)
    {
        this.dirPic = dirPic;
    }
    
    public void setDirectoryPicName(String directoryPicName)
    {
        this.directoryPicName = directoryPicName;
    }
    
    public void setDirectoryid(String directoryid)
    {
        this.directoryid = directoryid;
    }
    
    public void setDirectoryname(String directoryname)
    {
        this.directoryname = directoryname;
    }
    
    public void setDocId(String docId)
    {
        this.docId = docId;
    }
    
    public void setDocName(String docName)
    {
        this.docName = docName;
    }
    
    public void setIsUpdate(String isUpdate)
    {
        this.isUpdate = isUpdate;
    }
    
    public void setLan(String lan)
    {
        this.lan = lan;
    }
    
    public void setLastUpadteTime(String lastUpadteTime)
    {
        this.lastUpadteTime = lastUpadteTime;
    }
    
    private String docName;
    
    private String directoryid;
    
    private String directoryname;
    
    private String directoryPicName;
    
    private String dirHtml;
    
    private String dirPic;
    
    /**
     * Defaults to the string "0", so an entity whose setter is never called still carries a flag
     * value instead of null; the flag is kept as a string, not a boolean.
     */
    private String isUpdate = "0";
    
    private String lan;
    
    /**
     * Has no matching column in the offline reading table definition.
     */
    private String lastUpadteTime;
    
}

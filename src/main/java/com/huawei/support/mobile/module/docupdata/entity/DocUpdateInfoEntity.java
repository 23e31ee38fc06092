/*
 * Carries one document update record as plain fields with getters and setters and no checks, so
 * any String field may hold null. Every field is a String except the boolean watch flag. Values
 * such as sizes, counts and scores therefore arrive as text, and callers must parse them. Being
 * Serializable, instances can be written out and read back whole through Java serialization.
 */
package com.huawei.support.mobile.module.docupdata.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

public class DocUpdateInfoEntity extends Entity implements Serializable {

    /**
     * Kept fixed, so adding fields does not stop older serialized forms from being read; the new
     * fields come back with default values.
     */
    private static final long serialVersionUID = 1L;

    private String createtime;
    private String documentid;
    private String ishedex;
    private String isdirectory;
    private String lastUpdateTime;
    private String lock;
    private String documentname;
    private String img;
    /**
     * Held as text; this class enforces no unit or format.
     */
    private String fileSize;
    private String fileName;
    private String fid;
    private String viewCount;
    private String avgScore;
    /**
     * The only primitive field, so a new instance starts with false here rather than null.
     */
    private boolean iswatchflag;
    private String nodeType;
    private String pbiName;
    private String pbiID;
    private String pushId;

    public String getAvgScore() {
        return avgScore;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDocumentid() {
        return documentid;
    }

    public String getDocumentname() {
        return documentname;
    }

    public String getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getImg() {
        return img;
    }

    public String getIsdirectory() {
        return isdirectory;
    }

    public String getIshedex() {
        return ishedex;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLock() {
        return lock;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getPbiID() {
        return pbiID;
    }

    public String getPbiName() {
        return pbiName;
    }

    public String getPushId() {
        return pushId;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * The is prefix follows the JavaBeans boolean convention, which yields the doubled name
     * isIswatchflag.
     */
    public boolean isIswatchflag() {
        return iswatchflag;
    }

    /**
     * Setters overwrite without checks; passing null clears a String field.
     */
    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDocumentid(String documentid) {
        this.documentid = documentid;
    }

    public void setDocumentname(String documentname) {
        this.documentname = documentname;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsdirectory(String isdirectory) {
        this.isdirectory = isdirectory;
    }

    public void setIshedex(String ishedex) {
        this.ishedex = ishedex;
    }

    public void setIswatchflag(boolean iswatchflag) {
        this.iswatchflag = iswatchflag;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setPbiID(String pbiID) {
        this.pbiID = pbiID;
    }

    public void setPbiName(String pbiName) {
        this.pbiName = pbiName;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

}

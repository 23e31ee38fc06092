/*
 * Holds one download record, used both for database rows and for JSON lists sent to the page.
 * Numeric state sits in primitive ints and one long, so unset values read as 0 rather than null,
 * while String fields default to null. The fixed serialVersionUID keeps serialized forms
 * compatible as long as the field set stays the same.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 下载记录：downloadinfo 表的一行，也经 ResponDownList.dataList 以 JSON 返回给网页。
 * 字段与列的对应见 DownloadDaoUtil.toContentValues / fromCursor。
 */
public class DownloadEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 下载 id（downloadId 列）
     */
    private int id;

    /**
     * 文件名（fileName 列）
     */
    private String name;

    /**
     * 下载地址（savePath 列）
     */
    private String url;

    /**
     * 文件总长度（fileLength 列）
     */
    private int total;

    /**
     * 已下载字节数（downLoadedBytes 列）
     */
    private int down;

    /**
     * 下载状态（downStatus 列）
     */
    private int status;

    /**
     * 下载类型（downLoadtype 列）
     */
    private int type;

    /**
     * 下载类型 id（downLoadtypeid 列）
     */
    private int typeId;

    /**
     * 文件是否存在（isexit 列）
     */
    private int isExist;

    /**
     * 最新进度
     */
    private int newProgress;

    /**
     * 下载时间（downLoadDate 列）
     */
    private long date;

    private String docId;

    /**
     * 文档最后更新时间（lastUpdateTime 列）
     */
    private String lastUpadteTime;

    private String partNo;

    private String fileType;

    /**
     * 是否有更新："0" 无，"1" 有
     */
    private String isHasUpdate;

    private String isAlert;

    private String state;

    /**
     * 本地保存路径
     */
    private String savePath;

    public int getId() {
        return id;
    }

    /**
     * id is a primitive, so a record that never got one reports 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Sizes are ints, so a length above 2147483647 bytes does not fit, and a caller converting
     * from a long has to narrow it.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getIsExist() {
        return isExist;
    }

    /**
     * Kept as an int flag rather than a boolean, so it maps straight to the isexit column.
     */
    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    /**
     * newProgress has no getter, so its value leaves the object only through serialization.
     */
    public void setNewProgress(int newProgress) {
        this.newProgress = newProgress;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Kept as a String, so callers compare or parse the stored update time; this class does not.
     */
    public String getLastUpadteTime() {
        return lastUpadteTime;
    }

    public void setLastUpadteTime(String lastUpadteTime) {
        this.lastUpadteTime = lastUpadteTime;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIsHasUpdate() {
        return isHasUpdate;
    }

    /**
     * Takes any string; only "0" and "1" carry the meaning given on the field.
     */
    public void setIsHasUpdate(String isHasUpdate) {
        this.isHasUpdate = isHasUpdate;
    }

    /**
     * Like newProgress, isAlert and state have setters only and are read out through
     * serialization.
     */
    public void setIsAlert(String isAlert) {
        this.isAlert = isAlert;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * savePath has no setter, so it stays null unless deserialization fills it.
     */
    public String getSavePath() {
        return savePath;
    }
}

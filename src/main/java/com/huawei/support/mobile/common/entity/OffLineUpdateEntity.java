/*
 * Describes one offline document that has an update, filled field by field through setters, with
 * no getters. All values, size and status included, are kept as strings exactly as given.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 有更新的离线文档：取自下载表中 isHasUpdate 为 "1" 的记录。
 */
public class OffLineUpdateEntity implements Serializable {

    /**
     * Fixed at 1 so that stored or passed copies stay compatible with this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 下载地址（下载表 savePath 列）
     */
    private String pathurl;

    private String size;

    private String title;

    /**
     * 下载状态
     */
    private String status;

    private String docId;

    private String fileType;

    /**
     * Kept as a string; records taken from the download table have it set to "1".
     */
    private String isHasUpdate;

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIsHasUpdate(String isHasUpdate) {
        this.isHasUpdate = isHasUpdate;
    }
}

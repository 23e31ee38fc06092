/*
 * Write-only holder for the file name of a document being added to downloads.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 正在添加下载的离线文档，仅记录文件名。
 */
public class OffLineDownLoadDocEntity {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}

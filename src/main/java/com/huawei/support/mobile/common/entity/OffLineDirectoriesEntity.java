/*
 * Plain holder for one offline document directory node, set through setters only; nothing here
 * reads the id or name back.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 离线文档目录项：目录节点 id 与名称。
 */
public class OffLineDirectoriesEntity {

    private String directoryid;

    private String directoryname;

    public void setDirectoryid(String directoryid) {
        this.directoryid = directoryid;
    }

    public void setDirectoryname(String directoryname) {
        this.directoryname = directoryname;
    }
}

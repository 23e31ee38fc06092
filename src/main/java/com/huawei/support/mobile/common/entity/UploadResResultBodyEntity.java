/*
 * Read-only body of an upload receipt; the attachment id and name have getters but no setters, so
 * they are filled only by deserialization or reflection.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 上传回执的 body：附件 id 与名称。
 */
public class UploadResResultBodyEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attachId;

    private String name;

    public String getAttachId() {
        return attachId;
    }

    public String getName() {
        return name;
    }
}

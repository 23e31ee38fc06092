/*
 * Head of an upload receipt; its single error code is a public field, read and written directly.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 上传回执的 head。
 */
public class UploadResResultHeadEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 错误码，"0" 表示成功。
     */
    public String errorcode;
}

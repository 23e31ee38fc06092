/*
 * Holds the head of a user-info response from the server; only its message code can be read.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 服务器响应的 head 部分。
 */
public class HttpsUserInfoHead implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 响应消息码，例如 "103" 表示无数据。
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}

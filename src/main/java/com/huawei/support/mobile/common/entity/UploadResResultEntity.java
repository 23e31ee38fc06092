/*
 * Serializable pair of public head and body objects, both null until assigned.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/** 
 * 用户反馈请求回执实体对象
 *
 */
public class UploadResResultEntity extends Entity implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public UploadResResultHeadEntity head;
    public UploadResResultBodyEntity body;

    
}

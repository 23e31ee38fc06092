/*
 * Serializable type with no fields other than its fixed serialVersionUID.
 */
package com.huawei.support.mobile.module.docupdata.entity;

import java.io.Serializable;

/**
 * 文档更新请求返回实体的 head 部分
 */
public class DocRespHeadEntity implements Serializable
{

    private static final long serialVersionUID = 1L;

}

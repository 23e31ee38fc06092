/*
 * Wraps an offline-update response as a head of type HttpsUserInfoHead and a body holding the
 * attachment update list; it only stores and returns the two references.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 *离线阅读实体
 */
public class CheckOfflineUpdate implements Serializable
{
    private static final long serialVersionUID = 1L;
    private HttpsUserInfoHead head;
    private CheckOfflineUpdateEntity body;
    
    public CheckOfflineUpdateEntity getBody()
    {
        return body;
    }
    
    public HttpsUserInfoHead getHead()
    {
        return head;
    }
    
    public void setBody(CheckOfflineUpdateEntity body)
    {
        this.body = body;
    }
    
    public void setHead(HttpsUserInfoHead head)
    {
        this.head = head;
    }
}

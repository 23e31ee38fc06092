/*
 * Serializable user-info response split into a head and a body; the body holds an
 * HttpsUserInfoUser, and this class only stores and returns the two parts.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 *HttpsUserInfo封装类
 */
public class HttpsUserInfo  extends Entity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private HttpsUserInfoHead head;
    private HttpsUserInfoBody body;
    
    public HttpsUserInfoBody getBody()
    {
        return body;
    }
    
    public HttpsUserInfoHead getHead()
    {
        return head;
    }
    
    public void setBody(HttpsUserInfoBody body)
    {
        this.body = body;
    }
    
    public void setHead(HttpsUserInfoHead head)
    {
        this.head = head;
    }
}

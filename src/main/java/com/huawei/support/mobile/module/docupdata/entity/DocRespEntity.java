/*
 * Holds the server's reply to a document update request as a head part and a body part. Each part
 * has its own getter and setter, and Serializable lets the reply be serialized with both parts.
 */
package com.huawei.support.mobile.module.docupdata.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * 
 * 想我们发送文档更新请求，然后得到服务器返回的实体
 */
public class DocRespEntity extends Entity implements Serializable
{
  
    /**
     * 序列化  
     */
    private static final long serialVersionUID = 1L;
    
    private DocRespBodyEntity body;
    
    private DocRespHeadEntity head;
    
    public DocRespBodyEntity getBody() {
        return body;
    }

    public void setBody(DocRespBodyEntity body) {
        this.body = body;
    }

    public DocRespHeadEntity getHead() {
        return head;
    }

    public void setHead(DocRespHeadEntity head) {
        this.head = head;
    }
    
}

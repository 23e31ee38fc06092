/*
 * Response wrapper pairing a head of type HttpsUserInfoHead with a PushMessageDataBody body; the
 * accessors only store and return the two references.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;
import com.huawei.support.mobile.common.entity.HttpsUserInfoHead;

import java.io.Serializable;

/**
 * 消息推送Entity
 * 
 */
public class PushMessageRespEntity  extends Entity implements
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setBody is called, so readers check it before using the payload, as they do with
     * head.
     */
    private PushMessageDataBody body;
    
    private HttpsUserInfoHead head;

    public PushMessageDataBody getBody() {
        return body;
    }

    public void setBody(PushMessageDataBody body) {
        this.body = body;
    }

    public HttpsUserInfoHead getHead() {
        return head;
    }

    public void setHead(HttpsUserInfoHead head) {
        this.head = head;
    }

}

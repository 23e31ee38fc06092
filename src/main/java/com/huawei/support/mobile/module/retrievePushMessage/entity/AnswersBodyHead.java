/*
 * Serializable holder pairing an HttpsUserInfoHead header with a BodyJsonArrayEntity body through
 * plain getters and setters; both fields stay null until set.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.HttpsUserInfoHead;

import java.io.Serializable;

public class AnswersBodyHead implements Serializable {

    private static final long serialVersionUID = 1L;
    private HttpsUserInfoHead head;
    private BodyJsonArrayEntity body;

    public HttpsUserInfoHead getHead() {
        return head;
    }

    public void setHead(HttpsUserInfoHead head) {
        this.head = head;
    }

    public BodyJsonArrayEntity getBody() {
        return body;
    }

    public void setBody(BodyJsonArrayEntity body) {
        this.body = body;
    }

}

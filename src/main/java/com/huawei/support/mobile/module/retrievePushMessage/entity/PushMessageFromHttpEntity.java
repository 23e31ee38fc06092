/*
 * Serializable holder for one pushed item as four strings: message text, message type, push id and
 * push time. PushMessageDataBody keeps a list of these, and nothing here parses or checks the
 * values.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * 推送里面的内容
 */
public class PushMessageFromHttpEntity extends Entity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private String messageType;
    private String pushid;
    private String pushtime;

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPushid() {
        return pushid;
    }

    /**
     * Returns the push time text as set, with no conversion to a date.
     */
    public String getPushtime() {
        return pushtime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

}

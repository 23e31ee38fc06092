/*
 * Middle layer of a push notification: push metadata such as language, push id, push time, uid and
 * userId, kept as strings, alongside the message entity that carries the content fields. Accessors
 * only store and return fields, so nothing links uid with userId, or this messageType with the one
 * inside message.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * 消息推送Entity 消息
 * 
 */
public class PushMessageNotificationJsonEntity extends Entity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String lang;//消息语言
    /**
     * Holds the caller's reference and is null until setMessage is called, so readers must check
     * it before reaching inner fields.
     */
    private PushMessageNotiMessageJsonEntity message;//消息
    private String messageType;//此参数为消息推送的类型
    private String pushid;
    private String pushtime;
    /**
     * uid and userId are separate fields, and setting one does not fill the other.
     */
    private String uid;
    private String userId;
    public String getLang() {
        return lang;
    }
    public PushMessageNotiMessageJsonEntity getMessage() {
        return message;
    }
    public String getMessageType() {
        return messageType;
    }
    public String getPushid() {
        return pushid;
    }
    public String getPushtime() {
        return pushtime;
    }
    public String getUid() {
        return uid;
    }
    public String getUserId() {
        return userId;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setMessage(PushMessageNotiMessageJsonEntity message) {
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
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    
}

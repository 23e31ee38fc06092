/*
 * Serializable bean for one stored push message: a long row id and string fields for the push, its
 * user, time, language, raw JSON, source, status flags, types and a related id. It does no parsing
 * or validation. Each accessor just reads or writes its field, and every field is null (id is 0)
 * until set.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import java.io.Serializable;

/**
 * push消息实体
 */
public class PushMessageEntity implements Serializable {

    /**
     * 接收消息表id
     */
    private long id;

    /**
     * 推送id
     */
    private String pushid;

    /**
     * 用户id
     */
    private String userid;

    /**
     * 推送时间
     */
    private String date;

    /*
    *语言
    * */
    private String lang;

    /**
     * 推送的json
     */
    private String json;

    /**
     * 推送来自
     */
    private String messageFrom;

    /**
     * 查看状态
     */
    private String status;

    /**
     * 消息类型
     */
    private String messageType;


    /**
     * 显示消息类型
     */
    private String detailType;


    /**
     * 点击状态
     */
    private String touched;

    /**
     * 帖子Id回复Id
     */
    private String typeId;

    /**
     * Kept at 1 so instances serialized earlier still deserialize; changing it makes Java reject
     * them with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getDate() {
        return date;
    }

    /**
     * touched and status are plain strings here; this class gives them no fixed set of values.
     */
    public String getTouched() {
        return touched;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Returns the raw push JSON text as set; it is not parsed in this class.
     */
    public String getJson() {
        return json;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getPushid() {
        return pushid;
    }

    public String getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * The parameter messgeFrom fills the messageFrom field.
     */
    public void setMessageFrom(String messgeFrom) {
        this.messageFrom = messgeFrom;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * id is a primitive long, so an unset entity reports 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTouched(String touched) {
        this.touched = touched;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

}

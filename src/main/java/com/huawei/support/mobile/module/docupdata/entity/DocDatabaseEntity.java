/*
 * Plain serializable holder for one row of the older document update push table. Each column is
 * kept as a String except the long row id. Callers fill it through setters and read the stored
 * values back through getters.
 */
package com.huawei.support.mobile.module.docupdata.entity;

import java.io.Serializable;

/**
 * 旧文档更新推送表（doc_content_updata）中的一行
 */
public class DocDatabaseEntity implements Serializable
{

    /**
     * A fixed serialVersionUID keeps the serialized form's version id stable when members are
     * added, instead of letting Java compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 表id（_id）
     */
    private long id;

    /**
     * 推送时间
     */
    private String date;

    /**
     * 推送的json
     */
    private String json;

    /**
     * 推送id
     */
    private String pushid;

    /**
     * 用户id
     */
    private String userid;

    /**
     * 阅读状态："0"未读，"1"已读
     */
    private String status;

    /**
     * 文档id
     */
    private String documentid;

    /**
     * "00"文档更新，"01"社区（知识）消息
     */
    private String isDoc;

    /**
     * 文档最后更新时间
     */
    private String lastUpdateTime;

    /**
     * 语言
     */
    private String lang;

    /**
     * id and date have setters but no getter in this class.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Read status as a string: it is compared as "0" or "1", not as a number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocumentid() {
        return documentid;
    }

    public void setDocumentid(String documentid) {
        this.documentid = documentid;
    }

    /**
     * Returned as the same two-character string stored for the row, such as "00" or "01". DocDao
     * filters the is_doc column by exactly this kind of string.
     */
    public String getIsDoc() {
        return isDoc;
    }

    public void setIsDoc(String isDoc) {
        this.isDoc = isDoc;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}

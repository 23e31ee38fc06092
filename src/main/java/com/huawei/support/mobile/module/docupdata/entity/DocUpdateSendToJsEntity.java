/*
 * Carries what is handed to the JavaScript side during a document update: an edit string, a list
 * of DocDatabaseEntity rows as the body, and two status strings, each with a plain getter and
 * setter. No value is checked or defaulted, so an unset field stays null. Serializing the object
 * also needs the list's elements to be serializable.
 */
package com.huawei.support.mobile.module.docupdata.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 执行文档更新操作的时候，发送给js的内容
 */
public class DocUpdateSendToJsEntity implements Serializable
{
  
    /**
     * 序列化  
     */
    private static final long serialVersionUID = 1L;
    
    private String edit;
    
    private List<DocDatabaseEntity> body;
    
    private String docStatus;
    
    private String kownStatus;
    
    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public List<DocDatabaseEntity> getBody() {
        return body;
    }

    public void setBody(List<DocDatabaseEntity> body) {
        this.body = body;
    }

    public String getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }

    public String getKownStatus() {
        return kownStatus;
    }

    public void setKownStatus(String kownStatus) {
        this.kownStatus = kownStatus;
    }
    
}

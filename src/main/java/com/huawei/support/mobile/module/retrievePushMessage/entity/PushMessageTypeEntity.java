/*
 * Describes push messages by type and doubles as its own container. The same class carries
 * list-level totalcount and nested lists of PushMessageTypeEntity, and also item-level pushid,
 * messageType, typeId, date, status, json and counts. Counts, dates and status are strings, and
 * json holds raw detail text that is not parsed here.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PushMessageTypeEntity implements Serializable{
  
    private static final long serialVersionUID = 1L;
    
    //消息总量
    private String totalcount;
    //消息列表
    private ArrayList<PushMessageTypeEntity> list;
    //推送消息id
    private String pushid;
    //消息类型
    private String messageType;
    //消息类型参数
    private String typeId;
    //消息发送时间
    private String date;
    //消息状态
    private String status;
    //消息详情JSON
    private String json;    
    
    /**
     * Returns the raw detail text unchanged. Parsing it is left to the caller, and null means no
     * detail was set.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

   //消息未读条数
    private String messageNum;
    
    private String detailType;
    
    public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	/**
	 * A second nested list, separate from list. The two are set independently, and the setters
	 * store the passed ArrayList itself, so the caller's later changes appear here.
	 */
	private ArrayList<PushMessageTypeEntity> messageTypeList;

    /**
     * Text, not a number: Integer.parseInt("12") yields 12, while null or non-numeric text throws
     * NumberFormatException.
     */
    public String getTotalcount() {
        return totalcount;
    }

    public ArrayList<PushMessageTypeEntity> getList() {
        return list;
    }

    public String getPushid() {
        return pushid;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getMessageNum() {
        return messageNum;
    }

    public ArrayList<PushMessageTypeEntity> getMessageTypeList() {
        return messageTypeList;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void setList(ArrayList<PushMessageTypeEntity> list) {
        this.list = list;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessageNum(String messageNum) {
        this.messageNum = messageNum;
    }

    public void setMessageTypeList(ArrayList<PushMessageTypeEntity> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }
    
    
}

/*
 * Holds the inner message of a push notification as one flat, serializable bean that gathers the
 * fields of several message kinds: forum posts and topics, questions and answers, equipment
 * events, customer-support documents and maintenance plans. Apart from the nested detial entity
 * and the serialVersionUID constant, every field is a String, so ids, counts, flags and times
 * arrive and leave as text with no parsing or validation. A payload fills only the fields its kind
 * uses, and the rest stay null. PushMessageNotificationJsonEntity reaches this object through its
 * message field.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import java.io.Serializable;

/**
 * 消息推送Entity 消息内会包含消息详情实体类
 * 
 */
public class PushMessageNotiMessageJsonEntity implements Serializable {

    /**
     * Fixed at 1L. Java serialization compares this value when reading, so changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // 帖子ID
    private String postid;

    // 主题标题
    private String topicTitle;

    // 主题链接
    private String topicUrl;

    // 主题ID
    private String topicid;

    // 问题标题
    private String askTitle;

    // 问题Id
    private String askId;

    // 评论Id
    private String answerId;

    // 评论人
    private String critic;

    // 评论人Id
    private String criticId;

    // 评论时间
    private String createtime;

    // 消息发送人
    private String sender;

    // 消息类型
    private String messageType;

    // 回复ID
    private String reply;

    // 查看次数
    private String viewCount;

    // 主题ID
    private String mid;

    // 通知图片
    private String img;

    // 回复内容
    private String remark;

    // 网络接入成员消息类型
    private String type;

    // 事件类型NSC通知区域
    private String updateType;

    // 帖子创建者
    private String createBy;

    // 帖子所属MPID
    private String mpId;

    // 回复内容
    private String rContent;

    // 装备重要事件通知
    private String aimUid;// 接收者ID
    /**
     * This field, the fields after it down to siteName, and aimUid sit under the equipment-event
     * heading. The setters store whatever text arrives, so identifiers such as sn or nodeId are
     * not checked for format or emptiness.
     */
    private String deviceId;// 设备id
    private String deviceName;// 设备名称
    private String feedbackId;// 反馈id
    /**
     * Backs two accessor pairs, getHisRecordId/setHisRecordId and getHisProjectId/setHisProjectId,
     * so a value written through either pair is what both getters return.
     */
    private String hisRecordId;// 历史工程编号
    private String installSite;// 现场地址
    private String nodeId;// 节点编号
    private String nodeName;// 节点名称
    private String nodeType;// 节点类型
    private String projectId;// 工程编号
    private String projectName;// 工程名称
    private String sn;// 序列号
    private String siteId;// 交付点编号
    private String siteName;// 交付点名称

    // 客户支持
    private String criticToUid;// 接收信息人ID
    /**
     * documentid through ishedex sit under the customer-support heading. isdirectory and ishedex
     * keep flag values as strings, so callers must compare text rather than test a boolean, and
     * null means the payload left them out.
     */
    private String documentid;
    private String documentname;	//通告证据
    private String isdirectory;
    private String ishedex;

    private String createByIcon;
    /**
     * The only nested object here. When it is non-null it must itself be Serializable for Java
     * serialization of this bean to succeed, and the accessors keep the detial spelling.
     */
    private PushMessageMsgJsonEntity detial;
    /**
     * Times such as expectMaintainTime, lastUpdateTime, premaintenanceTime and pushtime are stored
     * as unparsed text, so their format is whatever the sender used and comparisons must parse
     * them first.
     */
    private String expectMaintainTime;

    /**
     * String flag. A check such as "true".equals(isLock) stays false when the field is null, so to
     * that caller an absent value and false look the same.
     */
    private String isLock;
    
    private String lastUpdateTime;

    private String maintenanceCycle;
    
    /**
     * mpCycle and mpCycleUnit are separate strings, and a consumer needs both to interpret a
     * cycle, since the number alone carries no unit.
     */
    private String mpCycle;
    private String mpCycleUnit;
    private String mpName;
    private String mpNote;
    
    private String pbiID;
    private String pbiName;
    private String premaintenanceTime;
    /**
     * Distinct from pushtime on PushMessageNotificationJsonEntity. Setting one leaves the other
     * untouched, so the two may differ or one may be null.
     */
    private String pushtime;

    /**
     * Static accessor for the serialization constant; it needs no instance and returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getAskId() {
        return askId;
    }

    public void setAskId(String askId) {
        this.askId = askId;
    }

    public String getCritic() {
        return critic;
    }

    public void setCritic(String critic) {
        this.critic = critic;
    }

    public String getCriticId() {
        return criticId;
    }

    public void setCriticId(String criticId) {
        this.criticId = criticId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * This messageType is independent of the messageType on PushMessageNotificationJsonEntity.
     * Each is set on its own, so code that picks a handler must know which one it reads.
     */
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * viewCount is text, so arithmetic needs parsing first: Integer.parseInt("42") gives 42, while
     * a null or non-numeric value throws NumberFormatException.
     */
    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * type and updateType are plain strings beside messageType, and nothing here ties their values
     * together.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    /**
     * The accessor names keep a lowercase r after get and set. rContent is a separate field from
     * remark, even though both are labelled as reply content.
     */
    public String getrContent() {
        return rContent;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }

    public String getAskTitle() {
        return askTitle;
    }

    public void setAskTitle(String askTitle) {
        this.askTitle = askTitle;
    }

    public String getAimUid() {
        return aimUid;
    }

    public void setAimUid(String aimUid) {
        this.aimUid = aimUid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getInstallSite() {
        return installSite;
    }

    public void setInstallSite(String installSite) {
        this.installSite = installSite;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getCriticToUid() {
        return criticToUid;
    }

	public void setCriticToUid(String criticToUid) {
		this.criticToUid = criticToUid;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDocumentid() {
        return documentid;
    }

    public void setDocumentid(String documentid) {
        this.documentid = documentid;
    }

    public String getIsdirectory() {
        return isdirectory;
    }

    public void setIsdirectory(String isdirectory) {
        this.isdirectory = isdirectory;
    }

    public String getIshedex() {
        return ishedex;
    }

    public void setIshedex(String ishedex) {
        this.ishedex = ishedex;
    }

    public String getDocumentname() {
        return documentname;
    }

    public void setDocumentname(String documentname) {
        this.documentname = documentname;
    }

    public String getCreateByIcon() {
        return createByIcon;
    }

    public void setCreateByIcon(String createByIcon) {
        this.createByIcon = createByIcon;
    }

    public PushMessageMsgJsonEntity getDetial() {
        return detial;
    }

    /**
     * Stores the caller's reference without copying, so later changes to that nested entity show
     * through getDetial.
     */
    public void setDetial(PushMessageMsgJsonEntity detial) {
        this.detial = detial;
    }

    public String getExpectMaintainTime() {
        return expectMaintainTime;
    }

    public void setExpectMaintainTime(String expectMaintainTime) {
        this.expectMaintainTime = expectMaintainTime;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getMaintenanceCycle() {
        return maintenanceCycle;
    }

    public void setMaintenanceCycle(String maintenanceCycle) {
        this.maintenanceCycle = maintenanceCycle;
    }

    public String getMpCycle() {
        return mpCycle;
    }

    public void setMpCycle(String mpCycle) {
        this.mpCycle = mpCycle;
    }

    public String getMpCycleUnit() {
        return mpCycleUnit;
    }

    public void setMpCycleUnit(String mpCycleUnit) {
        this.mpCycleUnit = mpCycleUnit;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getMpNote() {
        return mpNote;
    }

    public void setMpNote(String mpNote) {
        this.mpNote = mpNote;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getPbiID() {
        return pbiID;
    }

    public void setPbiID(String pbiID) {
        this.pbiID = pbiID;
    }

    public String getPbiName() {
        return pbiName;
    }

    public void setPbiName(String pbiName) {
        this.pbiName = pbiName;
    }

    public String getPremaintenanceTime() {
        return premaintenanceTime;
    }

    public void setPremaintenanceTime(String premaintenanceTime) {
        this.premaintenanceTime = premaintenanceTime;
    }

    public String getPushtime() {
        return pushtime;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

	// 与历史工程编号共用同一字段
	public String getHisProjectId() {
		return hisRecordId;
	}

	/**
	 * Writes the same field as setHisRecordId. For example, setting "P1" here and then "R2"
	 * through setHisRecordId leaves both getters returning "R2".
	 */
	public void setHisProjectId(String hisRecordId) {
		this.hisRecordId = hisRecordId;
	}

	/**
	 * Returns the same value as getHisProjectId, since both read hisRecordId.
	 */
	public String getHisRecordId() {
		return hisRecordId;
	}

	public void setHisRecordId(String hisRecordId) {
		this.hisRecordId = hisRecordId;
	}
	
}

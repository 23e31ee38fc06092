/*
 * Wraps a list of ReqCheckOfflineUpdateBodyEntity items; the setter stores the caller's list, so
 * later changes to that list show through the getter.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 离线文档更新请求Message的实体对象
 */
public class ReqCheckOfflineUpdateEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<ReqCheckOfflineUpdateBodyEntity> attachmentList;

	public List<ReqCheckOfflineUpdateBodyEntity> getAttachmentList() {
		return attachmentList;
	}
	
	public void setAttachmentList(
			List<ReqCheckOfflineUpdateBodyEntity> attachmentList) {
		this.attachmentList = attachmentList;
	}
	
}

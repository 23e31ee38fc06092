/*
 * Holds three strings describing one item, a last update time, a node id and a part number, which
 * ReqCheckOfflineUpdateEntity gathers in its attachmentList.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 离线文档更新请求Message中的body实体对象
 *
 */
public class ReqCheckOfflineUpdateBodyEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as a String; this class neither parses nor checks its format.
	 */
	private String lastUpdateTime;
	private String nodeId;
	private String partNo;

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
}

/*
 * Pairs a part number with its last update time. Both are kept as raw strings, so no date format
 * is checked or parsed.
 */
package com.huawei.support.mobile.common.entity;

public class Domlist {

	private String lastUpdateTime;

	private String partNo;

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
}

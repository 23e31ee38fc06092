/*
 * Serializable wrapper that pairs a list of PushMessageFromHttpEntity with the time string of the
 * latest push, with no checks on either.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;
import java.util.List;

public class PushMessageDataBody extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PushMessageFromHttpEntity> pushList;
	// 最后一条推送消息更新时间
	private String lastUpdateTime;
	
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Returns the list held in pushList itself, or null if it was never set.
	 */
	public List<PushMessageFromHttpEntity> getPushMessageFromHttpEntity() {
		return pushList;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setPushMessageFromHttpEntity(List<PushMessageFromHttpEntity> pushList) {
		this.pushList = pushList;
	}

}

/*
 * Pairs an update string with a list of strings, kept as given.
 */
package com.huawei.support.mobile.common.entity;

import java.util.List;

public class VideoUpdataCallBackInfo {
	private String update;
	private List<String> list;
	public String getUpdate() {
		return update;
	}
	/**
	 * The list accessors are named getString and setString, so bean-style lookup sees a property
	 * named string, not list.
	 */
	public List<String> getString() {
		return list;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	public void setString(List<String> list) {
		this.list = list;
	}
	
}

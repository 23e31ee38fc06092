/*
 * Links a document id to a list of Domlist items; the setter stores the caller's list without
 * copying.
 */
package com.huawei.support.mobile.common.entity;

import java.util.List;

public class VideoUpdataInfo {
	private String documentid;
	private List<Domlist> domlist;
	

	public String getDocumentid() {
		return documentid;
	}
	public List<Domlist> getDomlist() {
		return domlist;
	}
	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}
	public void setDomlist(List<Domlist> domlist) {
		this.domlist = domlist;
	}
	

}

/*
 * Describes one video by URL, name, last update time, part number and document id, all strings
 * stored and returned unchanged by plain accessors.
 */
package com.huawei.support.mobile.common.entity;

public class VideoPalyEntity extends Entity{
	
    private static final long serialVersionUID = 1L;
    private String url;
    private String name;
    /**
     * Accessor names follow the all-lower-case field spelling, such as getLastupdatetime, unlike
     * the camelCase names in other entities here.
     */
    private String lastupdatetime;
    private String partno;
    private String documentid;
	
	public String getDocumentid() {
		return documentid;
	}
	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLastupdatetime() {
		return lastupdatetime;
	}
	public void setLastupdatetime(String lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}
	public String getPartno() {
		return partno;
	}
	public void setPartno(String partno) {
		this.partno = partno;
	}
}

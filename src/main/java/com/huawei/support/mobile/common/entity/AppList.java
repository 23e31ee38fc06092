/*
 * Serializable record of one app entry (icon, name, system type, unique sign, latest version) plus
 * an array of its tool entries, with plain accessors and no logic.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

public class AppList extends Entity implements Serializable{
		
	/**
	 * The fixed serialVersionUID keeps older serialized instances readable after compatible
	 * changes; changing it breaks that.
	 */
	private static final long serialVersionUID = 4673330431310000291L;

	private String appicon;
	
	private String appname;
	
	private String systemType;
	
	private String uniqueSign;
	
	private String lastestVersion;
	
	private AppToolEntity[] appToolList;

	/**
	 * Returns the stored array itself, so writes into it change this entry. The setter likewise
	 * keeps the caller's array, not a copy.
	 */
	public AppToolEntity[] getAppToolList() {
		return appToolList;
	}

	public String getAppicon() {
		return appicon;
	}

	public String getAppname() {
		return appname;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	public String getSystemType() {
		return systemType;
	}
	
	public String getUniqueSign() {
		return uniqueSign;
	}

	public void setAppToolList(AppToolEntity[] appToolList) {
		this.appToolList = appToolList;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setUniqueSign(String uniqueSign) {
		this.uniqueSign = uniqueSign;
	}

}

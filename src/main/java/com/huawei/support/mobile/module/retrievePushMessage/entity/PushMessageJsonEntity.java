package com.huawei.support.mobile.module.retrievePushMessage.entity;

import com.huawei.support.mobile.common.entity.Entity;

import java.io.Serializable;

/**
 * Plain bean of strings and four booleans. Setters store values as given, and the booleans read
 * false until set.
 */
public class PushMessageJsonEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Time fields (createtime, lastUpdateTime, premaintenanceTime) are strings; no format is
	 * imposed here.
	 */
	private String createtime;
	private String documentid;
	private String documentname;
	private String fid;
	/**
	 * Read and written through getHisProjectId and setHisProjectId; no field carries that name.
	 */
	private String hisRecordId;
	private String img;
	private String installSite;
	private String maintenanceCycle;
	private boolean isdirectory;
	private boolean ishedex;
	private String nodeType;
	private String lastUpdateTime;
	private String pbiID;
	private String premaintenanceTime;
	private String projectId;
	private String pbiName;
	private String projectName;
	private String remark;
	private String siteId;
	private String siteName;
	private String updateType;
	/**
	 * Held as a string, so numeric use needs parsing by the caller.
	 */
	private String viewCount;
	private boolean iswatchflag;
	private boolean lock;
	
	
	/**
	 * Boolean accessors mix prefixes: getLock, isIswatchflag, getIsdirectory, getIshedex. Under
	 * JavaBeans naming the property name comes from the accessor, so renaming one changes it.
	 */
	public boolean getLock() {
		return lock;
	}


	public void setLock(boolean lock) {
		this.lock = lock;
	}


	public String getPbiName() {
		return pbiName;
	}


	public void setPbiName(String pbiName) {
		this.pbiName = pbiName;
	}


	public boolean isIswatchflag() {
		return iswatchflag;
	}


	public void setIswatchflag(boolean iswatchflag) {
		this.iswatchflag = iswatchflag;
	}


	/**
	 * @return createtime
	 */
	public String getCreatetime() {
		return createtime;
	}


	/**
	 * @return documentid
	 */
	public String getDocumentid() {
		return documentid;
	}


	/**
	 * @return documentname
	 */
	public String getDocumentname() {
		return documentname;
	}


	/**
	 * @return fid
	 */
	public String getFid() {
		return fid;
	}


	/**
	 * @return hisRecordId
	 */
	public String getHisProjectId() {
		// Returns hisRecordId, whatever the accessor name says.
		return hisRecordId;
	}


	/**
	 * @return img
	 */
	public String getImg() {
		return img;
	}


	/**
	 * @return installSite
	 */
	public String getInstallSite() {
		return installSite;
	}


	/**
	 * @return isdirectory
	 */
	public boolean getIsdirectory() {
		return isdirectory;
	}


	/**
	 * @return ishedex
	 */
	public boolean getIshedex() {
		return ishedex;
	}


	/**
	 * @return lastUpdateTime
	 */
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}


	/**
	 * @return maintenanceCycle
	 */
	public String getMaintenanceCycle() {
		return maintenanceCycle;
	}


	/**
	 * @return nodeType
	 */
	public String getNodeType() {
		return nodeType;
	}


	/**
	 * @return pbiID
	 */
	public String getPbiID() {
		return pbiID;
	}


	/**
	 * @return premaintenanceTime
	 */
	public String getPremaintenanceTime() {
		return premaintenanceTime;
	}


	/**
	 * @return projectId
	 */
	public String getProjectId() {
		return projectId;
	}


	/**
	 * @return projectName
	 */
	public String getProjectName() {
		return projectName;
	}


	/**
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}


	/**
	 * @return siteId
	 */
	public String getSiteId() {
		return siteId;
	}


	/**
	 * @return siteName
	 */
	public String getSiteName() {
		return siteName;
	}


	/**
	 * @return updateType
	 */
	public String getUpdateType() {
		return updateType;
	}


	/**
	 * @return viewCount
	 */
	public String getViewCount() {
		return viewCount;
	}


	/**
	 * @param createtime 要设置的 createtime
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}


	/**
	 * @param documentid 要设置的 documentid
	 */
	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}


	/**
	 * @param documentname 要设置的 documentname
	 */
	public void setDocumentname(String documentname) {
		this.documentname = documentname;
	}


	/**
	 * @param fid 要设置的 fid
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}


	/**
	 * @param hisRecordId 要设置的 hisRecordId
	 */
	public void setHisProjectId(String hisRecordId) {
		// Writes hisRecordId, the same field getHisProjectId reads.
		this.hisRecordId = hisRecordId;
	}


	/**
	 * @param img 要设置的 img
	 */
	public void setImg(String img) {
		this.img = img;
	}


	/**
	 * @param installSite 要设置的 installSite
	 */
	public void setInstallSite(String installSite) {
		this.installSite = installSite;
	}


	/**
	 * @param isdirectory 要设置的 isdirectory
	 */
	public void setIsdirectory(boolean isdirectory) {
		this.isdirectory = isdirectory;
	}


	/**
	 * @param ishedex 要设置的 ishedex
	 */
	public void setIshedex(boolean ishedex) {
		this.ishedex = ishedex;
	}


	/**
	 * @param lastUpdateTime 要设置的 lastUpdateTime
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}


	/**
	 * @param maintenanceCycle 要设置的 maintenanceCycle
	 */
	public void setMaintenanceCycle(String maintenanceCycle) {
		this.maintenanceCycle = maintenanceCycle;
	}


	/**
	 * @param nodeType 要设置的 nodeType
	 */
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}


	/**
	 * @param pbiID 要设置的 pbiID
	 */
	public void setPbiID(String pbiID) {
		this.pbiID = pbiID;
	}


	/**
	 * @param premaintenanceTime 要设置的 premaintenanceTime
	 */
	public void setPremaintenanceTime(String premaintenanceTime) {
		this.premaintenanceTime = premaintenanceTime;
	}


	/**
	 * @param projectId 要设置的 projectId
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}


	/**
	 * @param projectName 要设置的 projectName
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}


	/**
	 * @param remark 要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}


	/**
	 * @param siteId 要设置的 siteId
	 */
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}


	/**
	 * @param siteName 要设置的 siteName
	 */
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}


	/**
	 * @param updateType 要设置的 updateType
	 */
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}


	/**
	 * @param viewCount 要设置的 viewCount
	 */
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}

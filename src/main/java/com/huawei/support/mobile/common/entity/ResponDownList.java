/*
 * Server reply for a download list: a type code, a path, an update count, an array of
 * DownloadEntity items and finished and unfinished totals, all stored and returned unchanged.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/** 
 * 服务器返回的补丁包下载列表实体类
 * 
 */
public class ResponDownList extends Entity implements Serializable{
    
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4977406778478954190L;
    
    /** 
     * 状态码
     */
    private int type;

    /** 
     * 补丁包下载路径
     */
    private String path;
    
    /** 
     * 更新次数
     */
    private String updateCount;
    
    /** 
     * 服务期返回的数据
     */
    private DownloadEntity[] dataList;
    
    /**
     * totalUnfinished and totalFinished are independent counters; neither is computed from
     * dataList.
     */
    private int totalUnfinished;
    
    private int totalFinished;

	/**
	 * Returns the stored array itself, so changes to its elements affect this object; it is null
	 * until setDataList is called.
	 */
	public DownloadEntity[] getDataList() {
        return dataList;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

	public String getUpdateCount() {
		return updateCount;
	}

	public void setDataList(DownloadEntity[] dataList) {
        this.dataList = dataList;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

	public void setUpdateCount(String updateCount) {
		this.updateCount = updateCount;
	}

	public int getTotalUnfinished() {
		return totalUnfinished;
	}

	public void setTotalUnfinished(int totalUnfinished) {
		this.totalUnfinished = totalUnfinished;
	}

	public int getTotalFinished() {
		return totalFinished;
	}

	public void setTotalFinished(int totalFinished) {
		this.totalFinished = totalFinished;
	}

}

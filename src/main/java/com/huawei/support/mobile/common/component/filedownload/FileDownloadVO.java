/*
 * Holds one download-history record in boxed fields, so an unset value stays null and can be told
 * apart from zero. The setters take primitives and autobox them, so a setter can set a field but
 * cannot reset it to null.
 */
package com.huawei.support.mobile.common.component.filedownload;

/**
 * 文件下载记录：下载历史表（FDDBConstants.TableDownload）的一行。
 * 未设置的字段为 null，FDDao 据此决定写入或查询哪些列。
 */
public class FileDownloadVO {

	/** 主键 _id */
	private Long id;

	/** 文件名 */
	private String filename;

	/** 下载地址 */
	private String url;

	/** 已下载大小 */
	private Long downloadedSize;

	/** 总大小 */
	private Long totalSize;

	/** 本地储存路径 */
	private String localPath;

	/** 下载状态，取值见 FileDownloadManager.Status */
	private Integer status;

	public Long getId() {
		return id;
	}

	/**
	 * Boxed into the Long id; getId returns null until this is called.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

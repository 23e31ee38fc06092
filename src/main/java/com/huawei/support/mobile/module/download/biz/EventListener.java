package com.huawei.support.mobile.module.download.biz;

import com.huawei.support.mobile.common.entity.DownloadEntity;

/**
 * 下载线程下载文件过程中的事件监听器
 * 
 */
public interface EventListener {
	/**
	 * 下载失败
	 */
	public void onFailed(DownloadEntity mDownloadBean);

	/**
	 * 下载成功
	 */
	public void onSuccess(DownloadEntity mDownloadBean);

	/**
	 * 下载开始
	 */ 
	public void onStart(DownloadEntity mDownloadBean);
}

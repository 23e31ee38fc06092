/*
 * Runs one download on a worker thread. run() compares the saved "wifi" setting with the current
 * network type, then either starts the transfer or records the task as interrupted. Starting marks
 * the entity as downloading, registers the task in two shared task collections and hands it to
 * DownloadWorker. download() and downloadFile() close the task as completed or as failed, and both
 * remove it from those collections.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.download.dao.DownloadDao;

public class DownloadTask implements Runnable {

	protected DownloadEntity entity;
	/**
	 * Bytes reached so far; only run() sets it from the entity, when it declines to start, and
	 * downloadFile() passes it to pauseDownload.
	 */
	public int downloaded = 0;
	/**
	 * volatile, so a flag set by cancel() on another thread is seen by the thread running this
	 * task.
	 */
	protected volatile boolean cancelled = false;

	public Context context2;
	private DownloadThreadUtils utils;
	private DownloadWorker worker;

	public DownloadTask(Context context, DownloadEntity entity) {
		super();
		this.context2 = context;
		this.entity = entity;

		utils = new DownloadThreadUtils(context);
		worker = new DownloadWorker(this, utils, context2);

	}// DownloadTask()

	private void download2(DownloadEntity entity) {
		if (null != entity) {
			// Status and registration come first, before the worker opens its own connection.
			openConnection(entity);
			worker.openConnection(entity);
			worker.download(entity);
		}
	}

	public void openConnection(DownloadEntity entity) {

		entity.setStatus(AppConstants.STATUS_DOWNLOAD_ING);
		entity.setType(AppConstants.TABLE_STATUS_DOWNING);
		DownloadDao.getInstance().updateTypeAndStatus(entity, context2);

		// register this task as running
		DownloadThreadManager.getDownloadingTasks().add(this);
		AppConstants.getAllDownloadTasks().add(this);
	}// openConnection()

	public boolean cancel() {
		cancelled = true;
		return true;
	}

	public void markCancelled() {
		cancelled = true;
	}

	public void download(DownloadEntity entity) {
		utils.handleSuccess(entity); // set downloadinfo
		DownloadThreadManager.getDownloadingTasks().remove(this);
		AppConstants.getAllDownloadTasks().remove(this);
	}

	public DownloadEntity getEntity() {
		return this.entity;
	}

	public void downloadFile(DownloadEntity entity) {
		utils.pauseDownload(entity, downloaded);
		
		DownloadThreadManager.getDownloadingTasks().remove(this);
		AppConstants.getAllDownloadTasks().remove(this);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DownloadTask) {
			return ((DownloadTask) o).getEntity().equals(getEntity());
		}
		return false;

	}

	@Override
	public int hashCode() {
		// Every task gets the same hash, which stays consistent with equals comparing only the
		// entities.
		return 0;

	}

	@Override
	public void run() {
		int wifiSetting = context2.getSharedPreferences("setting", 0)
				.getInt("wifi", 1);
		// Starts only if the setting is 0 and the network type is 2, or the setting is 1 (the
		// default) and the type is anything but 1; e.g. setting 1 on type 1 falls to the else
		// branch.
		if (wifiSetting == 0 && 2 == NetAndLangUtil
				.getCurrentNetType(context2)) {
			download2(entity);
		} else if (wifiSetting == 1
				&& 1 != NetAndLangUtil
						.getCurrentNetType(context2)) {
			download2(entity);
		} else {
			// A declined run saves the entity's own progress as paused and deregisters the task.
			downloaded = entity.getDown();
			utils.handleInterrupted(entity, downloaded);
			DownloadThreadManager.getDownloadingTasks().remove(this);
			AppConstants.getAllDownloadTasks().remove(this);
		}
	}

}

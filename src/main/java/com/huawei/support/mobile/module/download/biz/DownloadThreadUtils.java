/*
 * Records download state changes through DownloadDao and tells the web container's main handler
 * about them. Each send method packs a Bundle whose "type" key says what kind of update it is, and
 * drops the message when no handler exists. handleSuccess, pauseDownload and handleInterrupted
 * each set status and type on the entity, store them and then send progress. processIfZip and
 * processZipDownload unpack a finished zip and index its files for offline reading.
 */
package com.huawei.support.mobile.module.download.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.utils.SolveFortify;
import com.huawei.support.mobile.common.utils.ZipToFile;
import com.huawei.support.mobile.db.AppDatabaseHelper;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.offlinereading.dao.OfflineReadingDaoUtils;
import com.huawei.support.mobile.module.offlinereading.entity.OfflineReadingEntity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.zip.ZipException;

/**
 * DownloadThreadUtils Method for sync message
 * 
 */
public class DownloadThreadUtils {
	/**
	 * Passed to every DownloadDao call; the no-argument constructor leaves it null.
	 */
	private Context context;

	public DownloadThreadUtils() {
	}

	public DownloadThreadUtils(Context context) {
		this.context = context;

	}

	/**
	 * deleteDownloadInfo: delete downloadinfo records of the resource
	 * 
	 * @return void
	 */
	private void deleteDownloadInfo(String resourceId) {
		// Opens a fresh helper on the application context and closes the database after the
		// delete, so no handle stays open.
		AppDatabaseHelper dbHelper = new AppDatabaseHelper(
				BaseApplication.getAppContext());
		SQLiteDatabase db = dbHelper.getDB();
		OfflineReadingDaoUtils.getInstance().delete("downloadinfo", resourceId, db);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * sendStatus: send status
	 * 
	 * @param type
	 * @return void
	 */
	public void sendStatus(int type) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("status", type);
		bundle.putInt("type", AppConstants.HANDLNET);
		msg.setData(bundle);
		if (null != HWSupportMobileWebContainer.getMainHandle()) {
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * sendIdStatus: send id and status
	 * 
	 * @param id
	 * @param type
	 * @return void
	 */
	public void sendIdStatus(int id, int type) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("status", type);
		bundle.putInt("type", AppConstants.HANDLECHANGESTATE);
		msg.setData(bundle);
		if (null != HWSupportMobileWebContainer.getMainHandle()) {
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * sendProgress: send progress and status
	 * 
	 * @param dowm
	 * @param total
	 * @param id
	 * @param status
	 */
	public void sendProgress(int dowm, int total, int id, int status) {
		// Only id, down and status are set on this entity, so updateDown gets nothing else from
		// it.
		Message msg = new Message();
		DownloadEntity entity = new DownloadEntity();
		entity.setId(id);
		entity.setDown(dowm);
		entity.setStatus(status);

		Bundle bundle = new Bundle();
		bundle.putInt("down", dowm);
		bundle.putInt("total", total);
		bundle.putInt("id", id);
		bundle.putInt("status", status);		
		bundle.putInt("type", AppConstants.HANDDOWNPROGRESS);
		msg.setData(bundle);
		Log.i("DownloadThreadUtils","11111=="+String.valueOf(HWSupportMobileWebContainer.isDownManagerPage()));
		// Outside the download manager page nothing is stored or sent, so the progress is neither
		// saved here nor shown.
		if (null != HWSupportMobileWebContainer.getMainHandle()&&HWSupportMobileWebContainer.isDownManagerPage()) {
			DownloadDao.getInstance().updateDown(entity, context);
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}
	}

	public void syncLocalFileSize(DownloadEntity entity) {
		File file = new File(AppConstants.PATH + entity.getName());
		if (null != file && file.exists()) {
			Log.e("DownloadThreadUtils", "filesize = " + entity.getTotal()
					+ "  the file in localsize = " + file.length());
			// Clamps the stored count to the expected total; e.g. a 1200-byte file with total 1000
			// stores 1000, a 600-byte file stores 600, and a missing file stores 0.
			if ((int) file.length() > entity.getTotal()) {
				DownloadDao.getInstance().updateDownBytes(entity, context,
						entity.getTotal());
			} else {
				DownloadDao.getInstance().updateDownBytes(entity, context,
						(int) file.length());
			}
		} else {
			DownloadDao.getInstance().updateDownBytes(entity, context, 0);
		}
	}

	public void pauseDownload(DownloadEntity entity, int dowmload) {
		if (null != entity) {
			entity.setStatus(AppConstants.STATUS_DOWNLOAD_FIAL);
			entity.setType(AppConstants.TABLE_STATUS_DOWNING);
			entity.setDown(dowmload);
			DownloadDao.getInstance().updateTypeAndStatus(entity, context);
			DownloadDao.getInstance().updateDown(entity, context);
			// Runs after updateDown, so the byte count taken from the local file replaces the
			// dowmload value just written.
			syncLocalFileSize(entity);// update downloadinfo
			// Reads the row back so the status and progress it broadcasts are the stored values,
			// including the count synced from the file.
			DownloadEntity _entity = DownloadDao.getInstance().queryById(
					context, entity.getId());
			if (null != _entity) {
				sendIdStatus(_entity.getId(), _entity.getStatus());
				sendProgress(_entity.getDown(), _entity.getTotal(),
						_entity.getId(), _entity.getStatus());

			}

		}
	}

	/**
	 * sendStringStatus: send string status
	 * 
	 * @param status
	 * @return void
	 */
	public void sendStringStatus(String status) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		bundle.putInt("type", AppConstants.SENDDOCID);
		msg.setData(bundle);
		if (null != HWSupportMobileWebContainer.getMainHandle()) {
			Log.i("edsfddfsdffsd", "come here2222 ");
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}
	}

	public void sendNotice(int type) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("status", type);
		bundle.putInt("type", AppConstants.SDSTATE);
		msg.setData(bundle);
		if (null != HWSupportMobileWebContainer.getMainHandle()) {
			HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
		}
	}

	/**
	 * processZipDownload: method for zip file
	 * 
	 * @param entity
	 */
	public void processZipDownload(DownloadEntity entity) {
		String downloadId = "";
		JsonObject info = new JsonObject();
		downloadId = entity.getDocId();
		info.addProperty("docId", downloadId);
		// Backslashes are escaped before quotes, so the backslash added before a quote is not
		// doubled; e.g. docId a'b gives {"docId":"a\'b"}.
		String status = info.toString().replace("\\", "\\\\").replace("'", "\\'");

		Log.i("edsfddfsdffsd", "come here3333 ");

		Log.i("dsfasdfefa", "xiazaiwancheng");

		// unzip the downloaded zip file and list all the files in it
		String ZipFilename = SolveFortify.solvePath(entity.getName());
		String nid = Uri.parse(entity.getUrl()).getQueryParameter("nid");
		String foldername = "";
		try {

			// On either failure the downloadinfo records for this docId are deleted and the method
			// returns without sending any status.
			ZipToFile.unzip(AppConstants.PATH + ZipFilename);

		} catch (FileNotFoundException e) {
			deleteDownloadInfo(downloadId);

			Log.i("DownloadThreadUtils", "FileNotFoundException");
			return;
		} catch (ZipException e) {

			deleteDownloadInfo(downloadId);
			Log.i("DownloadThreadUtils", "ZipException");
			return;
		}

		if ("1".equals(HWSupportMobileWebContainer.secUpZip)) // the name is taken from the second zip file
		{
			String secZipName = ZipToFile.getSecFileZipName();
			// Drops the last four characters, the ".zip" suffix; e.g. "guide.zip" gives "guide".
			foldername = secZipName.substring(0, secZipName.length() - 4);// folder name: 去除.zip后缀
			// Both static values are reset at once, so only this unpack takes its folder name from
			// the second zip.
			HWSupportMobileWebContainer.secUpZip = "0";
			ZipToFile.setSecFileZipName("");
		} else {
			foldername = ZipFilename.substring(0, ZipFilename.length() - 4); // folder name: 去除.zip后缀
		}

		// Lists files under PATH + "OffLineReading/" + folder, tagged with the "nid" query value
		// from the download URL.
		ArrayList<OfflineReadingEntity> listfile = ZipToFile.listFileName(
				AppConstants.PATH + "OffLineReading/"
						+ foldername, nid);

		OfflineReadingDaoUtils.getInstance().insert(listfile,
				BaseApplication.getAppContext());

		// Sent only after the files are inserted, and only when unzipping succeeded.
		sendStringStatus(status);

	}

	/**
	 * handleInterrupted: store the progress of an interrupted download
	 * 
	 * @param dowmload
	 * @return void
	 */
	public void handleInterrupted(DownloadEntity entity, int dowmload) {
		if (null != entity) {

			entity.setStatus(AppConstants.STATUS_DOWNLOAD_PAUSE);
			entity.setType(AppConstants.TABLE_STATUS_DOWNING);
			entity.setDown(dowmload);

			Log.i("DownloadThreadUtils", "========================");
			// While the container is marked destroyed, the status write is skipped and the flag is
			// cleared. The next interruption therefore writes the status again, while the progress
			// below is always stored.
			if (!HWSupportMobileWebContainer.isDestroy()) // judge if the
															// activity is
															// destroy
			{
				DownloadDao.getInstance().updateTypeAndStatus(entity, context);

			} else {
				HWSupportMobileWebContainer.setDestroy(false);
			}

			DownloadDao.getInstance().updateDown(entity, context);
			sendProgress(entity.getDown(), entity.getTotal(), entity.getId(),
					entity.getStatus());
		}
	}

	/**
	 * processIfZip: process if zip download
	 * 
	 * @param entity
	 */
	public void processIfZip(DownloadEntity entity) {
		if (null != entity) {
			// Any other extension is ignored, and a null entity does nothing.
			if (entity.getName().endsWith(".zip")) {
				processZipDownload(entity);
			}
		}
	}
	/**
	 * handleSuccess: store and announce a finished download
	 * 
	 * @param entity
	 * @return void
	 */
	public void handleSuccess(DownloadEntity entity) {
		if (null != entity) {
			entity.setStatus(AppConstants.STATUS_DOWNLOAD_COMPLETED);
			entity.setType(AppConstants.TABLE_STATUS_COMPLETE);
			// A completed download counts as fully received, so progress is set to the total
			// before it is stored and sent.
			entity.setDown(entity.getTotal());

			DownloadDao.getInstance().updateTypeAndStatus(entity, context);
			DownloadDao.getInstance().updateDown(entity, context);
			sendProgress(entity.getDown(), entity.getTotal(), entity.getId(),
					entity.getStatus());
			sendIdStatus(entity.getId(), entity.getStatus());
			if (entity.getName().endsWith(".mp4")) {
				Message msg2 = new Message();
				// An empty message identified only by what = 234, sent for .mp4 files.
				msg2.what = 234;
				if (HWSupportMobileWebContainer.getMainHandle() != null) {
					HWSupportMobileWebContainer.getMainHandle().sendMessage(
							msg2);
				}
			}
			// open the downloaded apk
			if (entity.getName().endsWith(".apk")) {
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", entity.getUrl());
				Log.d("DownloadThreadUtils", "success: " + entity.getUrl());
				NormalMessage nm = new NormalMessage("downloadFileSuccess",
						bundle2);
				MessageBus.getInstance().postNormalMessage(nm);
				String name = entity.getName();
				// Names longer than the limit keep their first LENGTHOFFILENAME characters and get
				// ".apk" appended, so the path opened may differ from entity.getName().
				if (name.length() > AppConstants.LENGTHOFFILENAME) {
					name = name.substring(0, AppConstants.LENGTHOFFILENAME) + ".apk";
				}
				String filepath = AppConstants.PATH + name;
				FileUtil.openFile(context, filepath);
			}
		}
	}

	

}

/*
 * Helpers behind the web page's download screens. They add requests in the background, cancel,
 * pause and resume transfers, delete files and records, and build the JSON the page reads for the
 * download list and progress. Records are looked up by id through DownloadDao, running transfers
 * are controlled through DownloadThreadManager, and files are located as AppConstants.PATH plus
 * the record's name. deleFile is the shared deletion path, used per record by
 * DownloadIntf.deleteDownLoad and by deleteDownLoadAll, and rows that fail to delete are collected
 * into the caller's error list. The add and list paths also notify the main container handler.
 */
package com.huawei.support.mobile.module.download.jsintf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.ResponDownList;
import com.huawei.support.mobile.common.entity.ResponseEntity;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.SolveFortify;
import com.huawei.support.mobile.module.download.biz.DownloadThreadManager;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.download.dao.DownloadDaoUtil;
import com.huawei.support.mobile.module.offlinereading.biz.OfflineReadingManager;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线阅读
 */
public class DownloadIntfUtil {
	private Context mContext;

	private static final String TAG = "DownloadIntfUtil";

	public DownloadIntfUtil(Context context) {
		mContext = context;
	}

	/**
	 * 判断名称是否过长
	 * 
	 * @param entity
	 *            entity
	 */
	private void checkDeleteName(DownloadEntity entity) {
		// Rewrites the entity's name in place, so deleFile builds the file path from the adjusted
		// name; a null entity is left untouched.
		if (entity != null) {

			// 防止特殊符号
			String name = SolveFortify.solvePath(entity.getName());
			entity.setName(name);
			// 处理过长的文件名称
			String pathStr = AppConstants.PATH + entity.getName();
			// Extension and MIME type are taken from the whole path; only names longer than
			// LENGTHOFFILENAME are changed.
			String extension = MimeTypeMap.getFileExtensionFromUrl(pathStr);

			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);// mimetype
			if (!TextUtils.isEmpty(entity.getName())) {
				if (entity.getName().length() > AppConstants.LENGTHOFFILENAME) {// 超出整个字符串只显示220

					// .mp4 and .pdf are matched on the name itself and keep the first
					// LENGTHOFFILENAME characters plus that suffix. epub and apk are matched on
					// the derived extension, and epub gets a ".zip" suffix.
					if (entity.getName().endsWith(".mp4")) {

						entity.setName(entity.getName().substring(0, AppConstants.LENGTHOFFILENAME)
								+ ".mp4");
					} else if (entity.getName().endsWith(".pdf")) {

						entity.setName(entity.getName().substring(0, AppConstants.LENGTHOFFILENAME)
								+ ".pdf");
					} else if ("epub".equals(extension)) {

						entity.setName(entity.getName().substring(0, AppConstants.LENGTHOFFILENAME)
								+ ".zip");
					} else if ("apk".equals(extension)) {

						entity.setName(entity.getName().substring(0, AppConstants.LENGTHOFFILENAME)
								+ ".apk");
					} else {
						// Other long names are shortened only when no MIME type is known; with a
						// known MIME type the name stays as it is.
						if (TextUtils.isEmpty(mimeType)) {
							// 取文件名最后220个字符作为显示文件名
							int length = entity.getName().length();
							String newName = entity
									.getName()
									.substring(length - AppConstants.LENGTHOFFILENAME, length);
							entity.setName(newName);
						}
					}
				}
			}

		}
	}

	/**
	 * HTTPTask runs doJob with arg. A non-empty JSON is parsed and sent to the main handler to
	 * refresh the list, and the first entry's document id is returned when that entry has no last
	 * update time. onPostExecute then asks UpdateIntf for that document's update time. The parsed
	 * list must hold at least one entry.
	 */
	public void addDownload(final String arg, final Context context,
							final WebView webview) {
		new HTTPTask() {
			@Override
			public String doJob(String args) {
				Log.v(TAG, "ddd=====json :" + args);
				if (!(args == null || "".equals(args))) {
					ResponseEntity<RequesDownList> downList = (ResponseEntity<RequesDownList>) JsonParser.json2Object(args, new TypeToken<ResponseEntity<RequesDownList>>() {
					}.getType());
					sendAddSuccess(args);// 列表页面刷新
					if (TextUtils.isEmpty(downList.getList().get(0)
							.getLastUpdateTime())) {
						return downList.getList().get(0).getDocumentid();
					}
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					UpdateIntf updateReading = new UpdateIntf();
					updateReading
							.getOfflineReadingUpdateTime(result, context, webview);
				}
			}
		}.execute(arg);
	}

	/**
	 * 下载取消
	 * 
	 * @param id id
	 */
	public void cancleDownLoad(int id) {
		DownloadEntity entity = DownloadDao.getInstance().queryById(mContext,
				id);
		// An unknown id does nothing; the stored record itself is not removed here.
		if (entity != null) {
			// 删除对应的下载任务
			DownloadThreadManager.cancelDownload(entity, mContext);
		}
	}

	/**
	 * 改变下载状态
	 * 
	 * @param id id
	 * @param status status
	 * @return return
	 */
	public boolean changeDownloadStatusResp(int id, int status) {
		boolean boo = true;
		DownloadEntity entity = DownloadDao.getInstance().queryById(mContext,
				id);
		if (entity != null) {

			// Statuses 1 and 2 both start the download and leave the result true, while 3 pauses
			// and returns pauseDownload's result. Any other status, or an id with no record,
			// returns true with no action.
			switch (status) {
				case 1 :

					DownloadThreadManager.startDownload(mContext, entity);
					break;
				case 2 :

					DownloadThreadManager.startDownload(mContext, entity);
					break;
				case 3 :
					boo = DownloadThreadManager.pauseDownload(mContext,
							entity);
					break;
			}
		}
		return boo;
	}

	/** 文件删除 */
	public void deleFile(RequesDownList requesDownList,
			List<RequesDownList> errorList, DownloadEntity downloadEntity) {
		// delFile 0 removes the local file first; any other value keeps the file and deletes only
		// the row.
		if (requesDownList.getDelFile() == 0) {
			checkDeleteName(downloadEntity);
			File deleteFile = new File(AppConstants.PATH
					+ downloadEntity.getName());
			// If the file exists but delete() returns false, the row is kept and nothing is added
			// to errorList; a missing file still lets the row be deleted.
			if (deleteFile != null && deleteFile.exists()) {
				if (deleteFile.delete()) {
					// 删除数据库中这条数据
					deleteData(downloadEntity.getId(), errorList);
				}
			} else
				deleteData(downloadEntity.getId(), errorList);
		} else {
			// 不删除本地文件，只删除数据库中的记录
			deleteData(downloadEntity.getId(), errorList);
		}
	}

	public void deleteData(int id, List<RequesDownList> errorList) {
		// A failed row delete is reported as a RequesDownList holding only the id; with a null
		// errorList the failure is not recorded.
		boolean ret = DownloadDao.getInstance().deleteById(id, mContext);
		if (!ret) {
			if (errorList != null) {
				RequesDownList error = new RequesDownList();
				error.setId(id);
				errorList.add(error);
			}
		}
	}

	/**
	 * 取消并删除下载
	 * 
	 * @param requesDownLists
	 *            requesDownLists
	 * @param requesDelDown
	 *            requesDelDown
	 * @param errorList
	 *            errorList
	 */
	public void deleteDownLoadAll(final ArrayList<DownloadEntity> requesDownLists,
								  final RequesDownList requesDelDown, final List<RequesDownList> errorList) {
		new HTTPTask() {
			@Override
			public String doJob(String args) {
				// The single requesDelDown flag decides for every entity whether its file is
				// deleted too. Ids with no record are skipped, and unfinished downloads are
				// cancelled before deleFile.
				for (int i = 0; i < requesDownLists.size(); i++) {
					DownloadEntity downloadEntity = DownloadDao
							.getInstance().queryById(mContext, requesDownLists
									.get(i).getId());
					if (downloadEntity != null) {
						if (downloadEntity.getType() == AppConstants.TABLE_STATUS_COMPLETE) {
							deleFile(requesDelDown, errorList, downloadEntity);
						} else {
							DownloadThreadManager.cancelDownload(downloadEntity,
									mContext);
							deleFile(requesDelDown, errorList, downloadEntity);
						}
					}
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {

			}

		}.execute("");
	}

	/**
	 * 获取下载列表
	 * 
	 * @param type
	 *            type
	 * @param keyWord
	 *            keyWord
	 * @param typeId
	 *            typeId
	 * @param status
	 *            status
	 * @param webview
	 *            webview
	 * @return return
	 */
	public String getDownloadListResp(final int type, final String keyWord,
			int typeId, int status, WebView webview) {

		// The unfinished count (type 2) is not filtered by keyword. The finished count (type 1) is
		// filtered when keyWord is non-empty, and an empty keyWord counts all finished records.
		int totalUnfinished = DownloadDao.getInstance().countByType(mContext,
				2);
		int totalFinished = 0;
		if ("".equals(keyWord)) {
			totalFinished = DownloadDao.getInstance().countByType(mContext,
					1);
		} else {
			totalFinished = DownloadDao.getInstance().countByTypeAndName(mContext,
					1, keyWord);
		}

		List<DownloadEntity> lstDownloadEntity = DownloadDaoUtil.getInstance().searchDownloads(
				mContext, typeId, type, status, keyWord);

		DownloadEntity[] dataList = new DownloadEntity[lstDownloadEntity.size()];// 返回json中用的

		for (int i = 0; i < lstDownloadEntity.size(); i++) {
			// 防止特殊符号
			String name = SolveFortify.solvePath(lstDownloadEntity.get(i).getName());

			lstDownloadEntity.get(i).setName(name);

			/**
			 * 从下载链接中拆分出docId（nid或id）
			 */
			String url;
			String docId = lstDownloadEntity.get(i).getDocId();
			// docId becomes the URL's nid parameter, else its id parameter, so "...?nid=12&id=7"
			// gives "12". inner_browser records and records with no URL keep their docId, and a
			// URL with neither parameter leaves docId null.
			if ("inner_browser".equalsIgnoreCase(docId)) {// inner_browser的下载,docId不做更改
				url = docId;
			} else {

				url = lstDownloadEntity.get(i).getUrl();
				if (null != url) {
					Uri uri = Uri.parse(lstDownloadEntity.get(i).getUrl());
					url = uri.getQueryParameter("nid");

					if (null == url) {
						url = uri.getQueryParameter("id");
					}
				} else {
					url = docId;
				}

			}

			lstDownloadEntity.get(i).setDocId(url);

			String fileName = lstDownloadEntity.get(i).getName();
			File file = new File(AppConstants.PATH + fileName);
			// isExist is 0 when the file is present and 1 when it is not, and the value is saved
			// to the database as well as to the entity.
			if (file.isFile() && file.exists()) {
				lstDownloadEntity.get(i).setIsExist(0);
				DownloadDao.getInstance().updateExit(lstDownloadEntity.get(i).getId(),
						mContext, 0);
			} else {
				lstDownloadEntity.get(i).setIsExist(1);
				DownloadDao.getInstance().updateExit(lstDownloadEntity.get(i).getId(),
						mContext, 1);
			}

			dataList[i] = lstDownloadEntity.get(i);
		}

		ResponDownList response2 = new ResponDownList();
		// rcode is always 0, and the path sent is PATH1, not the PATH used for the file checks
		// above.
		response2.setRcode(0);
		response2.setTotalFinished(totalFinished);
		response2.setTotalUnfinished(totalUnfinished);
		response2.setPath(AppConstants.PATH1);
		response2.setType(type);
		response2.setDataList(dataList);
		String updateCount = OfflineReadingManager.getInstance().getIsHasUpdateNum(
				BaseApplication.getAppContext());

		Log.i("kegengxing", updateCount);

		response2.setUpdateCount(updateCount);

		String json = JsonParser.object2Json(response2);
		return json;
	}

	/**
	 * 发送下载信息
	 * 
	 * @param down
	 *            down
	 * @param total
	 *            total
	 * @param id
	 *            id
	 * @param status
	 *            status
	 * @param newProgress
	 *            newProgress
	 * @return return
	 */
	public String sendDownloadProgressInfo(int down, int total, int id,
			int status, int newProgress) {
		// A fresh entity carries only id, total, down, status and newProgress into the JSON; its
		// other fields keep their defaults.
		DownloadEntity entity = new DownloadEntity();
		Log.i("wefsdfsdfsd", String.valueOf(total));
		entity.setId(id);
		entity.setTotal(total);
		Log.d("writeToInputStream", "sendDownloadProgressInfo: " + total);
		entity.setDown(down);
		entity.setStatus(status);
		entity.setNewProgress(newProgress);
		String json = JsonParser.object2Json(entity);

		return json;
	}

	/**
	 * 更新下载列表 sendAddSuccess
	 * 
	 * @param json
	 *            json
	 */
	public void sendAddSuccess(String json) {
		// Type 3 tells the main handler to refresh the list with this JSON. Unlike the no-network
		// path in DownloadIntf there is no null check, so the handler must exist.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("download", json);
		bundle.putInt("type", 3);
		msg.setData(bundle);
		HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
	}

}

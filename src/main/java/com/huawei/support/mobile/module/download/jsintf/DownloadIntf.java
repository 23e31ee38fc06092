/*
 * Turns download requests from the web page into queued download records, starts them, and deletes
 * downloads on request. A request list enters addDownFile(ResponseEntity, ...), and each .apk name
 * is URL-decoded there. addDownFileUtils then fills a DownloadEntity from the entry, adddown
 * checks it against existing video records, addDownFile(int, ...) inserts it into the database,
 * and dialogCheak starts it and reports back to the WebView. Deletion parses a JSON id list,
 * cancels unfinished tasks and hands each record to DownloadIntfUtil.deleFile. The static offLst
 * gets a name entry for each entry whose URL is non-empty, shared by all instances.
 */
package com.huawei.support.mobile.module.download.jsintf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.entity.NativeVideoDownloadInf;
import com.huawei.support.mobile.common.entity.OffLineDownLoadDocEntity;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.ResponseEntity;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SolveFortify;
import com.huawei.support.mobile.module.download.biz.DownloadThreadManager;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.download.dao.DownloadDaoUtil;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 离线阅读（包括离线下载）
 */

public class DownloadIntf {
	/**
	 * Used for every database, network and download-manager call; dialogCheak also casts it to
	 * HWSupportMobileWebContainer for video downloads, so for video requests it must be that
	 * container.
	 */
	private Context mContext;

	private static final String TAG = "DownloadIntf";

	public DownloadIntf(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 添加下载任务
	 */
	public void addDownFile(int indexUrl, DownloadEntity entity, WebView webview) {

		// insert returns -1 on failure, and then, as when the download id cannot be stored, no
		// download starts. Otherwise the returned row id
		// is stored as both the record's download id and the entity id, narrowed to int.
		long ret = DownloadDaoUtil.getInstance().insert(mContext, entity); // 获取插入数据库中空白行的行号
		if (ret != -1 && DownloadDao.getInstance().updateDownloadId((int) ret, mContext)) {
			entity.setId((int) ret);
			// 开始下载
			dialogCheak(entity, indexUrl, webview);
		}
	}

	/**
	 * Entries are processed in list order. A null response does nothing, the list itself must not
	 * be null, and a null entry ends the loop, so the entries after it are not added.
	 */
	public void addDownFile(ResponseEntity<RequesDownList> respon,
			final int indexUrl, final WebView webview) {

		if (respon != null) {
			List<RequesDownList> reqList = respon.getList();
			for (RequesDownList requesDownList : reqList) {
				if (requesDownList == null) {
					break;
				}
				String name = requesDownList.getName();

				// Only the part before the last ".apk" is URL-decoded, then ".apk" is put back.
				// For example "a%20b.apk" becomes "a b.apk".
				if (!TextUtils.isEmpty(name) && name.endsWith(".apk")) {
					int index = name.lastIndexOf(".apk");
					if (index != -1) {
						name = StringUtils.urlDecode(name.substring(0, index)) + ".apk";
						requesDownList.setName(name);
					}
				}
				addDownFileUtils(requesDownList, indexUrl, webview);
			}
		}
	}

	/**
	 * Static, so shared by every DownloadIntf; entries are only appended, each one an
	 * OffLineDownLoadDocEntity holding just the name derived by the DAO.
	 */
	static List<OffLineDownLoadDocEntity> offLst = new ArrayList<OffLineDownLoadDocEntity>();

	private void addDownFileUtils(RequesDownList requesDownList,
			final int indexUrl, final WebView webview) {

		DownloadEntity entity = new DownloadEntity();
		OffLineDownLoadDocEntity online = new OffLineDownLoadDocEntity();
		// The decoded URL replaces the request's own URL before anything reads it; an empty result
		// ends processing with no record and no offLst entry.
		String realUrl = SolveFortify.getDecodeUrl(requesDownList);
		requesDownList.setUrl(realUrl);
		String downLoadUrl = requesDownList.getUrl();
		if (TextUtils.isEmpty(downLoadUrl)) {
			return;
		}
		Uri uri = Uri.parse(downLoadUrl);
		// The part number comes from the partNo query parameter, falling back to lowercase partno;
		// adddown later uses it as the key for finding an existing video record.
		String partno = uri.getQueryParameter("partNo");
		if (TextUtils.isEmpty(partno)) {
			partno = uri.getQueryParameter("partno");
		}
		entity.setPartNo(partno);// partNO
		entity.setUrl(requesDownList.getUrl());// downloadUrl
		entity.setIsAlert(requesDownList.getIsAlert());
		// The DAO-derived name, not the requested one, is what gets stored, added to offLst and
		// used for the type check below.
		String name = DownloadDao.getInstance().getUniqueFileName(mContext,
				requesDownList.getName());

		Log.d("tag", "name : " + name);
		entity.setDocId(requesDownList.getDocumentid());
		entity.setLastUpadteTime(requesDownList.getLastUpdateTime());
		entity.setIsHasUpdate("0"); // 默认为没有更新
		entity.setName(name);
		entity.setState(requesDownList.getState());
		online.setName(name);
		offLst.add(online);
		// 根据扩展名设置typeId
		if (!"".equals(entity.getName())) {
			// The extension is everything after the last dot, so "guide.PDF" gives "PDF" and type
			// 1. A name with no dot yields the whole name (lastIndexOf -1 plus 1 is 0) and falls
			// to type 0.
			String fileExtension = entity.getName().substring(
					entity.getName().lastIndexOf(".") + 1,
					entity.getName().length());
			Log.i(TAG, fileExtension);

			if ("pdf".equalsIgnoreCase(fileExtension)) {
				entity.setTypeId(1);
			} else if ("epub".equalsIgnoreCase(fileExtension)) {
				entity.setTypeId(2);
			} else if ("zip".equalsIgnoreCase(fileExtension)) {
				entity.setTypeId(3);
			} else {
				// 其他类型的文件类型
				entity.setTypeId(0);
			}
		}

		entity.setFileType(requesDownList.getFileType());
		// Every new record starts in the downloading table state with a waiting status and the
		// current time as its date.
		entity.setType(AppConstants.TABLE_STATUS_DOWNING);
		entity.setStatus(AppConstants.STATUS_DOWNLAOD_WAITING);
		entity.setDate(System.currentTimeMillis());
		entity.setTotal(requesDownList.getSize());
		Log.d("writeToInputStream", "addDownFileUtils: "
				+ requesDownList.getSize());
		// With no network the main handler is told, when it exists, and the request is dropped:
		// nothing is inserted, though its offLst entry was already added.
		int type = NetAndLangUtil.getCurrentNetType(mContext);
		if (NetAndLangUtil.NETWORK_TYPE_NONE == type) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("status", NetAndLangUtil.NETWORK_TYPE_NONE);
			bundle.putInt("type", AppConstants.HANDLNET);
			msg.setData(bundle);

			if (HWSupportMobileWebContainer.getMainHandle() != null) {
				HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
			}
		} else {
			adddown(entity, requesDownList, indexUrl, webview);

		}
	}

	private void adddown(DownloadEntity entity, RequesDownList requesDownList,
			final int indexUrl, final WebView webview) {
		// 不是视频添加到下载队列中去
		if (!"3".equalsIgnoreCase(requesDownList.getFileType())) {
			addDownFile(indexUrl, entity, webview);
		} else if (requesDownList.getName().endsWith(".mp4")) {// 是视频，进行版本检测

			String id = entity.getDocId();
			// Stored records for this document come back as a map keyed by part number, so only a
			// record with the same partNo is compared.
			Map<String, ?> downMap = DownloadDao
					.getInstance().getInfoMapByDocId(mContext, id);
			NativeVideoDownloadInf downloadEntity = (NativeVideoDownloadInf) downMap.get(entity
					.getPartNo());
			// A stored video whose last update time equals the server's is left alone and nothing
			// new is added. A different time deletes the old row and local file, then re-adds the
			// download.
			if (downloadEntity != null) {
				// 如果是下载过的与服务端返回的最后更新时间相同，不做处理
				if (downloadEntity.getLastUpdateTime().equals(
						entity.getLastUpadteTime())) {

				} else {

					// 删除数据库中这条数据
					DownloadDao.getInstance().deleteById(
							Integer.parseInt(downloadEntity.getDownloadId()),
							mContext);

					// 获取这条数据对应的本地文件名称
					String localFileName = downloadEntity.getName();

					// 获取新的名称
					String newName = requesDownList.getName();
					// The old file is looked up under AppConstants.PATH with an explicit
					// separator; the new download is added whether or not deleting it succeeds.
					File deleteFile = new File(AppConstants.PATH + "/"
							+ localFileName);
					if (deleteFile.delete()) {
						// 新的名称和旧的名称一样
						if (newName.equalsIgnoreCase(localFileName)) {
							// Only when the names match ignoring case is the requested name put
							// back in place of the DAO-derived one; otherwise the derived name
							// stays.
							entity.setName(newName);
						}
						addDownFile(indexUrl, entity, webview);
					} else {
						addDownFile(indexUrl, entity, webview);
					}
				}
			} else {
				// 不存在则直接添加
				addDownFile(indexUrl, entity, webview);
			}
		} else {
			// 不是mp4直接添加
			addDownFile(indexUrl, entity, webview);

		}
	}

	/**
	 * 删除下载<br/>
	 * 
	 * @param json
	 *            json
	 * @return 出错记录的json，没有要删除的记录时为空串
	 */
	public String deleteDownLoad(String json) {
		// The ids to delete are read from the idList field. A null parse result or an empty idList
		// makes the method return the empty string.
		ResponseEntity<RequesDownList> requestDown = (ResponseEntity<RequesDownList>) JsonParser.json2Object(
				json, new TypeToken<ResponseEntity<RequesDownList>>() {
				}.getType());
		RequesDownList[] requesDownLists = requestDown == null ? null : requestDown.getIdList();
		String err = "";

		if (requesDownLists != null && requesDownLists.length != 0) {
			ResponseEntity<RequesDownList> responseEntity = new ResponseEntity<RequesDownList>();
			List<RequesDownList> errorList = new ArrayList<RequesDownList>();
			for (int i = 0; i < requesDownLists.length; i++) {

				// 判断是否处于下载状态
				DownloadEntity downloadEntity = DownloadDao.getInstance()
						.queryById(mContext, requesDownLists[i].getId());

				// An id with no stored record is skipped and is not reported in the error list.
				if (downloadEntity != null) {
					DownloadIntfUtil downUtil = new DownloadIntfUtil(mContext);
					// Unfinished downloads are cancelled before their file and row are removed.
					if (downloadEntity.getType() != AppConstants.TABLE_STATUS_COMPLETE) {
						DownloadThreadManager.cancelDownload(downloadEntity,
								mContext);
					}
					downUtil.deleFile(requesDownLists[i], errorList,
							downloadEntity);
				}
			}

			responseEntity.setErrorMsg(errorList);
			// rcode is -1 when any row failed to delete, else 0; errorMsg carries one entry per
			// failed id.
			responseEntity.setRcode(errorList.size() > 0 ? -1 : 0);
			err = JsonParser.object2Json(responseEntity);
		}

		return err;
	}

	/*
	 * 开始下载并通知页面
	 */
	public void dialogCheak(DownloadEntity entity, final int indexUrl,
			final WebView webview) {

		// The download is started for every file type, before the page is told.
		DownloadThreadManager.startDownload(mContext, entity); // 新的下载
		if (!("3".equalsIgnoreCase(entity.getFileType()))) {

			JsonObject obj = new JsonObject();
			if (TextUtils.isEmpty(entity.getDocId())) {
				// With no document id, the file type is sent as docId instead.
				obj.addProperty("docId", entity.getFileType());
			} else {
				obj.addProperty("docId", entity.getDocId());
			}
			// Backslashes are doubled before quotes are escaped so the JSON can sit inside a
			// single-quoted JavaScript string; the reverse order would double the backslashes just
			// added. For example {"docId":"a'b"} becomes {"docId":"a\'b"}.
			String Datainfo = obj.toString().replace("\\", "\\\\").replace("'", "\\'");
			webview.loadUrl("javascript:HW.DocContent.beginDownResp('"
					+ Datainfo + "')");
			// The DocDownloadCount event is recorded through TCAgent only when the container's
			// global flag allows it.
			final boolean isAllow = HWSupportMobileWebContainer
					.GetGlobalIsAllow();
			if (isAllow) {
				TCAgent.onEvent(mContext, "DocDownloadCount");
			}
		} else {
			((HWSupportMobileWebContainer) mContext)
					.LoadUrl("HW.VideoDownload.videoDownload ('0');");
		}

		// A name ending in .apk, checked case-sensitively, also posts addDownloadSuccess on the
		// message bus, for video and non-video alike.
		if (entity.getName().endsWith(".apk")) {
			NormalMessage message = new NormalMessage("addDownloadSuccess", null);
			MessageBus.getInstance().postNormalMessage(message);
		}
	}
}

/*
 * Manages a one-at-a-time queue of app downloads that the web page requests as JSON. appDownStart
 * queues an entry and starts it when it is the only one. When the head download completes or
 * fails, the listener drops it from downQueue and calls downNextTask to start the next entry. Only
 * the head of the queue is handed to FileDownloadManager, and appVo mirrors it while progress
 * arrives. downQueue is also the lock that guards the queue, the completed-apps map and appVo.
 * Progress, results and lists are posted to the web container's main handler as Messages keyed by
 * the WHAT_ constants.
 */
package com.huawei.support.mobile.module.appstore.jsintf;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.component.filedownload.FileDownloadListener;
import com.huawei.support.mobile.common.component.filedownload.FileDownloadManager;
import com.huawei.support.mobile.common.component.filedownload.FileDownloadVO;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.AppDownEntity;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Js 应用下载处理
 */
public class AppDownJsIntf {
	/**
	 * 1k
	 */
	private static final int SIZE_K_ONE = 1024;
	/**
	 * 10k
	 */
	private static final int SIZE_K_TEN = SIZE_K_ONE * 10;
	/**
	 * 100k
	 */
	private static final int SIZE_K_HUNDRED = SIZE_K_TEN * 10;
	/**
	 * 1M
	 */
	private static final int SIZE_M_ONE = SIZE_K_ONE * SIZE_K_ONE;
	/**
	 * 10M
	 */
	private static final int SIZE_M_TEN = SIZE_M_ONE * 10;
	/**
	 * app下载命令
	 */
	public static final int WHAT_APP_DOWN = 101;
	/**
	 * app取消下载命令
	 */
	public static final int WHAT_APP_CANCEL = 102;
	/**
	 * app下载列表命令
	 */
	public static final int WHAT_APP_DOWNLIST = 104;
	/**
	 * app单个下载状态命令
	 */
	public static final int WHAT_APP_SINGLE_STATUS = 105;

	/**
	 * 添加下载任务返回
	 */
	public static final int WHAT_APP_ADDDOWN_RESP = 106;

	/**
	 * TAG标签
	 */
	private static final String TAG = AppDownJsIntf.class.getSimpleName();

	/**
	 * Shared download manager, set up in the constructor; fdm.add returns the id later used to
	 * remove a finished or deleted task.
	 */
	private FileDownloadManager fdm;
	/**
	 * Downloaded byte count at the last progress callback; downNextTask resets it to 0, so the
	 * first DOWNLOADING event of each task is always reported.
	 */
	private long preDownSize = 0;
	/**
	 * Pending and active tasks in request order; index 0 is the one being downloaded.
	 */
	private ArrayList<AppDownEntity> downQueue = new ArrayList<AppDownEntity>();
	/**
	 * Completed tasks keyed by appId, reported in the download list until their file is gone from
	 * disk.
	 */
	private HashMap<String, AppDownEntity> downloadCompleteApps = new HashMap<String, AppDownEntity>();
	/**
	 * The head entry currently handed to the manager; the listener copies progress into it.
	 */
	private AppDownEntity appVo;

	/**
	 * 文件下载监听器
	 */
	FileDownloadListener listener = new FileDownloadListener() {

		@Override
		public void onChange(FileDownloadVO appDown) {

			synchronized (downQueue) {
				try {
					switch (appDown.getStatus()) {
					case FileDownloadManager.Status.DOWNLOADING: // 下载中
						appVo.setDownloadedSize(appDown.getDownloadedSize());
						appVo.setTotalSize(appDown.getTotalSize());
						appVo.setStatus(appDown.getStatus());
						long callbackSize = calculateCallbackSize(appDown
								.getTotalSize());
						// Throttles progress callbacks: for a 5 MB file the step is 10 KB, so
						// after a report at 200,000 bytes the next one goes out once 210,240 bytes
						// are reached.
						if (preDownSize == 0
								|| (appVo.getDownloadedSize() - preDownSize) >= callbackSize) {
							callbackPage(WHAT_APP_DOWN, appVo);
							preDownSize = appDown.getDownloadedSize();
						}
						break;
					case FileDownloadManager.Status.COMPLETED: // 下载完成
						appVo.setStatus(2);
						// The code treats completion as belonging to the queue head, so the head
						// is removed and recorded with status 2 before the next task starts.
						AppDownEntity _vo = downQueue.remove(0);
						_vo.setStatus(2);
						downloadCompleteApps.put(_vo.getAppId(), _vo);
						fdm.remove(appDown.getId());
						callbackPage(WHAT_APP_DOWN, appVo);
						downNextTask();
						break;
					case FileDownloadManager.Status.FAILED:
					case FileDownloadManager.Status.NOT_EXIST:
						// A failed or missing download is dropped without being recorded as
						// complete, and the page receives its file name with the cancel command.
						downQueue.remove(0);
						callbackPage(WHAT_APP_CANCEL, appDown.getFilename());
						downNextTask();
						break;
					default:
						break;
					}
				} catch (IndexOutOfBoundsException ie) {
					Log.e(TAG, "IndexOutOfBoundsException");
				}
			}
		}
	};

	/**
	 * 构造器
	 */
	public AppDownJsIntf(Application application) {
		// Must be set before any task is added, because downNextTask calls fdm.add.
		fdm = FileDownloadManager.getInstance();
		fdm.init(application, null, 5);
	}

	/**
	 * 计算回调的size
	 * 
	 * @param size
	 *            当前文件大小
	 * @return 返回可回调的的大小
	 */
	private long calculateCallbackSize(long size) {
		// The thresholds are strict: a file of exactly 1 MB (1,048,576 bytes) still gets the 1 KB
		// step, and a file of exactly 10 MB gets the 10 KB step.
		if (size > SIZE_M_TEN) {
			return SIZE_K_HUNDRED;
		} else if (size > SIZE_M_ONE) {
			return SIZE_K_TEN;
		} else {
			return SIZE_K_ONE;
		}
	}

	/**
	 * 回调上层页面
	 */
	private void callbackPage(int what, Object obj) {
		Message appDownMsg = Message.obtain();
		appDownMsg.what = what;
		appDownMsg.obj = obj;
		HWSupportMobileWebContainer.getMainHandle().sendMessage(appDownMsg);
	}

	/**
	 * 下载下一个任务
	 */
	private void downNextTask() {
		// Does nothing when the queue is empty or the head already has status 1, so a call made
		// while a download is running does not start a second one.
		if (downQueue.size() > 0
				&& downQueue.get(0).getStatus() != 1) {
			Log.v(TAG, "downNextTask -----------");
			preDownSize = 0;

			appVo = downQueue.get(0);
			String url = appVo.getUrl();
			String appId = appVo.getAppId();
			String downloadPath = getDownloadPath(appId);
			Long totalSize = appVo.getTotalSize();
			long downId = fdm.add(url, appId, downloadPath, listener,
					totalSize);
			appVo.setDownId(downId);
			appVo.setStatus(1);
		}
	}

	/**
	 * 获取下载的文件路径
	 */
	private String getDownloadPath(String appId) {
		// If a plain file sits at the download directory's path it is deleted, and the directory
		// is not created in that branch; otherwise the directory is created when missing. The
		// directory plus appId is returned whether or not either step succeeded.
		File f = new File(AppConstants.APPDOWNPATH);
		if (f.isFile()) {
			if (!f.delete()) {
				Log.e(TAG, "删除文件失败");
			}
		} else {
			if (!f.exists()) {
				if (!f.mkdirs()) {
					Log.e(TAG, "创建下载文件夹失败");
				}
			}
		}
		return AppConstants.APPDOWNPATH + "/" + appId;
	}

	/**
	 * 判断应用ID对应的下载路径是否位于下载目录内
	 */
	private boolean isInDownloadDir(String appId) {
		try {
			// Canonical paths resolve ".." and links, so an appId that climbs out of the base is
			// rejected; the separator suffix also rejects an appId that resolves to the directory
			// itself.
			String basePath = new File(AppConstants.APPDOWNPATH).getCanonicalPath();
			String targetPath = new File(AppConstants.APPDOWNPATH + "/" + appId).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			return false;
		}
	}

	/**
	 * 判断当前列表中是否有此任务
	 * 
	 * @param appId
	 *            应用ID
	 */
	private boolean hasTask(String appId) {
		boolean result = false;
		for (int i = 0; i < downQueue.size(); i++) {
			if (downQueue.get(i).getAppId().equals(appId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 应用开始下载
	 */
	public boolean appDownStart(String json) {
		Log.v(TAG, "appDownStart json=" + json);
		AppDownEntity vo = JsonParser.json2Object(json,
				new TypeToken<AppDownEntity>() {
				}.getType());
		if (null != vo) {
			// Checked before the lock is taken, so an appId that escapes the download directory
			// never enters the queue.
			if (!isInDownloadDir(vo.getAppId())) {
				Log.w(TAG, "invalid appId for download path. return.");
				return false;
			}
			synchronized (downQueue) {
				if (!hasTask(vo.getAppId())) {
					vo.setStatus(0);
					downQueue.add(vo);
					// The reply carries only appId and a status: 1 if this request started
					// downloading at once, 0 if it waits behind other tasks.
					AppDownEntity newAppDown = new AppDownEntity();
					newAppDown.setAppId(vo.getAppId());
					newAppDown.setStatus(0);
					if (downQueue.size() == 1) {
						downNextTask();
						newAppDown.setStatus(1);
					}
					callbackPage(WHAT_APP_ADDDOWN_RESP, newAppDown);
					return true;
				} else {
					Log.w(TAG, "has a task in the download queue. return.");
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 删除下载文件
	 */
	public boolean deleteDownLoad(String json) {
		Log.v(TAG, "is in deleteDownLoad。json=" + json);
		try {
			AppDownEntity vo = JsonParser.json2Object(json,
					new TypeToken<AppDownEntity>() {
					}.getType());
			if (null != vo) {
				synchronized (downQueue) {
					int size = downQueue.size();
					for (int i = 0; i < size; i++) {
						String kName = downQueue.get(i).getAppId();
						String dName = vo.getAppId();
						AppDownEntity appVo = downQueue.get(i);
						Log.v(TAG, "kName=" + kName + ",dName=" + dName);
						if (kName.equals(dName)) {
							// A non-null download id means the task was already handed to the
							// manager; here only its removal from the manager is requested, and
							// the queue entry is left in place.
							if (downQueue.get(i).getDownId() != null) {// 正在下载的应用
								fdm.remove(appVo.getDownId());
							} else {// 未下载的应用
								callbackPage(WHAT_APP_CANCEL, downQueue
										.get(i).getAppId());
								downNextTask();
								downQueue.remove(i);
							}
							// Stopping at the first match keeps the loop, which is bounded by the
							// size read at the start, from indexing past the shortened list.
							break;
						}
					}

				}
			}
		} catch (IndexOutOfBoundsException ie) {
			Log.e(TAG, "IndexOutOfBoundsException");
		}
		return true;
	}

	/**
	 * Destroys
	 */
	public void destroy() {
		if (fdm != null) {
			fdm.destory();
		}
	}

	/**
	 * 统计下载列表应用
	 */
	public void getCurrDownList() {
		// The list holds queued entries first, in queue order, followed by completed entries whose
		// files still exist.
		synchronized (downQueue) {
			ArrayList<Parcelable> downInfo = new ArrayList<Parcelable>();
			int size = downQueue.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					downInfo.add(downQueue.get(i));
				}
			}

			// 存储每次通过HashMap 循环下载目录下的文件是否存在，然后决定删除HashMap中的项目
			// 不可以在对HashMap遍历的时候删除Map 中的item
			if (!downloadCompleteApps.isEmpty()) {
				ArrayList<String> deleteKeyTmp = new ArrayList<String>();

				Collection<AppDownEntity> values = downloadCompleteApps
						.values();
				for (AppDownEntity va : values) {
					// getDownloadPath also recreates the download directory if it is missing.
					File i = new File(getDownloadPath(va.getAppId()));
					if (i.isFile()) {
						downInfo.add(va);
					} else {
						deleteKeyTmp.add(va.getAppId());
					}
				}

				int childSize = deleteKeyTmp.size();
				if (childSize > 0) {
					for (int i = 0; i < childSize; i++) {
						downloadCompleteApps.remove(deleteKeyTmp.get(i));
					}
				}
			}
			// 将结果回调给网页
			Message downListMsg = Message.obtain();
			downListMsg.what = WHAT_APP_DOWNLIST;
			Bundle b = new Bundle();
			// The list is sent as parcelables under the key "data" in the message bundle, not in
			// obj.
			b.putParcelableArrayList("data", downInfo);
			downListMsg.setData(b);
			HWSupportMobileWebContainer.getMainHandle().sendMessage(
					downListMsg);
		}
	}

	/**
	 * 获取当前应用下载的状态
	 */
	public void getSingleStatus(String json) {
		Log.v(TAG, "getSingleStatus json=" + json);
		AppDownEntity _json = JsonParser.json2Object(json,
				new TypeToken<AppDownEntity>() {
				}.getType());
		AppDownEntity result = null;
		synchronized (downQueue) {
			int size = downQueue.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (downQueue.get(i).getAppId().equals(_json.getAppId())) {
						result = downQueue.get(i);
						Log.v(TAG, "getSingleStatus get one data.");
						break;
					}
				}
			}
			// Falls back to the completed map and then to an empty entity, so the page always
			// receives a JSON object.
			if (null == result) {
				if (downloadCompleteApps.get(_json.getAppId()) != null) {
					result = downloadCompleteApps.get(_json.getAppId());
				} else {
					result = new AppDownEntity();
				}
			}
		}
		// Posted outside the lock as a JSON string, whereas the other callbacks pass entities or
		// plain strings.
		callbackPage(WHAT_APP_SINGLE_STATUS,
				JsonParser.object2Json(result));
	}
}

package com.huawei.support.mobile.module.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.ResponseEntity;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.appstore.jsintf.AppDownJsIntf;
import com.huawei.support.mobile.module.download.dao.DownloadDao2;
import com.huawei.support.mobile.module.download.jsintf.DownloadIntf;
import com.huawei.support.mobile.module.download.jsintf.DownloadIntfUtil;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 主界面：加载本地H5页面，分发页面调用(command:payload)，处理各模块发来的消息
 */
public class HWSupportMobileWebContainer extends Activity {

	private static final String TAG = HWSupportMobileWebContainer.class.getSimpleName();

	/** 登录请求同步标志："1"时丢弃新的登录请求 */
	public static String postRespFlag = "0";
	public static String postresp3Flag = "0";
	/** 第二个zip包下载标志 */
	public static String secUpZip = "0";
	public static String picFlag2 = "0";
	/** 版本检查对话框是否显示 */
	public static int isHasDialogCheckVersion = 0;
	public static int upIndex = 0;

	private static MainHandler mainHandler;
	/** Facebook分享结果回调，由内置浏览器转交onActivityResult */
	private static CallbackManager callbackManager;
	private static boolean globalIsAllow = false;
	private static boolean isIknowLogin = false;
	private static boolean isBoardSearchOpenScan = false;
	private static boolean destroy = false;
	private static boolean downManagerPage = false;

	/** 退出确认后置为true（DialogUtil） */
	public boolean showUpdateFlag = false;

	private WebView webView;

	/**
	 * 主界面消息处理，界面销毁后不再处理
	 */
	public static class MainHandler extends Handler {
		private final WeakReference<HWSupportMobileWebContainer> container;

		MainHandler(HWSupportMobileWebContainer activity) {
			super(Looper.getMainLooper());
			container = new WeakReference<HWSupportMobileWebContainer>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HWSupportMobileWebContainer activity = container.get();
			if (activity != null && !activity.isFinishing()) {
				activity.handleMainMessage(msg);
			}
		}
	}

	public static MainHandler getMainHandle() {
		return mainHandler;
	}

	public static CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public static boolean GetGlobalIsAllow() {
		return globalIsAllow;
	}

	public static void setGlobalIsAllow(boolean isAllow) {
		globalIsAllow = isAllow;
	}

	public static void setIsIknowLogin(boolean iknowLogin) {
		isIknowLogin = iknowLogin;
	}

	public static void setIsBoardSearchOpenScan(boolean openScan) {
		isBoardSearchOpenScan = openScan;
	}

	public static boolean isDestroy() {
		return destroy;
	}

	public static void setDestroy(boolean isDestroy) {
		destroy = isDestroy;
	}

	public static boolean isDownManagerPage() {
		return downManagerPage;
	}

	/**
	 * 在主界面WebView中执行JS
	 */
	public void LoadUrl(String js) {
		webView.loadUrl("javascript:" + js);
	}

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 与LoginActivity相同：保留'+'后解码，首个冒号前为命令，其后为参数
			String url1 = url.replaceAll("\\+", "%2B");
			try {
				url1 = URLDecoder.decode(url1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.v(TAG, "exception");
			} catch (IllegalArgumentException ex) {
				Log.e(TAG, "转码不成功，字符串包含特殊字符。");
			}
			String str = url1.substring(url1.indexOf(":", 0) + 1);
			String hrefStr = url1.substring(0, url1.indexOf(":", 0) + 1).trim();
			return dispatch(view, hrefStr, str);
		}
	};

	/**
	 * 页面调用分发：命令为WebIntf的方法名（及LoginActivity所用的postReq等），
	 * 其他桥接对象的方法为"类名.方法名"，如"FavoriteIntf.getFavoriteList:"。
	 * 返回false时WebView正常加载该URL
	 */
	boolean dispatch(WebView view, String hrefStr, String str) {
		switch (hrefStr) {
			// 账号、设置（WebIntf）

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新
			case "DownloadIntf.addDownFile:":
			case "DownloadIntf.deleteDownLoad:":
			case "DownloadIntfUtil.addDownload:":
			case "DownloadIntfUtil.getDownloadListResp:":
			case "DownloadIntfUtil.changeDownloadStatusResp:":
			case "DownloadIntfUtil.cancleDownLoad:":
			case "DownloadIntfUtil.deleteDownLoadAll:":
			case "AppDownJsIntf.appDownStart:":
			case "AppDownJsIntf.deleteDownLoad:":
			case "AppDownJsIntf.getCurrDownList:":
			case "AppDownJsIntf.getSingleStatus:":
			case "UpdateIntf.checkUpdate:":
			case "UpdateIntf.checkOffLineUpdate:":
			case "openFile:":
				downloadCall(view, hrefStr, str);
				return true;

			// 消息

			// 扫码

			default:
				return false;
		}
	}

	/**
	 * 各模块通过getMainHandle()发来的消息
	 */
	void handleMainMessage(Message msg) {
		Log.i(TAG, "[handleMainMessage] what=" + msg.what);
		switch (msg.what) {
			case 0:
				// 以Bundle中"type"区分的消息
				handleTypeMessage(msg.getData());
				break;
			// 账号、设置

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新
			case AppConstants.SUCCESS:
			case AppConstants.ERROR:
			case AppConstants.INSTALLAPK:
			case 234:
			case AppDownJsIntf.WHAT_APP_DOWN:
			case AppDownJsIntf.WHAT_APP_CANCEL:
			case AppDownJsIntf.WHAT_APP_DOWNLIST:
			case AppDownJsIntf.WHAT_APP_SINGLE_STATUS:
			case AppDownJsIntf.WHAT_APP_ADDDOWN_RESP:
			case 110011:
			case 576:
				handleDownloadMessage(msg);
				break;

			// 消息

			// 扫码

			default:
				break;
		}
	}

	/**
	 * what为0、以Bundle中"type"区分的消息（网络状态、下载进度、锁定提示等）
	 */
	void handleTypeMessage(Bundle data) {
		switch (data.getInt("type")) {
			// 网络

			// 账号、设置

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新（类型1也是NetworkChageBC发来的网络状态）
			case AppConstants.HANDLNET:
			case AppConstants.HANDDOWNPROGRESS:
			case 3:
			case AppConstants.SDSTATE:
			case AppConstants.HANDLECHANGESTATE:
			case AppConstants.SENDDOCID:
				handleDownloadTypeMessage(data);
				break;

			// 消息

			// 扫码

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[onCreate]");
		if (getIntent().getBooleanExtra("isExitApp", false)) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hwmobile_support_web_container);
		mainHandler = new MainHandler(this);
		callbackManager = CallbackManager.Factory.create();
		destroy = false;
		SharedPreferences sp = getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
		globalIsAllow = "true".equals(sp.getString("isAllow", ""));

		webView = (WebView) findViewById(R.id.webview_container);
		// 页面与接口请求使用同一UserAgent：WebView默认UA加客户端信息
		ConfigManager.setUserAgent(WebSettings.getDefaultUserAgent(this) + ConfigManager.getNativeUserAgent(this));
		new WebViewConfigurator(webView, this);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebViewConfigurator().createChromeClient());
		CookieManager.getInstance().setAcceptCookie(true);
		webView.loadUrl(WebPaths.getInstance().getIndexPath());
		// 启动时各模块的工作
		// 账号、设置

		// 浏览、收藏、缓存、在线工具

		// 下载、应用商店、更新
		downManagerPage = false;
		DialogUtil.checkDownloadingStart(this);

		// 消息

		// 扫码

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			// 账号、设置

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新

			// 消息

			// 扫码

			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// DialogUtil确认退出后带isExitApp重新启动本界面
		if (intent.getBooleanExtra("isExitApp", false)) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			DialogUtil.checkDownloadingEnd(this);
		}
	}

	@Override
	protected void onDestroy() {
		destroy = true;
		mainHandler = null;
		super.onDestroy();
	}

	// 下载、应用商店、更新

	/** 应用商店下载，首次调用时创建 */
	private AppDownJsIntf appDownJsIntf;

	private AppDownJsIntf appDown() {
		if (appDownJsIntf == null) {
			appDownJsIntf = new AppDownJsIntf(getApplication());
		}
		return appDownJsIntf;
	}

	/**
	 * 下载、离线阅读、应用商店、升级的页面调用；参数为桥接方法所需的json
	 */
	private void downloadCall(WebView view, String hrefStr, String str) {
		RequesDownList req = downloadRequest(str);
		switch (hrefStr) {
			case "DownloadIntf.addDownFile:":
				new DownloadIntf(this).addDownFile(downloadList(str), 0, view);
				break;
			case "DownloadIntf.deleteDownLoad:":
				answerPage("HW.Nativ.DownloadManager.deleteDownLoadResp", new DownloadIntf(this).deleteDownLoad(str));
				break;
			case "DownloadIntfUtil.addDownload:":
				new DownloadIntfUtil(this).addDownload(str, this, view);
				break;
			case "DownloadIntfUtil.getDownloadListResp:":
				// 下载管理页面打开时取列表，此后向其发送下载进度
				downManagerPage = true;
				answerPage("HW.Nativ.DownloadManager.getDownloadListResp", new DownloadIntfUtil(this).getDownloadListResp(
						req.getType(), req.getKeywords() == null ? "" : req.getKeywords(), req.getTypeid(), req.getStatus(), view));
				break;
			case "DownloadIntfUtil.changeDownloadStatusResp:":
				answerPage("HW.Nativ.DownloadManager.changeDownloadStatusResp",
						String.valueOf(new DownloadIntfUtil(this).changeDownloadStatusResp(req.getId(), req.getStatus())));
				break;
			case "DownloadIntfUtil.cancleDownLoad:":
				new DownloadIntfUtil(this).cancleDownLoad(req.getId());
				break;
			case "DownloadIntfUtil.deleteDownLoadAll:":
				// 删除该类型（1已完成、2未完成）的全部下载，delFile为0时同时删除文件
				new DownloadIntfUtil(this).deleteDownLoadAll(DownloadDao2.getInstance().queryByType(this, req.getType()), req,
						new ArrayList<RequesDownList>());
				break;
			case "AppDownJsIntf.appDownStart:":
				appDown().appDownStart(str);
				break;
			case "AppDownJsIntf.deleteDownLoad:":
				appDown().deleteDownLoad(str);
				break;
			case "AppDownJsIntf.getCurrDownList:":
				appDown().getCurrDownList();
				break;
			case "AppDownJsIntf.getSingleStatus:":
				appDown().getSingleStatus(str);
				break;
			case "UpdateIntf.checkUpdate:":
				// 结果经mainHandler回到本界面（SUCCESS/ERROR）
				new UpdateIntf().checkUpdate(ConfigManager.getCheckUpdateUrl(), this, mainHandler, str);
				break;
			case "UpdateIntf.checkOffLineUpdate:":
				new UpdateIntf().checkOffLineUpdate(str, this, view);
				break;
			case "openFile:":
				new WebIntf(this).openFile(str);
				break;
			default:
				break;
		}
	}

	private static RequesDownList downloadRequest(String json) {
		RequesDownList req = JsonParser.json2Object(json, new TypeToken<RequesDownList>() {
		}.getType());
		return req == null ? new RequesDownList() : req;
	}

	private static ResponseEntity<RequesDownList> downloadList(String json) {
		return JsonParser.json2Object(json, new TypeToken<ResponseEntity<RequesDownList>>() {
		}.getType());
	}

	/** 以"javascript:fn('data')"回复页面 */
	private void answerPage(String function, String data) {
		webView.loadUrl("javascript:" + function + "('" + data + "')");
	}

	private void toast(int zh, int en) {
		Toast.makeText(this, "zh".equals(LocaleUtils.getLocaleString(this)) ? zh : en, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 下载、应用商店、升级模块发来的消息
	 */
	private void handleDownloadMessage(Message msg) {
		switch (msg.what) {
			case AppConstants.SUCCESS:
				showUpdate(msg.getData().getString("content"));
				break;
			case AppConstants.ERROR:
				Toast.makeText(this, R.string.check_update_error, Toast.LENGTH_SHORT).show();
				break;
			case AppConstants.INSTALLAPK:
				// 系统DownloadManager下载完成（UpdateIntf.downApk的保存位置）
				File apk = new File(getExternalFilesDir(null), "HWSupportMobile.apk");
				if (apk.isFile()) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				break;
			case 234:
				// 视频下载完成
				LoadUrl("HW.VideoDownload.videoDownload('1');");
				break;
			case AppDownJsIntf.WHAT_APP_DOWN:
				answerPage("HW.Nativ.AppStore.appDownProgress", JsonParser.object2Json(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_CANCEL:
				answerPage("HW.Nativ.AppStore.deleteDownLoadResp", String.valueOf(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_DOWNLIST:
				answerPage("HW.Nativ.AppStore.getCurrDownListResp",
						JsonParser.object2Json(msg.getData().getParcelableArrayList("data")));
				break;
			case AppDownJsIntf.WHAT_APP_SINGLE_STATUS:
				answerPage("HW.Nativ.AppStore.getSingleStatusResp", String.valueOf(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_ADDDOWN_RESP:
				answerPage("HW.Nativ.AppStore.appDownStartResp", JsonParser.object2Json(msg.obj));
				break;
			case 110011:
				// 离线阅读资源有更新
				answerPage("HW.Nativ.DownloadManager.checkOffLineUpdateResp", "3");
				break;
			case 576:
				answerPage("HW.Nativ.DownloadManager.checkOffLineUpdateResp", "4");
				break;
			default:
				break;
		}
	}

	/**
	 * 检查升级的回复：有新版本时显示升级对话框
	 */
	private void showUpdate(String content) {
		JSONObject answer = JsonParser.jsonObjectFormat(content);
		JSONObject head = answer == null ? null : answer.optJSONObject("head");
		JSONObject body = answer == null ? null : answer.optJSONObject("body");
		if (head == null || body == null || !"0".equals(head.optString("errorcode"))) {
			Toast.makeText(this, R.string.check_update_error, Toast.LENGTH_SHORT).show();
		} else if (!body.optBoolean("ishasnewversion") || TextUtils.isEmpty(body.optString("url"))) {
			Toast.makeText(this, R.string.have_no_update, Toast.LENGTH_SHORT).show();
		} else if (isHasDialogCheckVersion == 0) {
			isHasDialogCheckVersion = 1;
			DialogUtil.showUpdate(this, body.optString("url"),
					getString(R.string.have_update, body.optString("version") + "\n" + body.optString("desc")));
		}
	}

	/**
	 * 以type区分的下载消息；type 1也是NetworkChageBC发来的网络类型（status为1时无网络）
	 */
	private void handleDownloadTypeMessage(Bundle data) {
		switch (data.getInt("type")) {
			case AppConstants.HANDLNET:
				// 无网络时添加下载、下载超时或网络断开
				if (data.getInt("status") == NetAndLangUtil.NETWORK_TYPE_NONE) {
					toast(R.string.mes_net, R.string.mes_net_en);
				}
				break;
			case AppConstants.HANDDOWNPROGRESS:
				int down = data.getInt("down");
				int total = data.getInt("total");
				answerPage("HW.Nativ.DownloadManager.sendDownloadProgressInfo", new DownloadIntfUtil(this).sendDownloadProgressInfo(
						down, total, data.getInt("id"), data.getInt("status"), total > 0 ? (int) (down * 100L / total) : 0));
				break;
			case 3:
				// 页面、内置浏览器、RTC添加的下载
				new DownloadIntf(this).addDownFile(downloadList(data.getString("download")), data.getInt("downloadtype"), webView);
				break;
			case AppConstants.SDSTATE:
				// 0：空间不足，1：无SD卡
				if (data.getInt("status") == 0) {
					toast(R.string.sd_size_check, R.string.sd_size_check_en);
				} else {
					toast(R.string.sd_not_exit, R.string.sd_not_exit_en);
				}
				break;
			case AppConstants.HANDLECHANGESTATE:
				JsonObject idStatus = new JsonObject();
				idStatus.addProperty("id", data.getInt("id"));
				idStatus.addProperty("status", data.getInt("status"));
				answerPage("HW.Nativ.DownloadManager.sendIdStatus", idStatus.toString());
				break;
			case AppConstants.SENDDOCID:
				// zip解压入离线阅读后
				answerPage("HW.DocContent.endDownResp", data.getString("status"));
				break;
			default:
				break;
		}
	}
}

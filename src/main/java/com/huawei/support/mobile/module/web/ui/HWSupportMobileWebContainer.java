/*
 * Main screen that hosts a WebView showing the local index page. Every URL the page tries to load
 * is split into "command:" and payload and dispatched to a bridge object or a local handler. The
 * page is answered by loading javascript: URLs into the same view. Other modules post to the
 * static MainHandler, which forwards to handleMainMessage only while this activity exists and is
 * not finishing. Messages with what 0 are split again by the Bundle's "type". Scan screens are all
 * opened for result with request code 11 and chained through the result codes they return. Static
 * flags such as postRespFlag, globalIsAllow and downManagerPage are shared with other classes.
 */
package com.huawei.support.mobile.module.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.CallbackManager;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.utility.ActivityUtil;
import com.huawei.hedex.mobile.hedexcommon.util.IntentController;
import com.huawei.hedex.mobile.module.mediaplayer.ui.video.MediaPlayerActivity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.entity.DelectImage;
import com.huawei.support.mobile.common.entity.FontSizeEntity;
import com.huawei.support.mobile.common.entity.NightModeEntity;
import com.huawei.support.mobile.common.entity.OnlineToolEntity;
import com.huawei.support.mobile.common.entity.ShowImagesEntity;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.db.DBUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.barscanner.EnterActivity;
import com.huawei.support.mobile.module.barscanner.HistoryActivity;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.ScanActivity;
import com.huawei.support.mobile.module.dataStatistics.PrivacyDialog;
import com.huawei.support.mobile.module.dataStatistics.ThirdPartyDialog;
import com.huawei.support.mobile.module.cache.jsintf.CacheManagerJsIntf;
import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDatabaseHelper;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.errorlog.biz.SendErrorLog;
import com.huawei.support.mobile.module.favorite.jsintf.FavoriteIntf;
import com.huawei.support.mobile.module.onlinetools.OnlineToolManager;
import com.huawei.support.mobile.module.onlinetools.OnlineToolsManageActivity;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageDataShow;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageHttpRequest;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageSettings;
import com.huawei.support.mobile.module.share.tools.ChoseShareTypeDialog;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.webloading.WebViewController;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.support.mobile.common.entity.RequesDownList;
import com.huawei.support.mobile.common.entity.ResponseEntity;
import com.huawei.support.mobile.module.appstore.jsintf.AppDownJsIntf;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.download.jsintf.DownloadIntf;
import com.huawei.support.mobile.module.download.jsintf.DownloadIntfUtil;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import java.io.File;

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

	/**
	 * Static so other classes reach it through getMainHandle. It is set in onCreate and cleared in
	 * onDestroy, so callers can receive null.
	 */
	private static MainHandler mainHandler;
	/** Facebook分享结果回调，由内置浏览器转交onActivityResult */
	private static CallbackManager callbackManager;
	/**
	 * Loaded in onCreate from the dataStatistics preferences. Page statistics commands are dropped
	 * while it is false.
	 */
	private static boolean globalIsAllow = false;
	/**
	 * Passed along with each queued login request to webIntf.postResp. It is only changed from
	 * outside, through setIsIknowLogin.
	 */
	private static boolean isIknowLogin = false;
	private static boolean isBoardSearchOpenScan = false;
	/**
	 * True from onDestroy until the next onCreate. Other classes read it through isDestroy.
	 */
	private static boolean destroy = false;
	/**
	 * True while the download manager page is open. It is set when that page asks for the download
	 * list, and cleared when the page is left and on every onCreate.
	 */
	private static boolean downManagerPage = false;

	/** 退出确认后置为true（DialogUtil） */
	public boolean showUpdateFlag = false;

	/**
	 * Assigned in onCreate. LoadUrl and every message handler assume it is already set.
	 */
	private WebView webView;

	/**
	 * 主界面消息处理，界面销毁后不再处理
	 */
	public static class MainHandler extends Handler {
		/**
		 * Weak, so a message still queued on the main looper does not keep a destroyed activity in
		 * memory.
		 */
		private final WeakReference<HWSupportMobileWebContainer> container;

		MainHandler(HWSupportMobileWebContainer activity) {
			// Bound to the main looper, so messages posted from any thread are handled on the UI
			// thread, where the WebView may be touched.
			super(Looper.getMainLooper());
			container = new WeakReference<HWSupportMobileWebContainer>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HWSupportMobileWebContainer activity = container.get();
			// Messages that arrive after the activity is gone or finishing are dropped without any
			// effect.
			if (activity != null && !activity.isFinishing()) {
				activity.handleMainMessage(msg);
			}
		}
	}

	/**
	 * Returns null before the first onCreate and after onDestroy, so callers must check before
	 * posting.
	 */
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
		// The script is run exactly as given. Callers that embed data must escape it themselves;
		// answerPage does this for single-argument replies.
		webView.loadUrl("javascript:" + js);
	}

	WebViewClient webViewClient = new WebViewClient() {

		// Rewrites '+' as %2B before decoding so it survives as a literal plus instead of turning
		// into a space. If the text has a malformed escape, the exception is logged and url1 keeps
		// the undecoded text.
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
		// Case labels include the trailing colon to match hrefStr, so a page command must be
		// spelled exactly, including letter case.
		switch (hrefStr) {
			// 账号、设置（WebIntf）
			case AppConstants.INTF_LOGREQUES:
				// 与LoginActivity相同：上一次登录请求返回前丢弃新的请求
				if ("0".equals(postRespFlag) && mainHandler != null) {
					// The flag is raised before queuing. Nothing in this class sets it back to
					// "0"; while it stays "1", further login commands return true without being
					// queued. When mainHandler is null the request is dropped and the flag is left
					// unchanged.
					postRespFlag = "1";
					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = ConstantForApp.OLDWEBVIEWGETPOSTREQ;
					mainHandler.sendMessage(msg);
				}
				return true;
			case AppConstants.INTF_LOGOUT:
				webIntf.postLogoutResp(view, str);
				return true;
			case AppConstants.AUTOLOGIN:
				webIntf.login(view);
				return true;
			case AppConstants.SAVEUSERANDPSD:
				webIntf.saveUserAndPsd(view);
				return true;
			case AppConstants.INTF_SAVEINFO:
				webIntf.saveUserInfo(str);
				return true;
			case AppConstants.INTF_GETUSERINFO:
				webIntf.getUserInfoResp(view);
				return true;
			case AppConstants.INTF_CLEANUSER:
				webIntf.clearUserInfo();
				return true;
			case AppConstants.INTF_CLEARPW:
				webIntf.clearPInfo();
				return true;
			case "showRegisterPage:":
				webIntf.goToRejist(str);
				return true;
			case AppConstants.HTTPSPOST:
				webIntf.postHttpsAccuntUpdate(view, str);
				return true;
			case AppConstants.INTF_SENDEMAIL:
				webIntf.sendEmail(str, view);
				return true;
			case "sendTaken:":
				webIntf.sendTaken();
				return true;
			case AppConstants.QUERY_PRODUCT_IS_ADDED:
				webIntf.isInMyProduct(this, str);
				return true;
			case AppConstants.ADD_TO_MY_PRODUCT:
				webIntf.addMyProduct(this, str);
				return true;
			case AppConstants.INTF_GETSETTING:
				webIntf.getSettingsResp(view);
				return true;
			case AppConstants.INTF_SETLANG:
				webIntf.setLanguage(str);
				return true;
			case AppConstants.INTF_SETOPTION:
				webIntf.setOption(str);
				return true;
			case "setNativeInfo:":
				webIntf.setNativeInfo(view);
				return true;
			case AppConstants.CHECKSD:
				webIntf.checkSDCardIsAvailable(view);
				return true;
			case AppConstants.INTF_PAGESHOW:
				webIntf.showPage(view, str);
				return true;
			case ConstantForApp.CHANGEALLOWSTATUS:
				webIntf.setFieldsFordataStatic(str);
				return true;
			case "sendDataToServer:":
				webIntf.sendDataToServer();
				return true;
			case ConstantForApp.DATASTATISTICS:
			case ConstantForApp.PVDATASTATISTICS:
				// 参数{"name","value","page"}；与其他调用方相同，仅在用户同意统计后上报
				if (globalIsAllow) {
					// Both commands share one helper that tells them apart by hrefStr.
					startDataStatic(hrefStr, str);
				}
				return true;
			case AppConstants.SETFONTSIZE:
			case AppConstants.SETNIGHTMODE:
				// 页面的字号、夜间模式存入textDetail，设备信息(setNativeInfo)从那里读出交给页面
				saveTextDetail(hrefStr, str);
				return true;
			case AppConstants.RECOADDFAVTIME_TONATIVE:
				// 页面已推荐收藏产品：记下时间，七天内用户信息的isRecoAddFav为"0"（TimeUtil.getRecommendCollectTime）
				SharedPreUtil.getInstance().addOrModifyLong("local_shared_file", "recoAddFavTime", System.currentTimeMillis());
				return true;

			// 浏览、收藏、缓存、在线工具
			case AppConstants.INTF_ADDFAVORITE:
				// The favorite bridge is created on first use and kept for the life of this
				// activity.
				favoriteIntf().addFavoritePage(str);
				return true;
			case AppConstants.INTF_DELFAVORITE:
				favoriteIntf().delFavoriteDataResp(view, str);
				return true;
			case AppConstants.INTF_FAVORITE:
				favoriteIntf().getFavoriteList(view, str);
				return true;
			case AppConstants.SETDATACACHE:
				// Each cache command is mapped to a CacheManagerJsIntf method name. The same name
				// also builds the page callback, method + "Resp".
				callCacheManager(view, "setDataCache", str);
				return true;
			case AppConstants.GETDATACACHE:
				callCacheManager(view, "getDataCache", str);
				return true;
			case AppConstants.DELDATACACHEBYKEYS:
				callCacheManager(view, "delDataCache", str);
				return true;
			case "CacheManagerJsIntf.clearCache:":
				callCacheManager(view, "clearCache", str);
				return true;
			case AppConstants.GETCACHENUM:
				callCacheManager(view, "getTotalCacheSize", str);
				return true;
			case AppConstants.ADDIMAGEDATACACHE:
				callCacheManager(view, "setImageCache", str);
				return true;
			case AppConstants.GETIMAGEDATACACHE:
				callCacheManager(view, "getImageCachePath", str);
				return true;
			case AppConstants.INTF_OPENIMG:
				webIntf.openImage(view, str);
				return true;
			case AppConstants.INTF_CONTINUITYOPENIMG:
				webIntf.continuityOpenImage(view, str, true);
				return true;
			case AppConstants.SHOWORIGINPICS:
				// 预览网页选中的本地图片，可逐张删除（删除结果经消息107返回页面）
				ShowImagesEntity images = (ShowImagesEntity) JsonParser.json2Object(str, ShowImagesEntity.class);
				// A payload that does not parse, or that has no pathList, opens nothing and still
				// returns true.
				if (images != null && images.pathList != null) {
					startActivity(new Intent(this, ShowImageActivity.class).putExtra("showImages", images));
				}
				return true;
			case AppConstants.SHOWDATEDIALOG:
				DialogUtil.showDatePicker(this, str, view);
				return true;
			case ConstantForApp.OPENHTTPLINK:
				// A missing url key or an unparsable payload gives null here, which is passed on
				// as the searchUrl extra.
				openBrowser(jsonString(str, "url"), null, null);
				return true;
			case ConstantForApp.OPENNEWWEBVIEW:
				startActivity(new Intent(this, ExternalLinkWebViewActivity.class)
						.putExtra("exterUrl", jsonString(str, "url")).putExtra("exterTitle", jsonString(str, "title")));
				return true;
			case ConstantForApp.SHAREAPPDOWNLOADLINK:
				new ChoseShareTypeDialog(1, jsonString(str, "content"), view, jsonString(str, "url"), jsonString(str, "title"),
						this, callbackManager).showShareCallback(view);
				return true;
			case ConstantForApp.OPENMYCIRCLE:
				openCommunity(ConfigManager.getMyCycleUrl());
				return true;
			case ConstantForApp.OPENMYFRIENDS:
				openCommunity(ConfigManager.getMyFriendUrl());
				return true;
			case ConstantForApp.OPENMYINV:
				openCommunity(ConfigManager.getMyInvUrl());
				return true;
			case ConstantForApp.OPENATTENTIONINV:
				openCommunity(ConfigManager.getMyFavInvUrl());
				return true;
			case AppConstants.BACK_FROM_SETTING_PAGE:
				// 从下载/设置页返回内置浏览器原来的页面
				if (browserReturn != null) {
					startActivity(new Intent(this, SearchActivity1.class).putExtras(browserReturn));
					// browserReturn is used only once: it is cleared after reopening the browser,
					// so a second back command does nothing.
					browserReturn = null;
				}
				return true;
			case AppConstants.INTF_ONLINETOOLMANAGER:
				onlineToolManager(str);
				return true;
			case AppConstants.ONLINETOOLS_ADD:
				OnlineToolManager.insertTool(this, OnlineToolEntity.parseFromJson(str));
				// After inserting the new tool, the whole current-language list is resent with
				// action 0.
				sendOnlineTools(0);
				return true;
			case AppConstants.ONLINETOOLS_OPEN:
				openOnlineTool(OnlineToolEntity.parseFromJson(str));
				return true;
			case ConstantForApp.OPENFAVPAGE:
				// 收藏的页面（url、name）在内置浏览器中打开，searchType为本命令（SearchActivity1.goBackInPage据此让页面关闭浏览器）
				openBrowser(jsonString(str, "url"), jsonString(str, "name"), ConstantForApp.OPENFAVPAGE);
				return true;
			case AppConstants.INTF_TEL:
				// 页面中的电话链接：号码填入拨号界面
				ActivityUtil.launchCall(this, str);
				return true;
			case AppConstants.BACKINDEXPAGE:
				webView.loadUrl(WebPaths.getInstance().getIndexPath());
				return true;
			case AppConstants.VIDEO:
				playVideo(str);
				return true;

			// 下载、应用商店、更新
			case AppConstants.INTF_DOWNDELETE:
			case AppConstants.INTF_ADDDOWNLOAD:
			case AppConstants.INTF_GETDOWNLOADLIST:
			case AppConstants.INTF_DOWNSTATUECHANGE:
			case "DownloadIntfUtil.cancleDownLoad:":
			case AppConstants.INTF_DELALL:
			case AppConstants.APPDOWNLOAD:
			case AppConstants.DELAPPDOWN:
			case AppConstants.GET_CURR_DOWNLIST:
			case AppConstants.GET_SINGLE_STATUS:
			case AppConstants.INTF_UPDATE:
			case ConstantForApp.UPDATEAPPFORNEWMESSAGE:
			case AppConstants.INTF_OPENFILE:
				// All download, app store and update commands go to one helper that switches on
				// the same hrefStr.
				downloadCall(view, hrefStr, str);
				return true;
			case AppConstants.BACK_FROM_DOWNLOAD_PAGE:
				// 离开下载管理页：不再向其发送下载进度（DownloadThreadUtils.sendProgress）；从内置浏览器来的回到原来的页面
				downManagerPage = false;
				// Re-dispatched as the settings-page back command, so a saved browser page is
				// reopened the same way from either page.
				return dispatch(view, AppConstants.BACK_FROM_SETTING_PAGE, str);

			// 消息
			case ConstantForApp.MSGGETMESSAGETYPE:
				// 我的消息：从服务器拉取（clickfrom=myMessage）后把各类消息和未读红点交给页面
				getAllPushMessages(true);
				return true;
			case AppConstants.INITREQUEST:
				messageListOfType(view, str);
				return true;
			case ConstantForApp.MESSAGEPUSH_SETTINGS:
				pushSettings(view, str);
				return true;

			// 扫码
			case AppConstants.BARCODESCAN:
				// Opens the scanner with no extras; its result code decides the next screen in
				// onActivityResult.
				openScanScreen(ScanActivity.class, null);
				return true;
			case AppConstants.BACKTOBOM:
				// 从结果页打开的文档、产品页面返回原来的结果页（结果16带来的条码、来源和标签页）
				if (bomReturn != null) {
					// bomReturn is not cleared here, so repeating the command reopens the same
					// result page.
					openScanScreen(NewBomActivity.class, bomReturn);
				}
				return true;

			// 我的产品
			case AppConstants.OPEN_MY_MYPRODUCT:
				// 未登录时路由的doorKeeper转到登录
				RouteCenter.getInstance().openRouterUrl(this, "hwapp://huawei.hedex.mobile/myproductlist");
				return true;

			default:
				// Returning false lets the WebView load the URL itself. This covers ordinary links
				// and any command not listed above.
				return false;
		}
	}

	/**
	 * 各模块通过getMainHandle()发来的消息
	 */
	void handleMainMessage(Message msg) {
		Log.i(TAG, "[handleMainMessage] what=" + msg.what);
		switch (msg.what) {
			// Messages with what 0 carry their real kind in the Bundle's "type" and are routed by
			// handleTypeMessage.
			case 0:
				// 以Bundle中"type"区分的消息
				handleTypeMessage(msg.getData());
				break;
			// 账号、设置
			case ConstantForApp.OLDWEBVIEWGETPOSTREQ:
				// 页面的登录请求（主界面或LoginActivity）
				webIntf.postResp(webView, (String) msg.obj, isIknowLogin);
				break;
			case AppConstants.AUTOLOGINALARM:
				// 会话保持失败：由页面用保存的帐号重新登录
				webIntf.login(webView);
				break;
			case ConstantForApp.myself_bubble_login_out:
				// 已登出：“我的”不再显示消息气泡
				webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('0')");
				break;

			// 浏览、收藏、缓存、在线工具
			case AppConstants.MSG_SHOW_GUIDE:
				startActivity(new Intent(this, GuidepageActivity.class));
				break;
			case AppConstants.MSG_SHOW_DOWNLOAD_PAGE:
			case AppConstants.MSG_SHOW_SETTING_PAGE:
				// 内置浏览器进入下载页（或下载设置）：记下它的页面，页面返回时（downSettingBack:）再打开
				browserReturn = msg.getData();
				// The saved Bundle is copied into the browser intent later by the back command. A
				// second such message overwrites the first before it is used.
				webView.loadUrl(WebPaths.getInstance().getDownloadPath());
				break;
			case ConstantForApp.IKONWLOGOUT:
			case ConstantForApp.SEARCHLOGOUT:
				// 浏览器页面已登出（或要求重新登录）：本地登录状态随之清除
				SharedPreUtil.getInstance().addOrModify("realLoginInFlag", "realLoginInFlag", "0");
				SharedPreUtil.getInstance().addOrModifyBoolean("user_info", "isLogined", false);
				WebIntf.alarmSwitch(false);
				break;
			case ConstantForApp.SHERARESULTTONAVIGATIONBAR:
				// 分享到其他应用返回（取消或失败）：关闭仍打开的分享框
				if (ChoseShareTypeDialog.getPopupWindow() != null) {
					// getPopupWindow is static and is null when no share dialog has been shown,
					// hence the check above.
					ChoseShareTypeDialog.getPopupWindow().dismiss();
				}
				break;
			case AppConstants.DELECT_IMAGE:
				// 图片预览中删除了一张图片，告诉页面
				String path = ((DelectImage) msg.obj).path;
				// JSONObject.quote wraps the path in double quotes and escapes it, so any path
				// becomes a valid JS string literal.
				webView.loadUrl("javascript:HW.NativeJs.showOriginPicsResp(" + JSONObject.quote(path) + ")");
				break;
			case AppConstants.MSG_REFRESH_ONLINETOOLS_DATA:
			case AppConstants.MSG_ONLINETOOLS_MORE:
				// msg.what itself is passed as the action, telling the page why the list was
				// resent.
				sendOnlineTools(msg.what);
				break;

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
			case ConstantForApp.offline_reading_myself_bubble_yes:
			case ConstantForApp.offline_reading_myself_bubble_no:
				// Every download, app store and update message is handled in one place, switched
				// on the same what value.
				handleDownloadMessage(msg);
				break;

			// 消息
			case ConstantForApp.MESSAGEPUSH_GETALLMESSAGEFROMSERVER:
				// Pulled with fromMyMessage false, unlike the page's own my-message request.
				getAllPushMessages(false);
				break;
			case ConstantForApp.myself_bubble_no:
				// 有未读消息时发送（推送到达、UpdateIntfUtils.sendReadStatusToJs("1")）
				webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('1')");
				break;

			// 扫码
			case AppConstants.SCANUNUSELESS:
			case ConstantForApp.APPDOWNLOADED:
				// 扫到本应用的下载链接(86)或非文档类的快速到达链接(83)：回到首页
				webView.loadUrl(WebPaths.getInstance().getIndexPath());
				// Both messages return the main view to the index page.
				break;

			default:
				break;
		}
	}

	/**
	 * what为0、以Bundle中"type"区分的消息（网络状态、下载进度、锁定提示等）
	 */
	void handleTypeMessage(Bundle data) {
		// A Bundle without "type" reads as 0.
		switch (data.getInt("type")) {
			// 网络
			case AppConstants.HANDLNET:
				// status为当前网络类型（NetworkChageBC、下载时无网络），无网络时提示用户
				if (data.getInt("status") == NetAndLangUtil.NETWORK_TYPE_NONE) {
					// Only the no-network status is reported to the user; other network types are
					// ignored.
					NetAndLangUtil.showResToast(this, getString(R.string.mes_net), getString(R.string.mes_net_en));
				}
				break;

			// 账号、设置
			case AppConstants.ERRORNAMEDIALOG:
				// 同一帐号5分钟内登录失败5次（WebIntf.recordName）
				DialogUtil.checkFunction(this, data.getInt("status") == 1 ? R.string.login_locked
						: R.string.login_error_five, 0);
				break;

			// 下载、应用商店、更新
			case AppConstants.HANDDOWNPROGRESS:
			case 3:
			case AppConstants.SDSTATE:
			case AppConstants.HANDLECHANGESTATE:
			case AppConstants.SENDDOCID:
				handleDownloadTypeMessage(data);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[onCreate]");
		// A restart that carries isExitApp finishes at once, so nothing below runs for that
		// instance.
		if (getIntent().getBooleanExtra("isExitApp", false)) {
			finish();
			return;
		}
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hwmobile_support_web_container);
		// Each new instance replaces the static handler and callback manager, so later messages
		// and share results go to this instance.
		mainHandler = new MainHandler(this);
		callbackManager = CallbackManager.Factory.create();
		destroy = false;
		SharedPreferences sp = getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
		// Anything but the exact string "true", including a missing key, means statistics are not
		// allowed.
		globalIsAllow = "true".equals(sp.getString("isAllow", ""));

		webView = (WebView) findViewById(R.id.webview_container);
		// 页面与接口请求使用同一UserAgent：WebView默认UA加客户端信息
		ConfigManager.setUserAgent(WebSettings.getDefaultUserAgent(this) + ConfigManager.getNativeUserAgent(this));
		new WebViewConfigurator(webView, this);
		// From here on every URL the page loads goes through shouldOverrideUrlLoading and
		// dispatch.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebViewConfigurator().createChromeClient());
		CookieManager.getInstance().setAcceptCookie(true);
		// The page starts loading before webIntf is created below. WebView callbacks run on this
		// thread only after onCreate returns, so commands find webIntf set.
		webView.loadUrl(WebPaths.getInstance().getIndexPath());
		// The check for an unsent crash log runs on each start.
		checkErrorLog();
		// 启动时各模块的工作
		// 账号、设置
		webIntf = new WebIntf(this);
		// Shown after webIntf exists. Which dialog appears depends on the same preferences read
		// above.
		showConsentDialog(sp);

		// 浏览、收藏、缓存、在线工具
		if (getIntent().getBooleanExtra("isFromGuide", false)) {
			// 首次使用引导之后显示主页面的操作提示
			mainHandler.sendEmptyMessage(AppConstants.MSG_SHOW_GUIDE);
		}

		// 下载、应用商店、更新
		downManagerPage = false;
		DialogUtil.checkDownloadingStart(this);

		// 消息
		openFromNotification(getIntent());

		// 扫码
		handleScanIntent(getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: scan screens all share request code 11 and
		// signal the next step through the result code they return.
		switch (resultCode) {
			// 浏览、收藏、缓存、在线工具
			case RESULT_OK:
				if (requestCode == ConstantForApp.REQUESTCODE_ONLINETOOLS) {
					// 在线工具管理界面确认了排序和删除
					sendOnlineTools(ConstantForApp.REQUESTCODE_ONLINETOOLS);
				}
				break;
			case ConstantForApp.OPENWEBRESULTCODE:
				// 社区页面中打开的链接要求返回（goBack）：关闭社区页面
				if (data != null && "true".equals(data.getStringExtra("isGoBack"))) {
					findViewById(R.id.webview_community).setVisibility(View.GONE);
				}
				break;

			// 扫码
			case AppConstants.STARTACTIVITY_CAPTUREACTIVITY:
				// 从扫码进入的结果页返回：继续扫码
				openScanScreen(ScanActivity.class, null);
				break;
			case AppConstants.STARTACTIVITY_SCANNERACTIVITY:
				// 扫码、手输或历史记录选中的条码：显示部件信息与资料；扫码的结果(from为空)按SN查询
				if (data != null && TextUtils.isEmpty(data.getStringExtra("from"))) {
					// An empty "from" is what marks a raw scan. Its "result" is copied to sn_data,
					// with enter_type SN and from CaptureActivity, so the result screen gets the
					// extras it reads.
					data.putExtra("sn_data", data.getStringExtra("result"));
					data.putExtra("enter_type", "SN");
					data.putExtra("from", "CaptureActivity");
				}
				// data may be null; openScanScreen then opens the screen with no extras.
				openScanScreen(NewBomActivity.class, data);
				break;
			case AppConstants.STARTACTIVITY_HISTORYCTIVITY:
				// 扫码界面的历史按钮，或从历史记录进入的结果页返回
				openScanScreen(HistoryActivity.class, null);
				break;
			case AppConstants.STARTACTIVITY_ENTERACTIVITY:
				// 扫码界面的手输按钮，或从手输进入的结果页返回(带isBomClick)
				openScanScreen(EnterActivity.class, data);
				break;
			case AppConstants.STARTACTIVITY_HWWEBCONTAINERACTIVITY:
				// 结果页中的文档、产品链接：在主界面打开对应页面；记下结果页的条码、来源和标签页，页面返回(backtobom:)时再打开
				if (data != null && data.getStringExtra("url") != null) {
					// Result extras are renamed for NewBomActivity: sn becomes sn_data and
					// lastFrom becomes from. The flags default to false and the tab position to 0.
					bomReturn = new Intent().putExtra("sn_data", data.getStringExtra("sn"))
							.putExtra("enter_type", data.getStringExtra("enter_type")).putExtra("from", data.getStringExtra("lastFrom"))
							.putExtra("isBomClick", data.getBooleanExtra("isBomClick", false))
							.putExtra("cache", data.getBooleanExtra("cache", false))
							.putExtra("currentPosition", data.getIntExtra("currentPosition", 0));
					// The relative url is joined to the web root with no separator added, so it
					// must already be relative to that root.
					webView.loadUrl(WebPaths.getInstance().getRootDir() + data.getStringExtra("url"));
				}
				break;
			case AppConstants.STARTACTIVITY_SCANER_FASTARRIVAL:
				// 快速到达的文档链接(type 4-8)：交给页面打开
				if (data != null && data.getStringExtra("scanUrl") != null) {
					// The URL goes through answerPage, so quotes and backslashes in it cannot
					// break the script.
					answerPage("HW.NativeJs.openScanUrl", data.getStringExtra("scanUrl"));
				}
				break;
			case 102:
				// 扫码界面已通过消息83/86通知本界面
				break;

			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		// DialogUtil确认退出后带isExitApp重新启动本界面
		if (intent.getBooleanExtra("isExitApp", false)) {
			finish();
		}
		// Every new intent is checked for a scan link first and then for a notification tap.
		handleScanIntent(intent);
		openFromNotification(intent);
	}

	@Override
	public void onBackPressed() {
		// Back first hides the community overlay, then walks the main WebView history. Only at the
		// first page is control handed to DialogUtil.checkDownloadingEnd.
		WebView community = (WebView) findViewById(R.id.webview_community);
		if (community.getVisibility() == View.VISIBLE) {
			community.setVisibility(View.GONE);
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			DialogUtil.checkDownloadingEnd(this);
		}
	}

	@Override
	protected void onDestroy() {
		// From here on isDestroy reports true to other classes.
		destroy = true;
		// Clearing the static handler makes getMainHandle return null, so modules must check it
		// before posting.
		mainHandler = null;
		super.onDestroy();
	}

	// ---------- 浏览、收藏、缓存、在线工具 ----------

	private FavoriteIntf favoriteIntf;
	/**
	 * Created on the first cache command and reused afterwards.
	 */
	private CacheManagerJsIntf cacheManagerJsIntf;
	/** 内置浏览器进入下载页时带来的页面（searchUrl、searchTitle、searchType） */
	private Bundle browserReturn;

	/**
	 * Created on first use so the favorite bridge exists only once the page needs it.
	 */
	private FavoriteIntf favoriteIntf() {
		if (favoriteIntf == null) {
			favoriteIntf = new FavoriteIntf(this);
		}
		return favoriteIntf;
	}

	/** 参数JSON中的字符串，没有时为null */
	private static String jsonString(String json, String name) {
		// Any payload that is not a JSON object, or a missing key, gives null. Example:
		// jsonString("{\"url\":\"a\"}", "title") is null.
		try {
			return new JSONObject(json).optString(name, null);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException");
			return null;
		}
	}

	/**
	 * 页面数据、图片缓存：参数为JSON（key、data、keys、url），结果以HW.Nativ.CacheManager.<方法>Resp返回页面。
	 * 缓存最长保存七天，总量不超过1G。
	 */
	private void callCacheManager(WebView view, String method, String str) {
		if (cacheManagerJsIntf == null) {
			// Created once on the first cache command and reused for the life of the activity.
			cacheManagerJsIntf = new CacheManagerJsIntf(getApplication(), ConstantForApp.SEVENDAYSTIME,
					com.huawei.hedex.mobile.hedexcommon.constants.AppConstants.MAX_CACHE_SIZE);
		}
		JSONObject param;
		try {
			param = new JSONObject(str);
		} catch (JSONException e) {
			// A payload that is not a JSON object becomes an empty object, so every key lookup
			// falls back to its default.
			param = new JSONObject();
		}
		Object result;
		// A database handle is opened for each call and closed in finally, even when a cache call
		// throws.
		SQLiteDatabase db = DBUtil.getDB(this, true);
		try {
			if ("setDataCache".equals(method)) {
				// setDataCache and setImageCache get null for a missing key or url. getDataCache
				// and getImageCachePath get "" instead, because optString without a fallback
				// returns an empty string.
				result = cacheManagerJsIntf.setDataCache(param.optString("key", null), param.optString("data", null), db);
			} else if ("getDataCache".equals(method)) {
				result = cacheManagerJsIntf.getDataCache(param.optString("key"), db);
			} else if ("delDataCache".equals(method)) {
				ArrayList<String> keys = new ArrayList<String>();
				JSONArray array = param.optJSONArray("keys");
				// The loop condition checks array for null, so a missing or non-array "keys" gives
				// an empty list.
				for (int i = 0; array != null && i < array.length(); i++) {
					keys.add(array.optString(i));
				}
				result = cacheManagerJsIntf.delDataCache(keys, db);
			} else if ("clearCache".equals(method)) {
				result = cacheManagerJsIntf.clearCache(db);
			} else if ("getTotalCacheSize".equals(method)) {
				result = cacheManagerJsIntf.getTotalCacheSize(db);
			} else if ("setImageCache".equals(method)) {
				result = cacheManagerJsIntf.setImageCache(param.optString("url", null), db);
			} else {
				// Every other method name ends here. This branch does not pass the database.
				result = cacheManagerJsIntf.getImageCachePath(param.optString("url"));
			}
		} finally {
			db.close();
		}
		// A String result is quoted as a JS string literal; any other result is written with
		// String.valueOf. Example: a result of 42 for getTotalCacheSize gives
		// HW.Nativ.CacheManager.getTotalCacheSizeResp(42), and null gives (null).
		view.loadUrl("javascript:HW.Nativ.CacheManager." + method + "Resp("
				+ (result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result)) + ")");
	}

	/** 内置浏览器打开链接 */
	private void openBrowser(String url, String title, String type) {
		// title and type may be null and are put as null extras; the browser decides what to do
		// with them.
		Intent intent = new Intent(this, SearchActivity1.class);
		intent.putExtra("searchUrl", url);
		intent.putExtra("searchTitle", title);
		intent.putExtra("searchType", type);
		startActivity(intent);
	}

	/**
	 * 视频播放：参数{"url","videoType","playParams"}交给网页播放器；没有url时播放server.properties中的默认视频，
	 * playParams（JSON对象）随视频地址一起交给播放页面
	 */
	private void playVideo(String str) {
		// When param is null or has no url, the player starts without url and videoType extras.
		JSONObject param = JsonParser.jsonObjectFormat(str);
		Intent intent = new Intent(this, MediaPlayerActivity.class);
		if (param != null && param.has("url")) {
			// videoType defaults to 0 when absent or not a number.
			intent.putExtra("url", param.optString("url"));
			intent.putExtra("videoType", param.optInt("videoType"));
		}
		if (param != null && param.has("playParams")) {
			// playParams is passed as its JSON text, whatever its JSON type.
			intent.putExtra("playParams", param.opt("playParams").toString());
		}
		startActivity(intent);
	}

	/** 社区页面：盖在主页面之上，由WebViewController驱动（首页内链接留在本页，其他链接由内置浏览器打开） */
	private void openCommunity(String url) {
		WebView community = (WebView) findViewById(R.id.webview_community);
		// A new WebViewController is attached on every open. The overlay stays visible until back
		// is pressed or an OPENWEBRESULTCODE result with isGoBack hides it.
		new WebViewController(this, community, findViewById(R.id.framelayout_loading));
		community.setVisibility(View.VISIBLE);
		// The URL and the locale string are joined with nothing in between.
		community.loadUrl(url + LocaleUtils.getLocaleString(this));
	}

	/**
	 * 在线工具页面调用：带state（"0"普通，"1"编辑）时打开管理界面（height、fontSize与页面的图标、文字一致），
	 * 否则把当前语言的工具列表（action为页面所给）返回页面
	 */
	private void onlineToolManager(String str) {
		JSONObject param;
		try {
			param = new JSONObject(str);
		} catch (JSONException e) {
			// An unparsable payload becomes an empty object, so it sends the list with action 0.
			param = new JSONObject();
		}
		// Whether "state" is present, not its value, decides between opening the manager and
		// sending the list.
		if (param.has("state")) {
			Intent intent = new Intent(this, OnlineToolsManageActivity.class);
			intent.putExtra("state", param.optString("state"));
			// -1 is passed when height or fontSize is missing or not a number.
			intent.putExtra("height", param.optInt("height", -1));
			intent.putExtra("fontSize", param.optInt("fontSize", -1));
			// The manager's RESULT_OK comes back with this request code, which resends the list in
			// onActivityResult.
			startActivityForResult(intent, ConstantForApp.REQUESTCODE_ONLINETOOLS);
		} else {
			// A missing action becomes 0.
			sendOnlineTools(param.optInt("action"));
		}
	}

	/** 把当前语言的在线工具列表交给页面，action告诉页面原因（页面请求、刷新11001、更多87、管理完成1201） */
	private void sendOnlineTools(int action) {
		// The last argument is null. The JSON text is passed as one quoted string, so the page
		// receives a string to parse, not an object.
		String tools = OnlineToolManager.buildToolsResponse(this, LocaleUtils.getLocaleString(this), action, null);
		webView.loadUrl("javascript:HW.NativeJs.onlineToolManagerResp(" + JSONObject.quote(tools) + ")");
	}

	/** 打开在线工具：网页工具在内置浏览器中打开（searchType为其topic），问答社区在社区页面中打开，AR应用列表打开其列表页面 */
	private void openOnlineTool(OnlineToolEntity tool) {
		// Tools without a topic URL are ignored.
		if (tool == null || TextUtils.isEmpty(tool.getTopicUrl())) {
			return;
		}
		String topicUrl = tool.getTopicUrl();
		// Anything starting with "http", https included, opens in the built-in browser. Its
		// "topic" query parameter becomes searchType and is null when absent.
		if (topicUrl.startsWith("http")) {
			openBrowser(topicUrl, tool.getName(), Uri.parse(topicUrl).getQueryParameter("topic"));
		} else if ("hwapp://huawei.hedex.mobile/recommended_Q&A".equals(topicUrl)) {
			openCommunity(ConfigManager.getCommunityUrl());
		} else if ("hwapp://huawei.hedex.mobile/arlist".equals(topicUrl)) {
			// AR应用列表：与ArJsBridge.openPage相同，页面地址放在"url"中
			Bundle bundle = new Bundle();
			bundle.putString("url", WebPaths.getInstance().getRootDir() + "ar/arlist.html");
			RouteCenter.getInstance().openRouterUrl(this, topicUrl, 0, -1, bundle);
		} else {
			// 其他原生工具（如扫一扫）经路由打开
			RouteCenter.getInstance().openRouterUrl(this, topicUrl);
		}
	}

	// 扫码

	/** 结果页打开文档、产品页面时（结果16）记下的结果页（NewBomActivity读取的extras） */
	private Intent bomReturn;

	/**
	 * 在线工具“扫一扫”的路由(hwapp://huawei.hedex.mobile/recommended_Scan，RouteCenter把地址放在"url"中)打开扫码界面；
	 * 扫码或分享得到的文档链接(IntentController)在本界面打开对应页面，其他链接(urlopen)在内置浏览器中打开
	 */
	private void handleScanIntent(Intent intent) {
		// Only the suffix of the "url" extra is checked. Any route ending in /recommended_Scan
		// opens the scanner and skips the data URI handling below.
		String route = intent.getStringExtra("url");
		if (route != null && route.endsWith("/recommended_Scan")) {
			openScanScreen(ScanActivity.class, null);
			return;
		}
		// Without a data URI there is nothing for either parser to read.
		if (intent.getData() == null) {
			return;
		}
		// Both parsers run. A page from the scan parser is loaded in preference to the link.
		String page = IntentController.parseScanIntent(this, intent, false);
		String link = IntentController.parseOpenUrlIntent(this, intent);
		if (page != null) {
			webView.loadUrl(page);
		} else if (!TextUtils.isEmpty(link)) {
			Intent browser = new Intent();
			browser.setClassName(this, SearchActivity1.class.getCanonicalName());
			browser.putExtra("searchUrl", link);
			startActivity(browser);
		}
	}

	/**
	 * 打开扫码相关界面，结果回到onActivityResult；extras为上一界面的结果(条码、类型、来源等)
	 */
	private void openScanScreen(Class<? extends Activity> screen, Intent extras) {
		Intent intent = new Intent(this, screen);
		// Only the extras are copied from the given intent; its action, data and flags are not.
		if (extras != null && extras.getExtras() != null) {
			intent.putExtras(extras.getExtras());
		}
		// Every scan screen uses request code 11, and onActivityResult tells them apart by result
		// code.
		startActivityForResult(intent, 11);
	}

	/**
	 * 上次崩溃留下未上传的日志（CrashHandler置0，上传成功或取消置1）：
	 * 设置中开启了发送日志时直接上传，否则询问用户
	 */
	private void checkErrorLog() {
		// With no stored value the default 1 skips everything; only an explicit 0 triggers the
		// check.
		if (SharedPreUtil.getInstance().getInt("local_error_log_file", 1) != 0) {
			return;
		}
		SendErrorLog sendErrorLog = new SendErrorLog(this);
		// A log state of 0 uploads at once; any other state shows the upload question.
		if (sendErrorLog.getLogState() == 0) {
			sendErrorLog.sendErrorLogZipBack();
		} else {
			DialogUtil.errorUploadCheck(this);
		}
	}

	// 消息

	/**
	 * 从服务器拉取当前用户的全部推送消息，存入t_newpush后把消息列表和未读红点交给页面；fromMyMessage：用户打开了我的消息
	 */
	private void getAllPushMessages(boolean fromMyMessage) {
		// uid is null when no user id is stored, and the language falls back to "zh".
		String uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
		String language = SharedPreUtil.getInstance().getString("setting", "language", "zh");
		new HWPushMessageHttpRequest().getAllMessageFromServer(this, webView, uid, language, fromMyMessage);
	}

	/**
	 * 点击推送通知经启动页进入（HWPushMessageNotification带isFromNotification="1"）：打开我的消息
	 */
	private void openFromNotification(Intent intent) {
		// Only the string extra "1" matches; an extra of another type under the same name does
		// not.
		if ("1".equals(intent.getStringExtra("isFromNotification"))) {
			getAllPushMessages(false);
		}
	}

	// 账号、设置

	/** 页面调用WebIntf的桥接对象 */
	private WebIntf webIntf;

	/**
	 * 隐私声明未同意或版本有更新时显示隐私声明；已同意但拒绝了第三方服务的，七天后再次询问（可选择不再提醒）
	 */
	private void showConsentDialog(SharedPreferences sp) {
		// The privacy dialog shows when the agreement was never accepted or the stored privacy
		// version is below 4 (a missing version reads as 1). Only otherwise can the third-party
		// dialog appear.
		if (!sp.getBoolean("userAgreement", false) || sp.getInt("pravacy_huawei_version", 1) < 4) {
			new PrivacyDialog().createDialog(this);
		} else if (!globalIsAllow && !sp.getBoolean("noPromptForThird", false)
				&& System.currentTimeMillis() - SharedPreUtil.getInstance().getLong("local_shared_file",
						"disAgreeTime", 0L) > ConstantForApp.SEVENDAYSTIME) {
			// Example: with no disAgreeTime stored, the default 0 makes the elapsed time the whole
			// current epoch time, which is far above SEVENDAYSTIME, so the dialog appears at once.
			new ThirdPartyDialog().createDialog(this);
		}
	}

	/**
	 * 页面统计：datastatistics带页面名，pvdatastatistics不带
	 */
	private void startDataStatic(String hrefStr, String json) {
		try {
			JSONObject args = new JSONObject(json);
			// Keys missing from the payload become empty strings through optString.
			if (ConstantForApp.DATASTATISTICS.equals(hrefStr)) {
				webIntf.startDataStatic(this, args.optString("name"), args.optString("value"), args.optString("page"));
			} else {
				WebIntf.startPvDataStatic(this, args.optString("name"), args.optString("value"));
			}
		} catch (JSONException e) {
			// An unparsable payload is logged and no statistic is sent.
			Log.e(TAG, "JSONException");
		}
	}

	// 下载、应用商店、更新

	/** 应用商店下载，首次调用时创建 */
	private AppDownJsIntf appDownJsIntf;

	/**
	 * Built with the application context on the first app store command and reused afterwards.
	 */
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
		// The payload is parsed once for the cases that need it. A bad payload gives a fresh
		// RequesDownList, so req itself is never null.
		RequesDownList req = downloadRequest(str);
		switch (hrefStr) {
			case AppConstants.INTF_DOWNDELETE:
				// deleteDownLoad takes the raw payload, and its reply is escaped by answerPage.
				answerPage("HW.Nativ.DownloadManager.deleteDownLoadResp", new DownloadIntf(this).deleteDownLoad(str));
				break;
			case AppConstants.INTF_ADDDOWNLOAD:
				new DownloadIntfUtil(this).addDownload(str, this, view);
				break;
			case AppConstants.INTF_GETDOWNLOADLIST:
				// 下载管理页面打开时取列表，此后向其发送下载进度
				downManagerPage = true;
				// A null keywords value is sent as an empty string.
				answerPage("HW.Nativ.DownloadManager.getDownloadListResp", new DownloadIntfUtil(this).getDownloadListResp(
						req.getType(), req.getKeywords() == null ? "" : req.getKeywords(), req.getTypeid(), req.getStatus(), view));
				break;
			case AppConstants.INTF_DOWNSTATUECHANGE:
				// The result is turned into text with String.valueOf before the page is answered.
				answerPage("HW.Nativ.DownloadManager.changeDownloadStatusResp",
						String.valueOf(new DownloadIntfUtil(this).changeDownloadStatusResp(req.getId(), req.getStatus())));
				break;
			case "DownloadIntfUtil.cancleDownLoad:":
				new DownloadIntfUtil(this).cancleDownLoad(req.getId());
				break;
			case AppConstants.INTF_DELALL:
				// 删除该类型（1已完成、2未完成）的全部下载，delFile为0时同时删除文件
				new DownloadIntfUtil(this).deleteDownLoadAll(DownloadDao.getInstance().queryByType(this, req.getType()), req,
						new ArrayList<RequesDownList>());
				break;
			case AppConstants.APPDOWNLOAD:
				appDown().appDownStart(str);
				break;
			case AppConstants.DELAPPDOWN:
				appDown().deleteDownLoad(str);
				break;
			case AppConstants.GET_CURR_DOWNLIST:
				appDown().getCurrDownList();
				break;
			case AppConstants.GET_SINGLE_STATUS:
				appDown().getSingleStatus(str);
				break;
			case AppConstants.INTF_UPDATE:
				// 结果经mainHandler回到本界面（SUCCESS/ERROR）
				new UpdateIntf().checkUpdate(ConfigManager.getCheckUpdateUrl(), this, mainHandler, str);
				break;
			case ConstantForApp.UPDATEAPPFORNEWMESSAGE:
				new UpdateIntf().checkOffLineUpdate(str, this, view);
				break;
			case AppConstants.INTF_OPENFILE:
				webIntf.openFile(str);
				break;
			default:
				break;
		}
	}

	private static RequesDownList downloadRequest(String json) {
		// The TypeToken gives gson the target type. A payload that does not parse is replaced by
		// an empty request just below.
		RequesDownList req = JsonParser.json2Object(json, new TypeToken<RequesDownList>() {
		}.getType());
		return req == null ? new RequesDownList() : req;
	}

	private static ResponseEntity<RequesDownList> downloadList(String json) {
		// Unlike downloadRequest, this can return null, and addDownFile receives whatever it
		// returns.
		return JsonParser.json2Object(json, new TypeToken<ResponseEntity<RequesDownList>>() {
		}.getType());
	}

	/** 以"javascript:fn('data')"回复页面，data中的\和'已转义 */
	private void answerPage(String function, String data) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. Example: data it's gives fn('it\'s'), and null data becomes the
		// text 'null'.
		LoadUrl(function + "('" + String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'") + "')");
	}

	/**
	 * 下载、应用商店、升级模块发来的消息
	 */
	private void handleDownloadMessage(Message msg) {
		switch (msg.what) {
			case AppConstants.SUCCESS:
				// content is the raw reply text of the update check, parsed in showUpdate.
				showUpdate(msg.getData().getString("content"));
				break;
			case AppConstants.ERROR:
				Toast.makeText(this, R.string.check_update_error, Toast.LENGTH_SHORT).show();
				break;
			case AppConstants.INSTALLAPK:
				// 系统DownloadManager下载完成（UpdateIntf.downApk的保存位置）
				File apk = new File(getExternalFilesDir(null), "HWSupportMobile.apk");
				// Nothing happens when the file is missing from the app's external files
				// directory.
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
				// The object is serialised to JSON text, then escaped and passed as one string
				// argument.
				answerPage("HW.Nativ.AppStore.appDownProgress", JsonParser.object2Json(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_CANCEL:
				answerPage("HW.Nativ.AppStore.deleteDownLoadResp", String.valueOf(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_DOWNLIST:
				// The Parcelable list from the Bundle is serialised as a whole.
				answerPage("HW.Nativ.AppStore.getCurrDownListResp",
						JsonParser.object2Json(msg.getData().getParcelableArrayList("data")));
				break;
			case AppDownJsIntf.WHAT_APP_SINGLE_STATUS:
				answerPage("HW.Nativ.AppStore.getSingleStatusResp", String.valueOf(msg.obj));
				break;
			case AppDownJsIntf.WHAT_APP_ADDDOWN_RESP:
				answerPage("HW.Nativ.AppStore.appDownStartResp", JsonParser.object2Json(msg.obj));
				break;
			case ConstantForApp.offline_reading_myself_bubble_yes:
				// 离线阅读资源有更新
				answerPage("HW.Nativ.DownloadManager.checkOffLineUpdateResp", "3");
				break;
			case ConstantForApp.offline_reading_myself_bubble_no:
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
		// The error toast shows when the reply is not JSON, lacks head or body, or head.errorcode
		// is not "0".
		if (head == null || body == null || !"0".equals(head.optString("errorcode"))) {
			Toast.makeText(this, R.string.check_update_error, Toast.LENGTH_SHORT).show();
		} else if (!body.optBoolean("ishasnewversion") || TextUtils.isEmpty(body.optString("url"))) {
			// "No update" is shown when ishasnewversion is false or missing, or when there is no
			// url.
			Toast.makeText(this, R.string.have_no_update, Toast.LENGTH_SHORT).show();
		} else if (isHasDialogCheckVersion == 0) {
			// A static guard set before showing: while it is 1, later update replies show no
			// dialog. Nothing in this class sets it back to 0.
			isHasDialogCheckVersion = 1;
			// The version and description are joined by a newline and passed as the format
			// argument of have_update.
			DialogUtil.showUpdate(this, body.optString("url"),
					getString(R.string.have_update, body.optString("version") + "\n" + body.optString("desc")));
		}
	}

	/**
	 * 以type区分的下载消息
	 */
	private void handleDownloadTypeMessage(Bundle data) {
		switch (data.getInt("type")) {
			case AppConstants.HANDDOWNPROGRESS:
				int down = data.getInt("down");
				int total = data.getInt("total");
				// Percent is computed in long and is 0 when total is 0 or less. Example: down
				// 30,000,000 and total 60,000,000 gives down*100 = 3,000,000,000, above the int
				// maximum, while the long math gives 50.
				answerPage("HW.Nativ.DownloadManager.sendDownloadProgressInfo", new DownloadIntfUtil(this).sendDownloadProgressInfo(
						down, total, data.getInt("id"), data.getInt("status"), total > 0 ? (int) (down * 100L / total) : 0));
				break;
			case 3:
				// 页面、内置浏览器、RTC添加的下载
				new DownloadIntf(this).addDownFile(downloadList(data.getString("download")), data.getInt("downloadtype"), webView);
				break;
			// Any status other than 0 shows the no-card message.
			case AppConstants.SDSTATE:
				// 0：空间不足，1：无SD卡
				if (data.getInt("status") == 0) {
					NetAndLangUtil.showResToast(this, getString(R.string.sd_size_check), getString(R.string.sd_size_check_en));
				} else {
					NetAndLangUtil.showResToast(this, getString(R.string.sd_not_exit), getString(R.string.sd_not_exit_en));
				}
				break;
			case AppConstants.HANDLECHANGESTATE:
				// Builds {"id":..,"status":..} with gson; its text is escaped by answerPage.
				JsonObject idStatus = new JsonObject();
				idStatus.addProperty("id", data.getInt("id"));
				idStatus.addProperty("status", data.getInt("status"));
				answerPage("HW.Nativ.DownloadManager.sendIdStatus", idStatus.toString());
				break;
			// A missing status string is sent to the page as the text null.
			case AppConstants.SENDDOCID:
				// zip解压入离线阅读后
				answerPage("HW.DocContent.endDownResp", data.getString("status"));
				break;
			default:
				break;
		}
	}

	// ---------- 页面调用：设置、消息 ----------

	/** 字号(FontSizeEntity)、夜间模式(NightModeEntity)，键名与读取处(WebIntf.getDeviceInfoString)相同 */
	private void saveTextDetail(String hrefStr, String json) {
		// Only hrefStr decides which entity is parsed: anything other than SETFONTSIZE is read as
		// night mode.
		SharedPreferences.Editor editor = getSharedPreferences(AppConstants.SP_TEXT_DETAIL, Context.MODE_PRIVATE).edit();
		if (AppConstants.SETFONTSIZE.equals(hrefStr)) {
			FontSizeEntity size = JsonParser.json2Object(json, FontSizeEntity.class);
			// An unparsable payload writes nothing, but the commit below still runs.
			if (size != null) {
				editor.putInt("fontSize", size.fontSize);
			}
		} else {
			NightModeEntity mode = JsonParser.json2Object(json, NightModeEntity.class);
			if (mode != null) {
				editor.putInt("nightMode", mode.nightMode);
			}
		}
		// commit writes synchronously on this thread, so the value is stored before the next read
		// of these preferences.
		editor.commit();
	}

	/**
	 * 某一类消息（typeId：know、keep等，文档更新为产品的pbiID）的第pageIndex页，每页20条 → HW.information.getInitRequest
	 */
	private void messageListOfType(WebView view, String json) {
		String uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
		String language = SharedPreUtil.getInstance().getString("setting", "language", "zh");
		// A new helper and database handle are made on each call. When getDB returns null, the
		// page gets no answer.
		SQLiteDatabase db = new DocDatabaseHelper(this).getDB();
		if (db != null) {
			// typeId and pageIndex are passed on as strings, null when missing or when the payload
			// is not JSON.
			HWPushMessageDataShow.getMessageListOfType(jsonString(json, "typeId"), jsonString(json, "pageIndex"), uid, language,
					db, view);
			db.close();
		}
	}

	/**
	 * 推送设置页：参数中的开关（与HW.InformationConfig.showData同名：all、product、know、feedback、keep、connect、maintain，
	 * 值"0"/"1"）存下，再把全部开关交给页面
	 */
	private void pushSettings(WebView view, String json) {
		// Every key in the payload is stored as given. A null or unparsable payload stores
		// nothing, but the current switches are still returned below.
		JSONObject switches = JsonParser.jsonObjectFormat(json);
		if (switches != null) {
			for (Iterator<String> keys = switches.keys(); keys.hasNext();) {
				String key = keys.next();
				// optString turns non-string values into text, so a numeric 1 is stored as "1".
				HWPushMessageSettings.setMessagePushSwitch(key, switches.optString(key));
			}
		}
		// The full set of switches is always sent back, not only the ones just changed.
		HWPushMessageSettings.getMessagePushSwitch(view);
	}
}

package com.huawei.support.mobile.module.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.facebook.CallbackManager;
import com.huawei.hedex.mobile.hedexcommon.util.IntentController;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.utils.DialogUtil;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.barscanner.EnterActivity;
import com.huawei.support.mobile.module.barscanner.HistoryActivity;
import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.ScanActivity;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.errorlog.biz.SendErrorLog;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageHttpRequest;
import com.huawei.support.mobile.module.c.PrivacyDialog;
import com.huawei.support.mobile.module.c.ThirdPartyDialog;
import com.huawei.support.mobile.module.web.config.WebViewConfigurator;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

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
			case AppConstants.INTF_LOGREQUES:
				// 与LoginActivity相同：上一次登录请求返回前丢弃新的请求
				if ("0".equals(postRespFlag) && mainHandler != null) {
					postRespFlag = "1";
					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = 4152;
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
					startDataStatic(hrefStr, str);
				}
				return true;

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新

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
			case 4152:
				// 页面的登录请求（主界面或LoginActivity）
				webIntf.postResp(webView, (String) msg.obj, isIknowLogin);
				break;
			case AppConstants.AUTOLOGINALARM:
				// 会话保持失败：由页面用保存的帐号重新登录
				webIntf.login(webView);
				break;
			case 10101010:
				// 已登出：“我的”不再显示消息气泡
				webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('0')");
				break;

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新

			// 消息
			case ConstantForApp.MESSAGEPUSH_GETALLMESSAGEFROMSERVER:
				getAllPushMessages();
				break;
			case ConstantForApp.myself_bubble_no:
				// 有未读消息时发送（推送到达、UpdateIntfUtils.sendReadStatusToJs("1")）
				webView.loadUrl("javascript: HW.NativeJs.showMyMessageRed('1')");
				break;

			// 扫码
			case 83:
			case 86:
				// 扫到本应用的下载链接(86)或非文档类的快速到达链接(83)：回到首页
				webView.loadUrl(WebPaths.getInstance().getIndexPath());
				break;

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
			case 1:
				// status为当前网络类型（NetworkChageBC、下载时无网络），无网络时提示用户
				if (data.getInt("status") == NetAndLangUtil.NETWORK_TYPE_NONE) {
					NetAndLangUtil.showResToast(this, getString(R.string.mes_net), getString(R.string.mes_net_en));
				}
				break;

			// 账号、设置
			case AppConstants.ERRORNAMEDIALOG:
				// 同一帐号5分钟内登录失败5次（WebIntf.recordName）
				DialogUtil.checkFunction(this, data.getInt("status") == 1 ? R.string.login_locked
						: R.string.login_error_five, 0);
				break;

			// 浏览、收藏、缓存、在线工具

			// 下载、应用商店、更新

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
		checkErrorLog();
		// 启动时各模块的工作
		// 账号、设置
		webIntf = new WebIntf(this);
		showConsentDialog(sp);

		// 浏览、收藏、缓存、在线工具

		// 下载、应用商店、更新

		// 消息
		openFromNotification(getIntent());

		// 扫码
		handleScanIntent(getIntent());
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
			case 10:
				// 从扫码进入的结果页返回：继续扫码
				openScanScreen(ScanActivity.class, null);
				break;
			case 12:
				// 扫码、手输或历史记录选中的条码：显示部件信息与资料；扫码的结果(from为空)按SN查询
				if (data != null && TextUtils.isEmpty(data.getStringExtra("from"))) {
					data.putExtra("sn_data", data.getStringExtra("result"));
					data.putExtra("enter_type", "SN");
					data.putExtra("from", "CaptureActivity");
				}
				openScanScreen(NewBomActivity.class, data);
				break;
			case 14:
				// 扫码界面的历史按钮，或从历史记录进入的结果页返回
				openScanScreen(HistoryActivity.class, null);
				break;
			case 15:
				// 扫码界面的手输按钮，或从手输进入的结果页返回(带isBomClick)
				openScanScreen(EnterActivity.class, data);
				break;
			case 16:
				// 结果页中的文档、产品链接：在主界面打开对应页面
				if (data != null && data.getStringExtra("url") != null) {
					webView.loadUrl(WebPaths.getInstance().getRootDir() + data.getStringExtra("url"));
				}
				break;
			case 17:
				// 快速到达的文档链接(type 4-8)：交给页面打开
				if (data != null && data.getStringExtra("scanUrl") != null) {
					webView.loadUrl("javascript:HW.NativeJs.openScanUrl('" + data.getStringExtra("scanUrl") + "')");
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
		setIntent(intent);
		// DialogUtil确认退出后带isExitApp重新启动本界面
		if (intent.getBooleanExtra("isExitApp", false)) {
			finish();
		}
		handleScanIntent(intent);
		openFromNotification(intent);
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

	// 扫码

	/**
	 * 在线工具“扫一扫”的路由(hwapp://huawei.hedex.mobile/recommended_Scan，RouteCenter把地址放在"url"中)打开扫码界面；
	 * 扫码或分享得到的文档链接(IntentController)在本界面打开对应页面，其他链接(urlopen)在内置浏览器中打开
	 */
	private void handleScanIntent(Intent intent) {
		String route = intent.getStringExtra("url");
		if (route != null && route.endsWith("/recommended_Scan")) {
			openScanScreen(ScanActivity.class, null);
			return;
		}
		if (intent.getData() == null) {
			return;
		}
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
		if (extras != null && extras.getExtras() != null) {
			intent.putExtras(extras.getExtras());
		}
		startActivityForResult(intent, 11);
	}

	/**
	 * 上次崩溃留下未上传的日志（CrashHandler置0，上传成功或取消置1）：
	 * 设置中开启了发送日志时直接上传，否则询问用户
	 */
	private void checkErrorLog() {
		if (SharedPreUtil.getInstance().getInt("local_error_log_file", 1) != 0) {
			return;
		}
		SendErrorLog sendErrorLog = new SendErrorLog(this);
		if (sendErrorLog.getLogState() == 0) {
			sendErrorLog.sendErrorLogZipBack();
		} else {
			DialogUtil.errorUploadCheck(this);
		}
	}

	// 消息

	/**
	 * 从服务器拉取当前用户的全部推送消息，存入t_newpush后把消息列表和未读红点交给页面
	 */
	private void getAllPushMessages() {
		String uid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
		String language = SharedPreUtil.getInstance().getString("setting", "language", "zh");
		new HWPushMessageHttpRequest().getAllMessageFromServer(this, webView, uid, language, false);
	}

	/**
	 * 点击推送通知经启动页进入（HWPushMessageNotification带isFromNotification="1"）：打开我的消息
	 */
	private void openFromNotification(Intent intent) {
		if ("1".equals(intent.getStringExtra("isFromNotification"))) {
			getAllPushMessages();
		}
	}

	// 账号、设置

	/** 页面调用WebIntf的桥接对象 */
	private WebIntf webIntf;

	/**
	 * 隐私声明未同意或版本有更新时显示隐私声明；已同意但拒绝了第三方服务的，七天后再次询问（可选择不再提醒）
	 */
	private void showConsentDialog(SharedPreferences sp) {
		if (!sp.getBoolean("userAgreement", false) || sp.getInt("pravacy_huawei_version", 1) < 4) {
			new PrivacyDialog().createDialog(this);
		} else if (!globalIsAllow && !sp.getBoolean("noPromptForThird", false)
				&& System.currentTimeMillis() - SharedPreUtil.getInstance().getLong("local_shared_file",
						"disAgreeTime", 0L) > ConstantForApp.SEVENDAYSTIME) {
			new ThirdPartyDialog().createDialog(this);
		}
	}

	/**
	 * 页面统计：datastatistics带页面名，pvdatastatistics不带
	 */
	private void startDataStatic(String hrefStr, String json) {
		try {
			JSONObject args = new JSONObject(json);
			if (ConstantForApp.DATASTATISTICS.equals(hrefStr)) {
				webIntf.startDataStatic(this, args.optString("name"), args.optString("value"), args.optString("page"));
			} else {
				WebIntf.startPvDataStatic(this, args.optString("name"), args.optString("value"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException");
		}
	}
}

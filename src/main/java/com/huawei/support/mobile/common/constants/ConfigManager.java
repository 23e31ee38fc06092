/*
 * Holds the app's build-time settings and turns them into the server addresses the rest of the app
 * requests. initialize copies string values from the package's manifest meta-data into static
 * fields, and almost every URL getter joins one of the two host fields with a fixed path, so
 * initialize must run before those getters are used. It also builds a default list of tool entries
 * from embedded JSON and maps their "local" app ids to icon resources and topic URLs through
 * position-indexed tables. Smaller helpers build a native user-agent suffix, return guide image
 * names, keep a user agent and cookies in memory, and store a test-mode flag in shared
 * preferences.
 */
package com.huawei.support.mobile.common.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.entity.OnlineToolEntity;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目配置管理类
 */

public class ConfigManager {
	/**
	 * Log tag for every message this class writes.
	 */
	private static final String TAG = ConfigManager.class.getSimpleName();
	/**
	 * Meta-data keys read by initialize; the string value under each key is stored in the static
	 * field of matching name below.
	 */
	private static final String KEY_TALKING_DATA_APPID = "TALKING_DATA_APPID";
	private static final String KEY_TALKING_DATA_CHANNEL_ID = "TALKING_DATA_CHANNEL_ID";
	private static final String KEY_BAIDU_PUSH_APPID = "BAIDU_PUSH_APPID"; // 百度推送ID
	private static final String KEY_HOST_HTTP_URL = "HOST_HTTP_URL"; // 服务器地址
	private static final String KEY_HOST_HTTPS_URL = "HOST_HTTPS_URL"; // 服务器地址
	private static final String KEY_FACEBOOK_ICON_URL = "FACEBOOK_ICON_URL"; // Facebook配置地址

	private static final String KEY_GET_USERINFO_URL = "GET_USERINFO_URL"; // 服务器地址
	private static final String KEY_WECHAT_APPID = "WECHAT_APPID"; // 微信APPID
	private static final String KEY_GET_STOREPLATFORM = "GET_STOREPLATFORM";
	private static final String KEY_DEFAULT_WEB_DIR = "DEFAULT_WEB_DIR";
	private static final String KEY_WEB_DIR_NAME = "WEB_DIR_NAME";
	private static final String KEY_PATH_MAP_FILE = "PATH_MAP_FILE";
	private static final String KEY_SERVER_ENV = "SERVER_ENV";

	/**
	 * Filled by initialize and shared process-wide. They start as empty strings, so before
	 * initialize runs, or after the package lookup fails, each getter returns "" and the URL
	 * builders return bare paths with no host.
	 */
	private static String talkingDataAppId = "";
	private static String talkingChannelId = "";
	private static String baiduPushAppId = "";
	private static String hostHttpUrl = "";
	private static String hostHttpsUrl = "";
	private static String facebookIconUrl = "";
	private static String getUserInfoUrl = "";
	private static String wechatAppId = "";
	private static String storePlatform = "";
	private static String defaultWebDir = "";
	private static String webDirName = "";
	private static String pathMapFile = "";
	private static String serverEnv = "";

	/**
	 * Set only through the setters near the end and kept in static memory, so both are empty again
	 * after the process restarts.
	 */
	private static String localUserAgent = "";
	private static String localCookies = "";

	/**
	 * Same prefix that most URL getters below write out in full.
	 */
	public static final String BASE_HOST_NEXT = "/supappserver";// 路径补充

	/**
	 * These query pieces end with "=", so a value goes directly after them; CABINET_END carries
	 * the remaining fixed parameters.
	 */
	public static final String CABINET_ID = "docContent.html?documentid=";
	public static final String CABINET_NAME = "&documentname=";
	public static final String CABINET_END = "&mid=SUP_DOC&ishedex=false&isdirectory=true&directoryid=&iswatchflag=false&fid=&libid=&libversion=&url=&plname=&pname=F01D500&pbiid=PBI1-3944274&clickfrom=station&stationPage=mdactivityfrom";

	/**
	 * Absolute address used as the fifteenth topic entry in both language tables, so it is
	 * returned as is and never gets the host prefix.
	 */
	private static final String TAC_URL = "http://support.huawei.com/carrier/docview!docview"
			+ "?nid=NEWS1000000994&path=NN-000005#click=myApply";

	/**
	 * Relative search page; getOnlineToolTopicUrlByIndex spots entries that start with this and
	 * puts hostHttpUrl in front of them.
	 */
	private static final String ORDER_SEARCH_BASEURL = "/enterprise-appserver/page/orderSearch.html?domain=2";

	/**
	 * Icon table read at app number minus one: number 1 gives the scan icon and 10 the store icon.
	 */
	private static final int[] ONLINE_TOOLS_ICON_ID_ZH = {
			R.drawable.icon_online_tool_scan,
			R.drawable.icon_online_tool_ask,
			R.drawable.icon_online_tool_video,
			R.drawable.icon_online_tool_iknow,
			R.drawable.icon_online_tool_commands,
			R.drawable.icon_online_tool_alarms,
			R.drawable.icon_online_tool_rzcxm,
			R.drawable.icon_online_tool_cwmcxm,
			R.drawable.icon_online_tool_boards,
			R.drawable.icon_online_tool_store };

	private static final String[] ONLINE_TOOLS_IMAGEURL_ZH = { "../skin/default/images/sm2.png",
			"../skin/default/images/znkf2.png", "../skin/default/images/sp2.png", "../skin/default/images/zd2.png",
			"../skin/default/images/mlcM.png", "../skin/default/images/gjcxM.png", "../skin/default/images/rzcxM.png",
			"../skin/default/images/cwmcxM.png", "../skin/default/images/dbcxM.png"};

	private static final String[] ONLINE_TOOLS_ID_ZH = { "local0000000001", "local0000000002", "local0000000003",
		"local0000000004", "local0000000005", "local0000000006", "local0000000007", "local0000000008",
			"local0000000009"  };

	private static final String[] ONLINE_TOOLS_NAME_ZH = {
			"扫一扫",
			"智能问答",
			"视频",
			"知道",
			"命令查询",
			"告警查询",
			"日志查询",
			"错误码查询",
			"单板查询"
	};

	private static final String[] ONLINE_TOOLS_DESCRIPTION_ZH = {
			"查询部件信息和相关资料",
			"智能、快捷地解决您的问题",
			"产品与技术多媒体中心",
			"华为问答社区",
			"公司级命令速查工具",
			"公司级告警速查工具",
			"公司级日志速查工具",
			"公司级错误码速查工具",
			"根据单板名称查询单板信息"
	};

	/**
	 * Topic table with the same 1-based rule as the icons. Position 11 is empty, and the search
	 * entries only get their host at lookup time; for example, app number 5 reads the command
	 * search path, which is then prefixed with hostHttpUrl.
	 */
	private static final String[] ONLINE_TOOLS_TOPICURL_ZH = {
			"hwapp://huawei.hedex.mobile/recommended_Scan",
			"http://support.huawei.com/irobot/index5.html?from=app",
			"hwapp://huawei.hedex.mobile/recommended_Video",
			"hwapp://huawei.hedex.mobile/recommended_Q&A",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=command",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=alarm",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=log",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=errorcode",
			"hwapp://huawei.hedex.mobile/recommended_Boards",
			"hwapp://huawei.hedex.mobile/recommended_AppStore",
			"",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=event",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=performance",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=mib",
			TAC_URL
	};

	/**
	 * English icon table; an app number of 1000 plus n reads position n minus one, so 1003 picks
	 * the video icon.
	 */
	private static final int[] ONLINE_TOOLS_ICON_ID_EN = { R.drawable.icon_online_tool_scan,
			R.drawable.icon_online_tool_ask, R.drawable.icon_online_tool_video, R.drawable.icon_online_tool_iknow,
			R.drawable.icon_online_tool_commands, R.drawable.icon_online_tool_alarms, R.drawable.icon_online_tool_rzcxm,
			R.drawable.icon_online_tool_cwmcxm, R.drawable.icon_online_tool_boards, R.drawable.icon_online_tool_store };

	private static final String[] ONLINE_TOOLS_IMAGEURL_EN = { "../skin/default/images/sm2.png",
			"../skin/default/images/znkf2.png", "../skin/default/images/sp2.png", "../skin/default/images/zd2.png",
			"../skin/default/images/mlcM.png", "../skin/default/images/gjcxM.png", "../skin/default/images/rzcxM.png",
			"../skin/default/images/cwmcxM.png", "../skin/default/images/dbcxM.png" };

	private static final String[] ONLINE_TOOLS_NAME_EN = {
			"扫一扫",
			"智能问答",
			"视频",
			"知道",
			"命令查询",
			"告警查询",
			"日志查询",
			"错误码查询",
			"单板查询"
	};

	private static final String[] ONLINE_TOOLS_ID_EN = { "local1000000001", "local1000000002", "local1000000003",
		"local1000000004", "local1000000005", "local1000000006", "local1000000007", "local1000000008",
			"local1000000009" };

	private static final String[] ONLINE_TOOLS_DESCRIPTION_EN = {
			"查询部件信息和相关资料",
			"智能、快捷地解决您的问题",
			"产品与技术多媒体中心",
			"华为问答社区",
			"公司级命令速查工具",
			"公司级告警速查工具",
			"公司级日志速查工具",
			"公司级错误码速查工具",
			"根据单板名称查询单板信息"
	};

	/**
	 * English topic table, read for app numbers 1000 and up; position 2 is empty, so app 1002
	 * resolves to an empty string.
	 */
	private static final String[] ONLINE_TOOLS_TOPICURL_EN = {
			"hwapp://huawei.hedex.mobile/recommended_Scan",
			"",
			"hwapp://huawei.hedex.mobile/recommended_Video",
			"hwapp://huawei.hedex.mobile/recommended_Q&A",
			ORDER_SEARCH_BASEURL + "&lang=en&topic=command",
			ORDER_SEARCH_BASEURL + "&lang=en&topic=alarm",
			ORDER_SEARCH_BASEURL + "&lang=en&topic=log",
			ORDER_SEARCH_BASEURL + "&lang=en&topic=errorcode",
			"hwapp://huawei.hedex.mobile/recommended_Boards",
			"hwapp://huawei.hedex.mobile/recommended_AppStore",
			"",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=event",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=performance",
			ORDER_SEARCH_BASEURL + "&lang=zh&topic=mib",
			TAC_URL
	};

	/**
	 * Default Chinese list parsed by getDefaultOnlineTools; the last four digits of each appId,
	 * 0001 to 0004, pick rows of the Chinese icon and topic tables.
	 */
	private static final String ONLINETOOLS_ZH = "[ "
			+ "           { "
			+ "               \"appId\": \"local0001\", "
			+ "               \"imgUrl\": \"skin/default/images/sm2.png\", "
			+ "               \"name\": \"扫一扫\", "
			+ "               \"desc\": \"查询部件信息和相关资料\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Scan\", "
			+ "               \"type\": 0 "
			+ "           }, "
			+ "           { "
			+ "               \"appId\": \"local0002\", "
			+ "               \"imgUrl\": \"skin/default/images/znkf2.png\", "
			+ "               \"name\": \"智能问答\", "
			+ "               \"desc\": \"智能、快捷地解决您的问题\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"http://support.huawei.com/irobot/index5.html?from=app\", "
			+ "               \"type\": 0 "
			+ "           }, "
			+ "           { "
			+ "               \"appId\": \"local0003\", "
			+ "               \"imgUrl\": \"skin/default/images/sp2.png\", "
			+ "               \"name\": \"视频\", "
			+ "               \"desc\": \"产品与技术多媒体中心\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Video\", "
			+ "               \"type\": 0 "
			+ "           }, "
			+ "           { "
			+ "               \"appId\": \"local0004\", "
			+ "               \"imgUrl\": \"skin/default/images/zd2.png\", "
			+ "               \"name\": \"知道\", "
			+ "               \"desc\": \"华为问答社区\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Q&A\", "
			+ "               \"type\": 0 "
			+ "           } "
			+ "       ]";

	/**
	 * Default English list; its appIds end in 1001, 1003 and 1004, which select the English
	 * tables, and 1002 is absent.
	 */
	private static final String ONLINETOOLS_EN = "[ "
			+ "           { "
			+ "               \"appId\": \"local1001\", "
			+ "               \"imgUrl\": \"skin/default/images/sm2.png\", "
			+ "               \"name\": \"Scan\", "
			+ "               \"desc\": \"Component information\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Scan\", "
			+ "               \"type\": 0 "
			+ "           }, "
			+ "           { "
			+ "               \"appId\": \"local1003\", "
			+ "               \"imgUrl\": \"skin/default/images/sp2.png\", "
			+ "               \"name\": \"Videos\", "
			+ "               \"desc\": \"Products and technology multimedia center\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Video\", "
			+ "               \"type\": 0 "
			+ "           }, "
			+ "           { "
			+ "               \"appId\": \"local1004\", "
			+ "               \"imgUrl\": \"skin/default/images/zd2.png\", "
			+ "               \"name\": \"Q&A\", "
			+ "               \"desc\": \"Huawei Q&A Community\", "
			+ "               \"lastUpdateTime\": \"\", "
			+ "               \"topicUrl\": \"hwapp://huawei.hedex.mobile/recommended_Q&A\", "
			+ "               \"type\": 0 "
			+ "           } "
			+ "       ]";

	public static String getBaiduPushAppId() {
		return baiduPushAppId;
	}

	public static String getTalkingChannelId() {
		return talkingChannelId;
	}

	public static String getWebDirName() {
		return webDirName;
	}

	public static String getHostHttpUrl() {
		return hostHttpUrl;
	}

	public static String getHostHttpsUrl() {
		return hostHttpsUrl;
	}

	public static String getTalkingDataAppId() {
		return talkingDataAppId;
	}

	public static String getFacebookIconUrl() {
		return facebookIconUrl;
	}

	public static String getUserInfoUrl() {
        return getUserInfoUrl;
    }

	public static String getWechatAppId() {
        return wechatAppId;
    }

	public static String getStorePlatform() {
        return storePlatform;
    }

	public static String getDefaultWebDir() {
        return defaultWebDir;
    }

	public static String getPathMapFile() {
        return pathMapFile;
    }

	public static String getServerEnv() {
        return serverEnv;
    }

	// 程序内发送报错
	public static String getSendErrorUrl() {
		// Uses the plain HTTP host, like the community and upload getters below; it is complete
		// only after initialize.
		return hostHttpUrl + "/supappserver/exception/uploadexception/submitException.json";
	}

	// 日志搜集
	public static String getSendErrorLogUrl() {
		// The app version is read from the application instance on each call.
		String appVersion = UpdateIntfUtils.getCurrVersion(BaseApplication.getInstance());
		// Ends with an empty lang parameter for the caller to fill.
		return hostHttpUrl + "/supappserver/exceptionlog/exception/uploadLog?vt=supportMobile&version=" + appVersion + "&lang=";
	}

	// 社区问答
	public static String getCommunityUrl() {
		// This and the next four community page URLs end with "lang=", so the caller appends a
		// language code.
		return hostHttpUrl + "/huaweiconnect/huawei/m/homepage.html?container=webview&navBar=0&lang=";
	}

	// 我关注的圈子
	public static String getMyCycleUrl() {
		return hostHttpUrl + "/huaweiconnect/huawei/m/mygroup.html?container=webview&navBar=0&lang=";
	}

	// 我的好友
	public static String getMyFriendUrl() {
		return hostHttpUrl + "/huaweiconnect/huawei/m/contact.html?container=webview&navBar=0&lang=";
	}

	// 我的邀请
	public static String getMyInvUrl() {
		return hostHttpUrl + "/huaweiconnect/huawei/m/mythread.html?container=webview&navBar=0&lang=";
	}

	// 我收藏的邀请
	public static String getMyFavInvUrl() {
		return hostHttpUrl + "/huaweiconnect/huawei/m/TopicList.html?type=myFav&container=webview&navBar=0&lang=";
	}

	// 上传问答的图片
	public static String getUploadImagesHttpUrl() {
		// The upload endpoints use the HTTP host, while the version check, feedback, attachment
		// and token endpoints below use the HTTPS host.
		return hostHttpUrl + "/supappserver/ask/ask/upload.json?type=Community.Image&actionFlag=fileUpload&vt=supportMobile&ti=qustion";
	}

	// 上传APP反馈图片
	public static String getAppFeedbackUploadImageUrl() {
		return hostHttpUrl + "/supappserver/attachment/attachment/attachUpload.json?vt=supportMobile&ti=appFeedback";
	}

	// 检查Web资源版本
	public static String getCheckWebVersionUrl() {
		return hostHttpsUrl + "/supappserver/appversion/checknewversion/checkWebVersion.json?apptype=android";
	}

	// 反馈
	public static String getFeedbackUrl() {
		return hostHttpsUrl + "/supappserver/feedback/feedback/submitFeedback.json";
	}

	// 获取文档是否更新
	public static String getWhetherUpdateAttachmentUrl() {
		// The caller appends the attachment list after "attachmentList=".
		return hostHttpsUrl + "/supappserver/attachment/attachment/whetherUpdateAttachment.json?attachmentList=";
	}

	// 提交Token
	public static String getSendTakenUrl() {
		return hostHttpsUrl + "/supappserver/token/tokensubmit/submitToken.json?vt=supportMobile";
	}

	// 刷新常用功能
	public static String getRefreshOnlineToolsUrl() {
		return hostHttpsUrl + "/supappserver/onlinetools/onlinetools/getRefreshOnlinetools.json?vt=supportMobile";
	}

	// 获取默认常用功能
	public static List<OnlineToolEntity> getDefaultOnlineTools(String lang) {
		// Collects parsed entries. On a JSON error, entries added before it are still returned,
		// and the result is an empty list, never null, when nothing parses.
		List<OnlineToolEntity> defaultList = new ArrayList<OnlineToolEntity>();
		try {
			JSONArray jsonArray;
			String langCode;
			// Only "zh", in any letter case, selects the Chinese list; null, empty or any other
			// language falls back to English.
			if (!TextUtils.isEmpty(lang) && "zh".equalsIgnoreCase(lang)) {
				jsonArray = new JSONArray(ONLINETOOLS_ZH);
				langCode = "zh";
			} else {
				jsonArray = new JSONArray(ONLINETOOLS_EN);
				langCode = "en";
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each element is passed to OnlineToolEntity as its string form. A null result is
				// skipped, but i still advances, so stored indexes can have gaps.
				OnlineToolEntity tempEntity = OnlineToolEntity.parseFromJson(jsonObject.toString());
				if (tempEntity != null) {
					// Resolved from the appId; for example, "local0001" gives the scan drawable.
					tempEntity.setIconId(getOnlineToolIconId(tempEntity));
					// The index is the entry's position in the embedded JSON array, not the number
					// in the appId: "local1003" is stored with index 1.
					tempEntity.setIndex(i);
					tempEntity.setLang(langCode);
					// The cached icon file is named after the appId, so "local0002" maps to
					// APP_IMAGE_CACHE_DIR followed by "local0002.png".
					tempEntity.setIconPath(AppConstants.APP_IMAGE_CACHE_DIR + tempEntity.getAppId() + ".png");
					defaultList.add(tempEntity);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "JSONException");
		}
		return defaultList;
	}

	/**
	 * Returns -1 for a null entity, an empty id or an id without the "local" prefix. Otherwise the
	 * last four characters are parsed as the app number; if they are not digits, the number stays
	 * -1 and the lookup also gives -1.
	 */
	public static int getOnlineToolIconId(OnlineToolEntity tempEntity) {
		int iconId = -1;
		if (tempEntity != null) {
			String appId = tempEntity.getAppId();
			if (!TextUtils.isEmpty(appId) && appId.startsWith("local")) {
				int appIndex = -1;
				try {
					// Only the tail is read, so "local0000000004" and "local0004" both parse to 4.
					appIndex = Integer.parseInt(appId.substring(appId.length() - 4));
				} catch (NumberFormatException e) {
					Log.e(TAG, "NumberFormatException");
				}
				iconId = getOnlineToolIconIdByIndex(appIndex);
			}
		}
		return iconId;
	}

	/**
	 * Numbers below 1000 read the Chinese table at number minus one; 1000 and above subtract 1000
	 * first. Trace: 4 reads ICON_ID_ZH[3]; 1004 gives (4 % 1000) - 1 = 3 and reads ICON_ID_EN[3],
	 * which holds the same drawable.
	 */
	private static int getOnlineToolIconIdByIndex(int appIndex) {
		int iconId = -1;
		if (appIndex != -1) {
			if (appIndex < 1000) {
				iconId = ONLINE_TOOLS_ICON_ID_ZH[appIndex % 1000 - 1];
			} else {
				iconId = ONLINE_TOOLS_ICON_ID_EN[(appIndex - 1000) % 1000 - 1];
			}
		}
		return iconId;
	}

	/**
	 * Uses the same id parsing as getOnlineToolIconId, but gives "" instead of -1 when the entity
	 * or id does not qualify.
	 */
	public static String getOnlineToolTopicUrl(OnlineToolEntity tempEntity) {
		String topic = "";
		if (tempEntity != null) {
			String appId = tempEntity.getAppId();
			if (!TextUtils.isEmpty(appId) && appId.startsWith("local")) {
				int appIndex = -1;
				try {
					appIndex = Integer.parseInt(appId.substring(appId.length() - 4));
				} catch (NumberFormatException e) {
					Log.e(TAG, "NumberFormatException");
				}
				topic = getOnlineToolTopicUrlByIndex(appIndex);
			}
		}
		return topic;
	}

	/**
	 * For -1 the url stays "". Otherwise the table is chosen as for icons; for example, 1005 reads
	 * ONLINE_TOOLS_TOPICURL_EN[4], which is the English command search path.
	 */
	private static String getOnlineToolTopicUrlByIndex(int appIndex) {
		String url = "";
		if (appIndex != -1) {
			if (appIndex < 1000) {
				url = ONLINE_TOOLS_TOPICURL_ZH[appIndex % 1000 - 1];
			} else {
				url = ONLINE_TOOLS_TOPICURL_EN[(appIndex - 1000) % 1000 - 1];
			}
		}
		// Only relative search entries get hostHttpUrl in front. Scheme-based and absolute entries
		// come back unchanged, and "" passes through because it does not start with the prefix.
		if (url.startsWith(ORDER_SEARCH_BASEURL)) {
			url = hostHttpUrl + url;
		}
		return url;
	}

	public static String getLoginKeepAliveUrl() {
		return hostHttpsUrl + "/supappserver/only4ssoTimeUpdate.do";
	}

	public static String getScanerFastarrivalUrl() {
		// Same path as getShareFastarrivalUrl on the configured HTTP host, whereas
		// getAppDownloadUrl uses a fixed absolute address that does not depend on initialize.
		return hostHttpUrl + "/supappserver/appversion/appfastarrival/fastarrival";
	}

	// 检查应用版本更新
	public static String getCheckUpdateUrl() {
		// storePlatform comes from initialize; before that, the query ends with an empty
		// storePlatform value.
		return hostHttpsUrl
				+ "/supappserver/appversion/checknewversion/submitDownload.json?apptype=android&vt=supportMobile&ti=settings&storePlatform="
				+ ConfigManager.getStorePlatform();
	}

	public static String getDownloadFileTimeUrl() {
		// The caller appends the document id after "documentid=".
		return hostHttpsUrl + "/supappserver/knowledge/knowledge/getDownloadFile.json?mid=SUP_DOC&documentid=";
	}

	public static String getShareFastarrivalUrl() {
		return hostHttpUrl + "/supappserver/appversion/appfastarrival/fastarrival";
	}

	public static String getAppDownloadUrl() {
		return "http://support.huawei.com/supappserver/appversion/appfastarrival/fastarrival";
	}

	// 我的产品-添加我的产品
	public static String getAddMyProductUrl() {
		// The caller appends the product id after "pbiid=".
		return hostHttpUrl + "/myproductappservice/product/addProduct.json?vt=supportMobile&appName=carrier&pbiid=";
	}

	// 我的产品-获取我的产品列表
	public static String getMyProductsUrl() {
		return hostHttpUrl + "/myproductappservice/product/getProductList?vt=supportMobile&appName=carrier";
	}

	// 获取二维码批量查询列表URL
	public static String getBarcodeHedexListUrl() {
		return hostHttpsUrl + "/supappserver/mobile/barcodeAction.do?actionFlag=getBarcodeHedexList";
	}

	// 扫码查询条码信息
	public static String getBarScannerUrl() {
		// The caller appends the query parameters after "jsonParams=".
		return hostHttpsUrl + "/supappserver/mobile/barcodeAction.do?"
				+ "clickfrom=enter&actionFlag=getBarcodeInfo&vt=supportMobile&ti=ScanQRcode" + "&jsonParams=";
	}

	// 发送/邮件二维码列表到用户邮箱
	public static String getSendHistoryToUserEmailUrl() {
		return hostHttpsUrl
				+ "/supappserver/mobile/barcodeAction.do?actionFlag=sendScanRecordsToUser&vt=supportMobile&ti=SendHistoryEmail";
	}

	// 发送/邮件二维码单独历史二维码邮箱
	public static String getSendBomToUserEmailUrl() {
		return hostHttpsUrl + "/supappserver/mobile/barcodeAction.do?actionFlag=sendScanInfoToUser&vt=supportMobile&ti=SendBomEmail";
	}

	// 发送邮件
	public static String getSendEmailUrl() {
		return hostHttpsUrl + "/supappserver/email/sendemail/submitSendEamil.json?vt=supportMobile&ti=SendEmail";
	}

	// 云侦听 注册渠道
	public static String getMessagePushRegistChannelUrl() {
		// The callback value is a fixed string, and it is the same in both push URLs.
		return hostHttpsUrl + "/supappserver/push/push/registChannel.json?callback=jQueryRandom_1436265703962&vt=supportMobile";
	}

	// 获取推送消息列表
	public static String getMessagePushGetAllMessageUrl() {
		return hostHttpsUrl + "/supappserver/push/push/getMessegeList.json?callback=jQueryRandom_1436265703962&vt=supportMobile&ti=MyMessage";
	}

	public static String getPostFavEnhancedWebUrl() {
		return hostHttpsUrl + "/supappserver/favourite/favourite/saveFavor.json?vt=supportMobile";
	}

	public static String getPostDataStatisticsUrl() {
		// Ends with "lang=" for the caller to complete.
		return hostHttpsUrl + "/supappserver/userinfo/userinfo/tracelog.json?vt=supportMobile&lang=";
	}

	/**
	 * 获取HTTP接口执行时附带Native客户端的UserAgent
	 */
	public static String getNativeUserAgent(Context context) {
		// Starts with ";" and joins space-separated name/value parts: app version, locale, device
		// model with OS release, default country, stored user type and SIM operator.
		StringBuilder result = new StringBuilder();
		result.append(";HWTechSupport/" + UpdateIntfUtils.getCurrVersion(context)).
				append(" APPLang/" + LocaleUtils.getLocaleString(context)).
				append(" " + Build.MODEL + "/" + Build.VERSION.RELEASE).
				append(" Country/" + Locale.getDefault().getCountry()).
				append(" Utype/" + context.getSharedPreferences("user_info", Context.MODE_PRIVATE).
						getString("userType", "isempty")).
				append(" Carrier/" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
		Log.i(TAG, "[getNativeUserAgent] useragent : " + result.toString());
		// Returns a fresh String holding the same text that was logged.
		return new String(result.toString());
	}

	/**
	 * The context only acts as a guard: null gives an empty array, and otherwise it is not read.
	 * is_cn picks three Chinese or three English guide image names.
	 */
	public static String[] getGuidePictrueNameArray(Context context, boolean is_cn) {
		String[] pictrueNames = new String[] {};
		if (context == null) {
			return pictrueNames;
		}
		if (is_cn) {
			pictrueNames = new String[] { "guide_zh_001", "guide_zh_002", "guide_zh_003" };
		} else {
			pictrueNames = new String[] { "guide_en_001", "guide_en_002", "guide_en_003" };
		}
		return pictrueNames;
	}

	/**
	 * Follows the same rule as getGuidePictrueNameArray, for the tip images.
	 */
	public static String[] getGuideTipPictrueNameArray(Context context, boolean is_cn) {
		String[] pictrueNames = new String[] {};
		if (context == null) {
			return pictrueNames;
		}
		if (is_cn) {
			pictrueNames = new String[] { "guide_tip_zh_001", "guide_tip_zh_002", "guide_tip_zh_003" };
		} else {
			pictrueNames = new String[] { "guide_tip_en_001", "guide_tip_en_002", "guide_tip_en_003" };
		}
		return pictrueNames;
	}

	public static String getUserAgent() {
		return localUserAgent;
	}

	/**
	 * Stored exactly as given; getUserAgent returns the same value.
	 */
	public static void setUserAgent(String userAgent) {
		localUserAgent = userAgent;
	}

	/**
	 * Replaces the whole cookie string held in memory; earlier values are not merged.
	 */
	public static void saveLocalCookies(String cookies) {
		localCookies = cookies;
	}

	public static String getLocalCookies() {
		return localCookies;
	}

	/**
	 * Writes synchronously through commit and returns whether the write succeeded; isTestMode
	 * reads the same "setting" file and key.
	 */
	public static boolean setTestMode(Context context, boolean isTest) {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("isTestMode", isTest).commit();
	}

	public static boolean isTestMode(Context context) {
		// Defaults to false when the flag was never written.
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isTestMode", false);
	}

	/**
	 * Must run before any host-based getter. It reads the application's meta-data bundle, and each
	 * field takes the value under its key.
	 */
	public static void initialize(Context context) {
		try {
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// Each value is cast to String, so each key must hold a string in the manifest; a
			// value of another type throws ClassCastException, which is not caught here.
			ConfigManager.talkingDataAppId = (String) appInfo.metaData.get(KEY_TALKING_DATA_APPID);
			ConfigManager.talkingChannelId = (String) appInfo.metaData.get(KEY_TALKING_DATA_CHANNEL_ID);
			ConfigManager.baiduPushAppId = (String) appInfo.metaData.get(KEY_BAIDU_PUSH_APPID);
			ConfigManager.hostHttpUrl = (String) appInfo.metaData.get(KEY_HOST_HTTP_URL);
			ConfigManager.hostHttpsUrl = (String) appInfo.metaData.get(KEY_HOST_HTTPS_URL);
			ConfigManager.facebookIconUrl = (String) appInfo.metaData.get(KEY_FACEBOOK_ICON_URL);
			ConfigManager.getUserInfoUrl = (String) appInfo.metaData.get(KEY_GET_USERINFO_URL);
			ConfigManager.wechatAppId = (String) appInfo.metaData.get(KEY_WECHAT_APPID);
			ConfigManager.storePlatform = (String) appInfo.metaData.get(KEY_GET_STOREPLATFORM);
			ConfigManager.defaultWebDir = (String) appInfo.metaData.get(KEY_DEFAULT_WEB_DIR);
			ConfigManager.webDirName = (String) appInfo.metaData.get(KEY_WEB_DIR_NAME);
			ConfigManager.pathMapFile = (String) appInfo.metaData.get(KEY_PATH_MAP_FILE);
			ConfigManager.serverEnv = (String) appInfo.metaData.get(KEY_SERVER_ENV);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException");
        }
    }

}

/*
 * Holds the app-wide constants shared across the program: storage directories, Handler message and
 * download status codes, JavaScript bridge interface names, and stored-setting keys grouped into
 * nested classes by feature. Most fields are compile-time constants, which javac copies into every
 * class that reads them, so changing a value needs those classes recompiled as well. The directory
 * paths are different: they call FileUtil once, when AppConstants is first initialized, and keep
 * that result for the life of the process. The only mutable state is the list of download tasks
 * returned by getmAllDownloadTasks, and every caller shares that one list.
 */
package com.huawei.hedex.mobile.hedexcommon.constants;

import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the class is used only through its name and never needs an instance.
 */
public class AppConstants {
    /** 后台注销消息. */
    public static final int MSG_LOGOUT_INBACK = 2457;

    /** 活动正常退出，消息类型 - - 用户退出通知. */
    public static final int MSG_USER_LOGOUT = 3146020;

    /**
     * Intent-style action string; receivers must match this exact value, so changing it breaks any
     * filter built on the old string.
     */
    public static final String ACTION_LOGOUT_FINISH = "com.huawei.support.mobile.enterprise.action.logout.finish";

    /**
     * Not a constant expression, so it is evaluated once at class initialization by asking
     * FileUtil for the external app path; whatever that returns then stays fixed even if storage
     * changes later.
     */
    public static final String ROOT_SDCARD = FileUtil.getExternalAppPath();

    /**
     * Built from ROOT_SDCARD, so it has to stay below that declaration; Java rejects a forward
     * reference to it by simple name in an initializer.
     */
    public static final String BASE_SD_DIR = ROOT_SDCARD + "/" + "HUAWEI";

    /**
     * No trailing slash, so a file name must be appended with its own separator, e.g.
     * APP_CACHE_DIR + "/a.tmp".
     */
    public static final String APP_CACHE_DIR = ROOT_SDCARD + "/" + "HUAWEI" + "/" + "cache"; // 下载文件缓存SD卡路径

    /**
     * Unlike APP_CACHE_DIR this ends with a slash, so APP_DOWN_DIR + "a.pdf" already forms a full
     * path; adding another "/" would double it.
     */
    public static final String APP_DOWN_DIR = ROOT_SDCARD + "/" + "HUAWEI"
            + "/" + "Down" + "/"; // 下载文件SD卡保存路径

    /**
     * Rooted at FileUtil.getSdcardPath() rather than ROOT_SDCARD, so the log directory can sit
     * under a different root than the cache and download folders; it ends with a slash like
     * APP_DOWN_DIR.
     */
    public static final String APP_LOG_DIR = FileUtil.getSdcardPath()
            + "/HUAWEI/logs/";

    /**
     * The two literals are joined at compile time into "techsupport-enterprise", so this is still
     * a compile-time constant.
     */
    public static final String APP_Name = "techsupport"
            + "-enterprise";// 应用名称

    /**
     * Plain key strings; none of these fields fetches or holds the value itself.
     */
    public final static String USER_ID = "userid";

    /**
     * Despite the verb in its name, this is just the key string "token"; nothing is looked up
     * here.
     */
    public final static String GET_DEVICE_ID = "token";
    
    public final static String URL = "url";

    /** 下载任务排序方式. */
    public static final String ORDER = "downloadId ASC";

    public static final String OTHERS = "Others";

    /** 网络错误返回码. */
    public static final int RCODE_NET_ERROR = -9;

    /** 下载状态:下载完成. */
    public static final int STATUS_DOWNLOAD_COMPLETED = 0;

    /**
     * Shares the value 0 with STATUS_DOWNLOAD_COMPLETED and FIISNOTEIXT shares 1 with
     * STATUS_DOWNLOAD_ING, so an int alone does not tell which group it came from.
     */
    public static final int FIISEIXT = 0;
    public static final int FIISNOTEIXT = 1;

    /** 下载状态:下载中. */
    public static final int STATUS_DOWNLOAD_ING = 1;

    /** 下载状态:等待. */
    public static final int STATUS_DOWNLAOD_WAITING = 2;

    /** 下载状态:暂停. */
    public static final int STATUS_DOWNLOAD_PAUSE = 3;

    /** 下载状态:下载失败. */
    public static final int STATUS_DOWNLOAD_FIAL = 4;

    /** 下载一周保留时间. */
    public static final Long AWEEK_TIME = 1000 * 60 * 60 * 24 * 7L;

    /** 文件下载紧急功能 ，清除缓存消息. */
    public static final int CLEARCACHE = 4;

    /** 文件下载紧急功能 ，Handler SD状态消息. */
    public static final int SD_STATE = 9;

    /** 文件下载紧急功能 ，Handler 下载监听消息. */
    public static final int RECHANGESTATE = 11;

    /** 文件下载紧急功能 ，Handler 改变下载状消息. */
    public static final int HANDLE_DOWNLOAD_STATE_CHANGE = 10;

    /** 文件下载紧急功能 ，Handler 消息网络通知. */
    public static final int HANDLE_NET_CHANGE = 1;

    /** 文件下载紧急功能 ，Handler 下载进度消息. */
    public static final int HANDLE_DOWNLOAD_PROGRESS = 2;

    /** 日志错误LOG. */
    public static final int ERRORLOG = 1;

    /** 日志错误LOG1. */
    public static final int ERROR = 7;
    
    /** 添加SD卡文件. */
    public static final int ADD_FILE_SUCCESS = 3;
    
    /**错误名称弹出框消息提醒 */
    public static final int ERRORNAMEDIALOG = 15;
    
    /**跳转过去 */
    public static final int BACK_TO_VIDEOPAGE = 17;
    
    /**
     * These dialog codes run 18 to 21 after 15 and 17, but the message codes in this class repeat
     * small values (ERRORLOG and HANDLE_NET_CHANGE are both 1), so a Handler has to know which
     * group a message belongs to before comparing.
     */
    public static final int SEND_NO_FILE = 18;

    /**
     * Part of the same int sequence as SEND_NO_FILE; a new message code should take an unused
     * value to avoid matching an existing case.
     */
    public static final int SHOW_SDCARD_DIALOG = 19;
    
    public static final int SHOW_SUCCESS_DIALOG = 20;

    /**显示发送的按钮已经被删除了，需要操作用 */
    public static final int SEND_HAS_DELETED = 21;

    /** 下载完成 */
    public static final int TABLE_STATUS_COMPLETE = 1;

    /** 未下载完成. */
    public static final int TABLE_STATUS_DOWNING = 2;

    /** 批量删除文件. */
    public static final String INTF_DELALL = "delAllDownloadData:";

    /** 添加下载员信息. */
    public static final String INTF_ADDDOWNLOAD = "addDownload:";

    /** 获取下载任务列表. */
    public static final String INTF_GETDOWNLOADLIST = "getDownloadList:";

    /** 修改下载状态. */
    public static final String INTF_DOWNSTATUECHANGE = "changeDownloadStatus:";

    /** 删除下载文件. */
    public static final String INTF_DOWNDELETE = "delDownloadData:";

	/** 被收藏集合 */
    public static final String INTF_FAVORITE = "getFavoriteList:";

	/** 删除被收藏的文档 */
    public static final String INTF_DELFAVORITE = "delFavoriteData:";

	/** 获取网页用户信息. */
    public static final String INTF_GETUSERINFO = "getUserInfo:";

	/** 获取网页设置，如通知信息是否接受等 */
    public static final String INTF_GETSETTING = "getSettings:";

	/** 添加收藏 */
    public static final String INTF_ADDFAVORITE = "addFavoritepage:";

	/** 设置公共语言. */
    public static final String INTF_SETLANG = "setLanguage:";

	/** 注册回到首页. */
    public static final String BACKINDEXPAGE = "backindexpage:";
    
	/** 检测SD状态 */
    public static final String CHECKSD = "checkSDCardIsAvailable:";
    
	/** 自动登录. */
    public static final String AUTOLOGIN = "autoLogin:";

	/** 跳转到注册页. */
    public static final String JUMP_REGISTERPAGE = "showRegisterPage:";

	/** 跳转到忘记密码页面. */
    public static final String JUMP_FORGOTPDPAGE = "showForgotPDPage:";

	/** 清除网页用户信息. */
    public static final String INTF_CLEANUSER = "clearUserInfo:";

    /**
     * Like the surrounding interface names, the value ends with a colon; String.equals treats the
     * colon as part of the name, so "addImageDataCache" without it would not match.
     */
    public static final String ADDIMAGEDATACACHE = "addImageDataCache:";

	/** 保存用户信息. */
    public static final String INTF_SAVEINFO = "saveUserInfo:";

	/** 切换网页注销 */
    public static final String INTF_LOGOUT = "logout:";

    public static final String VIDEO = "videoPlayback:";

    /**
     * The local-storage and cache names come in matching get, set and clear forms; keep the pairs
     * in step if one is renamed.
     */
    public static final String GETCACHENUM = "getCacheSize:";

    public static final String CLEARLOCALSTORAGE = "clearLocalStorage:";

    public static final String GETLOCALSTORAGE = "getLocalStorage:";

    public static final String SETLOCALSTORAGE = "setLocalStorage:";

    public static final String SETDATACACHE = "setDataCache:";

    public static final String SETBOTTOMMENUHEIGHT = "setBottomMenuHeight:";
    
    public static final String JS_INF_QUESTION_TICKET = "questionTicket:";
    
    public static final String JS_INF_PRODUCT_REGISTER = "proRegister:";

    public static final String ALARMSEARCH_H5 = "alarmSearchH5:";

    public static final String CHECKINTERNET = "checkInternet:";

    public static final String JS_INF_ORDER_SEARCH_H5 = "orderSearchH5:";

    public static final String INTF_LOGREQUES = "postReq:";

    public static final String INTF_SETOPTION = "setOption:";

	/** 设置导航条 */
    public static final String NAVIGATIONBAR = "navigationBar:";

	/** 设置导航条是否显示 */
    public static final String NAVIGATIONBARDISPLAY = "navigationBarReqDisplay:";

	/** 打开连接. */
    public static final String INTF_OPENLINK = "openLink:";

    /** 打开apk文件. */
    public static final String INTF_OPENAPK = "openApk:";

    public static final String JS_INF_OPEN_COMMUNITY = "community:";

    public static final String SHOWDATEDIALOG = "showDateDialog:";

	/** 设置字体大小. */
    public static final String SETFONTSIZE = "setFontSize:";

    /**
     * The value is "setFontSizeToSignIn:", which differs from the field name; code compares
     * against the value, not the name.
     */
    public static final String RETURNFROMSIGNIN = "setFontSizeToSignIn:";

	/** 检查升级. */
    public static final String INTF_UPDATE = "checkUpdate:";

	/** 安装升级Apk. */
    public static final String INTF_INSTALLAPK = "installApk:";

	/** 发送邮件. */
    public static final String INTF_SENDEMAIL = "sendEmail:";

	/** 软件申请. */
    public static final String JS_INF_SOFTWARE_APPLY = "mySoftApply:";

    /**
     * Unlike the interface names around it, this is a key=value pair with no trailing colon.
     */
    public static final String FROM_APP = "fromAPP=EnterpriseMobile";

	/** 提交反馈意见 */
    public static final String JS_INF_APP_FEEDBACK = "appFeedback:";

	/** 提交反馈意见 */
    public static final String JS_INF_FEEDBACK_TXT = "feedback:";
    
    /**
     * Its value is "feedbackId:" rather than a reply-related string; match against the value as
     * written.
     */
    public static final String JS_INF_FEEDBACK_REPLY = "feedbackId:";

    public static final String JS_INF_WORK_QUERY = "workQuery:";

    /** 保存用户名和密码. */
    public static final String JS_INF_SAVE_USER_AND_PSW = "saveUserAndPsd:";
    
    /** ######javascript文档接口##### */

    public static final String JS_INF_SHARE_DOC_TITLE = "addDocNative:";

	/** 设置标题行高度. */
    public static final String JS_INF_TITLE_BAR_HEIGHT = "titleBarHeight:";

    public static final String JS_INF_SHARE_APP_LINK = "shareAppLink:";

	/** 开始图片下载操作 .*/
    public static final String INTF_OPENIMG = "openImage:";

	/** 开始文件下载操作. */
    public static final String INTF_OPENFILE = "openFile:";

	/** 设置签到页面不显示与显示 */
    public static final String JS_INF_SET_SIGN_IN_PAGE_FLAGS = "setSignInPageFlags:";

	/** 设置签到页面 */
    public static final String JS_INF_SET_NATIVE_IS_SIGNIN = "setNativeIsSignIn:";

    /**
     * Same colon-terminated form as the other names, giving the value "tel:".
     */
    public static final String INTF_TEL = "tel:";

	/** 直接oPENURL. */
    public static final String INTF_PAGESHOW = "showPage:";

    public static final String JS_INF_SEARCH_SPARE_PARTS = "searchspareparts:";

    public static final String JS_INF_LAW_INFO = "lawinfo:";

    public static final String JS_INF_ADD_DATA_CACHE = "addDataCache:";

    /**
     * The one name in this block without a trailing colon, so code that expects the colon will not
     * find it here.
     */
    public static final String SCAN_FAQPAGE = "scanfaqpage";

    public static final String JS_INF_OPEN_INNER_BROWSER = "openinnerbrowser:";

	/** 作是否为搜索页面. */
    public static final String JS_INF_IS_SEARCH_PAGE = "isSearchPage:";

    public final static String TOASTMESSAGE = "toastMessage:";

    public static final String GETIMAGEDATACACHE = "getImageDataCache:";

    // 消息Toast方式提示
    public final static int MSG_TOAST = 20001;

    /** Toast消息内容的key. */
    public final static String MSG_TOAST_ID = "toast_id";

    /**
     * Type codes are strings, not ints, so they must be compared with equals; "1" and the int 1
     * never compare equal.
     */
    public final static String MAINPAGE_TYPE = "1";

    public final static String PRODUCTLINE_TYPE = "2";

    /**
     * Together with SHOW_PORGRESSBAR 107, HIDE_PROGRESSBAR 108 and HIDE_WELCOMEPAGEHIDE 111, these
     * UI message codes sit in the hundreds, apart from the low download codes.
     */
    public final static int HIDE_MSG_COUNT_IMG = 110;

    public static final String LOGISTICS_NUMBER = "logisticsNumber";

    /** 关闭欢迎页. */
    public static final String CLOSE_WELCOM_PAGE = "closeWelcomePage:";

    /** 关闭欢迎页. */
    public static final int HIDE_WELCOMEPAGEHIDE = 111;

    /** 设置登录页面隐藏flag. 1：代表显示；0：代表隐藏 */
    public static final String SET_SIGNIN_PAGE_FLAGS_SHOW = "1";

    /** 设置登录页面显示flag. 1：代表显示；0：代表隐藏; */
    public static final String SET_SIGNIN_PAGE_FLAGS_HIDE = "0";

    /** push 服务 */
    public static final String HW_SERVICE = "com.hw.android.service";

    public final static String MAINTENANCEDETAIL_HELPPAGE = "MaintenanceDetail_helpPage";

    public final static String LAWINFO_SOFTWARENOTICE = "softwarenotice";

    public final static String LAWINFO_PRIVACYPOLICY = "privacypolicy";

    public final static String LAWINFO_USERLISENCE = "userlicense";

    /**
     * 1011 stands alone, outside the 107 to 111 range of the other UI message codes.
     */
    public final static int LOADING_NEW_SUC = 1011;

    public final static int SHOW_PORGRESSBAR = 107;

    public final static int HIDE_PROGRESSBAR = 108;

    public final static String MIMETYPE_TEXT = "text/html";

    /**
     * 1073741824 is 2^30 bytes, 1 GiB; it fits in an int (max 2147483647), but doubling it in int
     * arithmetic overflows to -2147483648, which is why MAX_READ_SIZE below holds the same value
     * as a long.
     */
    public final static int MAX_CACHE_SIZE = 1073741824;// 以字节为单位确保缓存的最大字节大小

    /** 读取的最大字节数. */
    public final static long MAX_READ_SIZE = 1073741824L;

    public final static int WIFI = 2;// 设置默认wifi网络

    /**
     * Used as a timeout value; the unit comes from the code that reads it.
     */
    public final static int HTTP_TIMEOUT = 20000;// 超时时间

    public static final String SP_REFER_NUMBER = "";

    public static final String RMA_SEARCH_INFO_EN = "getOverseasSparesInfo";

    public static final String RMA_CODE = "rmaCode";

    public static final String VERIFY_CODE = "validateCode";
    
    public static final String KEY_SP_FIND_SPAREINFO = "sparesInfoList";

    public static final String KEY_SP_FIND_SPAREDETAIL = "findSparesDetailInfo";
    
    public static final String KEY_SP_FIND_LOGISTICSDETAIL = "findLogisticsInfo";
    
    public static final String KEY_VT_VALUE = "supportMobile-E";

    /**
     * Like ACTION_LOGOUT_FINISH and ACTION_LOAD_BOMPAGE, an action string that must match exactly
     * on both the sending and receiving sides.
     */
    public static final String ACTION_PRELOAD = "com.huawei.support.mobile.enterprise.preload";

    public final static int VIDEOFRAGMENT_WIFI_SETTINGS_DIALOG = 16;
    
    public static final String EXTRA_SP_SEARCH_CONTENT = "search_content";
    
   /**
    * Relative paths with no leading or trailing slash, so any base joined to them must supply the
    * separator itself.
    */
   public static final String ECARE_PATH_SELECTTIMEZONE = "ecare/wo/handle/selectTimeZones";
   
   public static final String ECARE_PATH_WOINFOLIST = "ecare/wo/query/woInfoList";
   
   public static final String ECARE_REQUEST_LOGIN_PERMISSION = "com.android.permission.RECV.ecareLogin";
   
   public static final String ACTION_LOAD_BOMPAGE = "com.huawei.support.mobile.enterprise.loadbompage";
   
   
   /**
    * Three display states with values 0, 1 and 3; 2 is not assigned here, so a stored 2 matches
    * none of these constants.
    */
   public final static int OTHERSERVICEDIALOG_NOT_SHOWAGAIN = 1;
   
   public final static int OTHERSERVICEDIALOG_SHOWAGAIN = 0;
   
   public final static int OTHERSERVICEDIALOG_NEVER_SHOWAGAIN = 3;
   
   /**
    * Same colon-terminated form as the other bridge names.
    */
   public final static String IKNOW = "iKnow:";
   
   public final static String FAULTCLOUD = "faultCloud:";
   
    /**
     * Its store name "setting" differs from the "user_info" used by PersonalCfgConstants and
     * WebUpdateCfgConstants, so these keys live in a separate store. Renaming a field is harmless,
     * but changing a value string changes which stored entry it refers to.
     */
    public static final class MainAppCfgConstants {
    	
    	public static final String SP_NAME_SETTING = "setting";
    	/** sp:app版本信息 */
        public static final String SP_KEY_APPVERSION = "appVersion";
        
        /**
         * The key string is "first_install", not the field name.
         */
        public static final String KEY_IS_FIRST_LAUNCH = "first_install";
        
        /** sp:字体大小 */
        public static final String KEY_FONTSIZE = "fontsize";

        //默认字体大小
        public static final int DEFAULT_FONTSIZE = 1;
        
        public static final String KEY_TESTMODE = "testmode";
        
        public static final String KEY_DEBUG_LEVEL = "debug_level";

        public static final String KEY_DEBUG_METHOD = "debug_method";

        public static final String KEY_DEBUG_APPNAME = "debug_appname";
        
        /** sp:本地文件保留大小 */
        public static final String KEY_FILEDOWNLOAD_RESERVED_SIZE = "filedownload_resersed_size";
        
        public static final String KEY_SERVER_ENVIRONMENT = "environment";
        
        /** sp:sd卡保留空间数.  */
        public static final String KEY_SDCARD_RESERVED_SIZE = "sdcard_resersed_size";

        public static final String KEY_WEB_VER = "web_ver";

        public static final String KEY_WEB_DIR_NAME = "web_dir_name";
        
        public static final String KEY_IS_GOGUIDE = "is_goguide";
        
        public static final String KEY_GUIDE_UI_PICTURE_ZH = "guide_ui_picture_zh";
        
        public static final String KEY_GUIDE_UI_PICTURE_EN = "guide_ui_picture_en";
    }

    /** SP存放个人中心参数 */
    public static final class PersonalCfgConstants {
    	/**
    	 * Same name as WebUpdateCfgConstants.SP_NAME_SETTING, so both classes write into one store
    	 * and their key strings must not collide.
    	 */
    	public static final String SP_NAME_SETTING = "user_info";
		/** sp:语言信息. */
        public static final String SP_KEY_LANGUAGE = "language";
        /** sp:是否允许在wifi下再下载. */
        public static final String KEY_WIFI_ONLY = "wifi";
        /** sp:是否允许在系统崩溃时发送错误崩溃日志. */
        public static final String KEY_SEND_ERRORLOG = "send_errorlog";
        /** sp:是否允许在系统崩溃时发送错误崩溃日志. */
        public static final String KEY_IS_ENABLE_SEND_ERRORLOG = "is_send_errorlog";
        /** sp:是否清除缓存 */
        public static final String KEY_IS_CLEAR_CACHE = "isClearCache";
        /**
         * Stored in the same "user_info" store as the keys above.
         */
        public static final String KEY_OTHERSERVICE = "otherService";
        
    }
    
    /**
     * Shares the "user_info" store with PersonalCfgConstants; its one key is spelled "dwonId" in
     * storage, and that exact string has to be kept to read entries written earlier.
     */
    public static final class WebUpdateCfgConstants{
		public static final String SP_NAME_SETTING = "user_info";
		public static final String KEY_DOWNLOAD_ID = "dwonId";
    }
    
    /**
     * No store name of its own is given here, unlike the Main, Personal and WebUpdate groups.
     */
    public static final class PrivacyCfgConstants {
    	public static final String KEY_PRIVACY_VERSION = "privacy_version";
    	public static final String KEY_PRIVACY_POLICY_NOT_SHOW_AGAIN = "privacy_policy_not_show_again";
    }

    /**
     * A charset name string, usable with APIs that take a charset by name.
     */
    public static final class Encode {
        public static final String UTF_8 = "UTF-8";
    }

    /**
     * One counter key per language, English and Chinese; code has to pick the key that matches the
     * current language.
     */
    public static final class NoticeCfgConstants {
        public static final String SP_KEY_ENNOTICECOUNT = "enNoticeCount";
        public static final String SP_KEY_ZHNOTICECOUNT = "zhNoticeCount";
    }

    public static final class VideoPlayCfgConstants {
        public static final String VIDEO_YOUTUBE_TIPS = "videoYoutubeTips";
    }

    /**
     * Unlike its sibling nested classes this one is not final. Most values are underscore-joined
     * names ending in their file type (html, js, png) rather than paths; PROJECT_NAME and
     * PATH_MAP_FILE are the exceptions.
     */
    public static class WebJSFileMap {
        /**
         * Ends with a slash, so a relative path can be appended directly.
         */
        public static final String PROJECT_NAME = "enterprise_ver1.0/";
        
        public static final String PATH_INDEX_HTML = "index_html";

        public static final String PATH_HELP_HTML = "help_html";

        public static final String PATH_PRODUCT_INFO_HTML = "productInfo_html";

        public static final String PATH_BULLETIN_DETAIL_HTML = "bulletin_detail_html";

        public static final String MAINTENANCEDETAIL_HTML = "maintenanceDetail_html";

        public static final String PATH_PRIVACY_AGREEMENT_ZH_HTML = "privacyAgreement_zh_html";

        public static final String PATH_PRIVACY_AGREEMENT_EN_HTML = "privacyAgreement_en_html";

        public static final String PATH_MY_MESSAGE_HTML = "myMessage_html";

        public static final String PATH_MY_ATTENTION_HTML = "myAttention_html";

        public static final String PATH_SOFTWARE_NOTICE_ANDROID_HTML = "softwareNotice_Android_html";

        public static final String PATH_BOM_SEARCH_HTML = "bomSearch_html";

        public static final String PATH_FEEDBACK_PRODUCT_HTML = "feedbackProduct_html";

        public static final String PATH_PRODUCT_HOME_HTML = "productHome_html";

        public static final String PATH_DOC_CONTENT_HTML = "docContent_html";

        public static final String PATH_CODE_HELP_HTML = "codeHelp_html";

        public static final String PATH_USER_LICENSE_ZH_HTML = "userLicense_zh_html";

        public static final String PATH_USER_LICENSE_EN_HTML = "userLicense_en_html";

        public static final String PATH_MESSAGE_LIST_HTML = "messageList_html";

        public static final String PATH_VIDEO_DETAIL_HTML = "videoDetail_html";

        public static final String PATH_DEFAULT_BANNER_IMAGE = "default_banner_png";

        public static final String PATH_DEFAULT_BANNER_ZH_IMAGE = "default_banner_zh_png";

        public static final String PATH_DEFAULT_BANNER_EN_IMAGE = "default_banner_en_png";

        public static final String PATH_TOOLSDATA_DEFAULT_ZH = "tools_default_zh_js";

        public static final String PATH_TOOLSDATA_DEFAULT_EN = "tools_default_en_js";

        public static final String PATH_TOOLSDATA_DEFAULT_TRAIL_ZH = "tools_default_trial_zh_js";

        public static final String PATH_TOOLSDATA_DEFAULT_TRAIL_EN = "tools_default_trial_en_js";

        public static final String PATH_TOOLS_ALL_IMAGE = "tools_all_png";

        public static final String PATH_TOOLS_DEFAULT_IMAGE = "tools_default_png";

        /**
         * An actual relative path with a folder and a .js extension, unlike the underscore-style
         * names around it.
         */
        public static final String PATH_MAP_FILE = "commonJS/pathMap.js";

        public static final String PATH_PLUGIN_CORE = "core_js";

        public static final String PATH_PLUGIN_ENV = "env_js";

        public static final String PATH_PLUGIN_JQUERY = "jquery_js";

        public static final String PATH_PLUGIN_AJAXURL = "ajaxURL_js";

        public static final String PATH_PLUGIN_NATIVE = "native_js";

        public static final String PATH_PLUGIN_INNERCORE = "innercore_js";

        public static final String PATH_PLUGIN_DOWNLOAD_MANAGER = "download_manager_html";
        
        public static final String PATH_APP_LIST_HTML = "appList_html";

        public static final String PATH_CONFIG_HTML = "config_html";

        public static final String PATH_PLUGIN_UTIL = "util_js";

        public static final String PATH_PLUGIN_ISCROLL = "iscroll_probe_js";

        public static final String PATH_PLUGIN_COMMONCOMPONENT = "commonComponent_js";

        public static final String PATH_NOTICE_DEFAULT_IMAGE = "notice_default_png";

        public static final String PATH_PRIVACY_POLICY_ZH_HTML = "privacyPolicy_zh_html";
        
        public static final String PATH_PRIVACY_POLICY_EN_HTML = "privacyPolicy_en_html";
    }

    /**
     * Setting keys for push and the other-service dialog; the dialog's state values are
     * OTHERSERVICEDIALOG_* above.
     */
    public static final class ThirdServiceCfgConstants {

        public static final String SP_KEY_PUSHSETTING = "pushSetting";

        public static final String KEY_OTHERSERVICE_DIALOG_TIME = "otherservice_show_time";

        public static final String KEY_PUSHMODE = "pushmode";

        public static final String KEY_OTHERSERVICE_NOT_SHOW_AGAIN = "otherservice_not_show_again";

        public static final String KEY_COMPATMESSAGETYPE = "CompatMessageType";

        public static final String KEY_WECHAT_APPID = "wechat_app_id";
    }
    
    public static final class ScanCodeCfgConstants {
    	public static final String SP_KEY_BOM_EMAIL = "bomcustomemail";
    }
    
    /**
     * The zone info and the time of its last update are stored under separate keys, so both need
     * to be written together to stay consistent.
     */
    public static final class ProductRegistrationCfgConstants {
    	public static final String KEY_ZONEINFO = "zoneinfo";
    	public static final String KEY_LAST_UPDATE_ZONEINFO_TIME = "last_update_zoneinfo_time";
    }
    /**
	 * @return the allDownloadTasks
	 */
	public static List<Runnable> getmAllDownloadTasks() {
		// Returns the shared list itself, not a copy, so additions or removals by one caller are
		// seen by every other caller. ArrayList does no locking of its own, so callers on
		// different threads have to coordinate access.
		return allDownloadTasks;
	}

	/**
	 * Created during class initialization; as a static field it keeps every added Runnable
	 * reachable until the Runnable is removed from the list.
	 */
	private static List<Runnable> allDownloadTasks = new ArrayList<Runnable>();
	//RMA输入验证码错误次数
	public static final int VERIFYCODE_INPUT_COUNT_LIMIT = 4;
	
	//RMA输入组件code输错入次数
	public static final int RMACODE_INPUT_COUNT_LIMIT = 50;
}

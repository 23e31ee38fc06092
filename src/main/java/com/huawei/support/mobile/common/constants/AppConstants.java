/*
 * Gathers application-wide constants plus one shared, mutable list of download tasks. The int,
 * long and literal String constants are compile-time constants, so the compiler copies their
 * values into the classes that use them, and changing one means recompiling those users. The
 * storage paths depend on Environment at runtime, so they are computed once, when AppConstants is
 * first initialized. Many String values end in a colon that is part of the value. Many int values
 * repeat across unrelated groups, so code that mixes groups cannot tell such values apart.
 */
package com.huawei.support.mobile.common.constants;

import android.os.Environment;

import com.huawei.support.mobile.module.download.biz.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用常量类
 */
public final class AppConstants {
    /**
     * One list instance serves the whole process and is created when the class initializes.
     * getAllDownloadTasks hands out this same object, so every caller's additions and removals are
     * seen by all the others. ArrayList does no locking of its own, so callers on more than one
     * thread must coordinate among themselves.
     */
    private static final List<DownloadTask> mAllDownloadTasks = new ArrayList<DownloadTask>();

    public static List<DownloadTask> getAllDownloadTasks() {
        return mAllDownloadTasks;
    }

    /**
     * FIISEIXT and FIISNOTEIXT are 0 and 1, the same values as several unrelated constants further
     * down, so they are distinct only within their own pair.
     */
    public static final int FIISEIXT = 0;

    public static final int FIISNOTEIXT = 1;

    /**
     * -1 lies below every numbered VERSION_ value, so a check such as version >= VERSION_1 treats
     * the unknown case as too low.
     */
    public static final int VERSION_UNKNOW = -1;
    public static final int VERSION_1 = 1;

    /** SD卡根目录 */
    public static final String ROOT_SDCARD = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /** 应用程序缓存根目录 */
    public static final String APP_CACHE_DIR = ROOT_SDCARD + "/VENDOR/cache";
    /**
     * Names the same directory as APP_CACHE_DIR but adds a trailing slash, so a file name can be
     * appended directly: APP_CACHE_DIR + "/x" and APP_CACHE_DIR1 + "x" give the same path. The 1
     * suffix does not mark the same form in every pair: here it is the slash form, while PATH1 and
     * PATH_ERROR1 lack the slash.
     */
    public static final String APP_CACHE_DIR1 = ROOT_SDCARD + "/VENDOR/cache/";
    /** 下载目录 */
    public static final String PATH1 = ROOT_SDCARD + "/VENDOR/Down";
    /**
     * Like every path here, it is built on ROOT_SDCARD once at class initialization, so a later
     * change of external storage location is not reflected in the running process.
     */
    public static final String PATH = ROOT_SDCARD + "/VENDOR/Down/";
    /** 错误日志目录 */
    public static final String PATH_ERROR1 = ROOT_SDCARD + "/VENDOR/ERRORLOG";
    public static final String PATH_ERROR = ROOT_SDCARD + "/VENDOR/ERRORLOG/";
    /**
     * APPDOWNPATH and the two image directories exist only in their slash-ending form.
     */
    public static final String APPDOWNPATH = ROOT_SDCARD + "/VENDOR/AppStore/";
    /** 图片缓存目录 */
    public static final String APP_IMAGE_CACHE_DIR = ROOT_SDCARD + "/VENDOR/ImageCache/";
    /**
     * It is a sibling of APP_IMAGE_CACHE_DIR rather than nested inside it, so deleting one
     * directory leaves the other's files in place.
     */
    public static final String APP_IMAGE_SELECT_CACHE_DIR = ROOT_SDCARD + "/VENDOR/PickImages/";
    /** SharedPreferences文件名 */
    public static final String SHARED_PREF_FILE_NAME = "local_shared_file";
    /**
     * These names sit beside SHARED_PREF_FILE_NAME, and two equal names would open the same
     * preferences file, so any new name must differ from all of them.
     */
    public static final String SHARED_PREF_HTTPSUSERINFO_NAME = "local_httpsUserInfo_file";
    public static final String SHARED_PREF_HTTPSUSERINFO_IVPART = "local_httpsUserInfo_ivpart";
    public static final String SHARED_PREF_HTTPSUSERINFO_PARTMANAGER = "local_httpsUserInfo_partmanager";
    public static final String SHARED_PREF_FILE_ERROE_LOG_NAME = "local_error_log_file";
    public static final String SHARED_PREF_UID_NAME = "local_uid_file";
    public static final String SHARED_PREF_MD5 = "local_md5_check";

    public static final String ACTION_COOKIE_CHANGE = "TECHSUPPORT_ACTION_COOKIE_CHANGE";

    /**
     * The colon is part of each value, so any equality or prefix comparison against these strings
     * must include it.
     */
    public static final String SENDOPENINFO = "sendOpenInfo:";
    public static final String GETOFFLINEDOC = "getOfflineDoc:";
    public static final String OPENORIENTTATION = "openOrienttation:";
    public static final String CLOSEORIENTTATION = "closeOrienttation:";
    public static final String CLOSETOAST = "closeToast:";
    public static final String DELDATACACHEBYKEYS = "delDataCacheByKeys:";
    public static final String ADDIMAGEDATACACHE = "addImageDataCache:";
    public static final String GETIMAGEDATACACHE = "getImageDataCache:";
    public static final String ADDDATACACHE = "addDataCache:";
    public static final String GETDATACACHE = "getDataCache:";
    public static final String SETDATACACHE = "setDataCache:";
    public static final String ONLINETOOLS_ADD = "addTool:";
    public static final String ONLINETOOLS_OPEN = "openTool:";
    public static final String GETPICTURE = "getPicture:";
    public static final String SHOWDATEDIALOG = "showDateDialog:";
    public static final String QUERYTOASTISCLOSED = "queryToastIsClosed:";
    public static final String SCANER_FASTARRIVAL = "support.example/supappserver/appversion/appfastarrival/fastarrival";
    public static final String VIDEO = "videoPlayback:";// 视频播放
    public static final String HTTPSPOST = "httpspost:";
    /**
     * 20 * 1000 evaluates to 20000 at compile time; given to an API that counts milliseconds, that
     * is 20 seconds.
     */
    public static final int HTTP_TIMEOUT = 20 * 1000;
    public static final String GETUPDATELIST = "getUpdateList:";
    public static final String RECOADDFAVTIME_TONATIVE = "updateRecoAddFavTime:";
    public static final String INFORMATIONMETHOD = "informationMethod:";
    /**
     * The value spells setBrightnessAndFontSize while the constant name differs, so match on the
     * string, not the name.
     */
    public static final String SERBRIGHTNESSANDFONTSIZE = "setBrightnessAndFontSize:";
    public static final String SETSCREENBRIGHTNESS = "setScreenBrightness:";
    public static final String SETFONTSIZE = "setFontSize:";
    public static final String SHOWORIGINPICS = "showOriginPics:";
    public static final String DATA_STATISTICS_CHANELID = "tech";
    /** 日志请求 */
    public static final String INTF_LOGREQUES = "postReq:";
    public static final String UPLOADPIC = "uploadPic:";
    public static final String GETNIGHTMODE = "getnightmode:";
    public static final String SETNIGHTMODE = "setnightmode:";
    public static final String CHECKSD = "checkSDCardIsAvailable:";
    public static final String GETCACHENUM = "getCacheSize:";
    public static final String GETHEIGHTKEYWORD = "getHeightKeyword:";

    /** 保存用户名和登录密码 */
    public static final String SAVEUSERANDPSD = "saveUserAndPsd:";

    public static final String NAVIGATIONBAR = "navigationBar:";
    public static final String NAVIGATIONBARDISPLAY = "navigationBarReqDisplay:";
    public static final int NAVIGATIONBAR_GONE = 5;

    /** 升级 */
    public static final String GETUPGRADEDATA = "getUpgradeData:";
    public static final String SETUPGRADEDATA = "setUpgradeData:";
    public static final String UPGRADETIPMARK = "upgradeTipMark:";

    /** 意见反馈 */
    public static final String FEEDBACKTXT = "feedback:";
    public static final String FEEDBACKFAILEDTXT = "feedbackfailed:";
    public static final String FEEDBACKFAILEDREPLY = "feedbackIdfailed:";
    public static final String FEEDBACKREPLY = "feedbackId:";

    public static final String APPDOWNLOAD = "appDownLoad:";
    public static final String DELAPPDOWN = "delAppDown:";
    public static final String OPENAPP = "openApp:";
    public static final String GETLOCALAPP = "getLocalApp:";
    public static final String GETAPP = "getApp:";
    public static final String ADD_TO_MY_PRODUCT = "addToMyProduct:";

    /**
     * SENDDOCID (8686), DELECT_IMAGE (107) and UPLOAD_IMAGES (108) differ from each other and from
     * every other int here, so they can share a switch with any of them.
     */
    public static final int SENDDOCID = 8686;
    public static final int DELECT_IMAGE = 107;

    public static final String LANGUAGE_CN = "CN";
    public static final String SP_KEY_LANGUAGE = "language";

    public static final String SP_NAME_DATASTATISTICS = "dataStatistics";
    public static final String SP_DATE = "date";

    public static final String INITREQUEST = "initRequest:";

    public static final String AUTOLOGIN = "autoLogin:";
    /**
     * 82 does not collide with any other int here, and neither do its neighbours DOWNLOADENABLE
     * (81), SCANUNUSELESS (83), GETDETAILBYURL (84) and SLEEPTIMECAPTUREACTIVITY (85).
     */
    public static final int AUTOLOGINALARM = 82;

    public static final String INTF_ADDDOWNLOAD = "addDownload:";
    public static final String INTF_DOWNDELETE = "delDownloadData:";
    public static final String INTF_DOWNSTATUECHANGE = "changeDownloadStatus:";
    public static final String INTF_DELALL = "delAllDownloadData:";
    public static final String INTF_GETDOWNLOADLIST = "getDownloadList:";
    public static final String GET_CURR_DOWNLIST = "getCurrDownList:";
    public static final String GET_SINGLE_STATUS = "getSingleStatus:";

    public static final String INTF_ADDFAVORITE = "addFavoritepage:";
    public static final String INTF_FAVORITE = "getFavoriteList:";
    public static final String INTF_DELFAVORITE = "delFavoriteData:";

    public static final String INTF_GETSETTING = "getSettings:";

    public static final String INTF_PAGESHOW = "showPage:";
    public static final String INTF_OPENIMG = "openImage:";
    public static final String INTF_CONTINUITYOPENIMG = "continuityopenimage:";
    public static final String INTF_OPENFILE = "openFile:";
    public static final String INTF_UPDATE = "checkUpdate:";

    public static final String INTF_TEL = "tel:";
    public static final String INTF_SENDEMAIL = "sendEmail:";

    public static final String INTF_GETUSERINFO = "getUserInfo:";
    public static final String INTF_SAVEINFO = "saveUserInfo:";
    public static final String INTF_CLEANUSER = "clearUserInfo:";

    public static final String INTF_LOGOUT = "logout:";
    public static final String INTF_CLEARPW = "clearPW:";

    public static final String INTF_SETOPTION = "setOption:";
    public static final String INTF_SETLANG = "setLanguage:";

    /**
     * 11001, 11002 and the run 1086 to 1089 (MSG_SHOW_GUIDE, MSG_SHOW_DOWNLOAD_PAGE,
     * MSG_SHOW_SETTING_PAGE, LOGINSUCCED) match no other int here.
     */
    public static final int MSG_LOAD_INDEXPAGE = 11002;

    public static final String INTF_ONLINETOOLMANAGER = "onlineToolManager:";
    public static final String OPEN_MY_MYPRODUCT = "openMyProduct:";
    public static final String QUERY_PRODUCT_IS_ADDED = "queryProductIsAdded:";

    public static final int MSG_REFRESH_ONLINETOOLS_DATA = 11001;
    public static final int MSG_SHOW_GUIDE = 1086;
    public static final int ERROR = 7;

    /**
     * HANDDOWNPROGRESS equals WIFI, STATUS_DOWNLAOD_WAITING and TABLE_STATUS_DOWNING, all 2, so
     * code that receives 2 must already know which group the value came from.
     */
    public static final int HANDDOWNPROGRESS = 2;
    /**
     * SUCCESS and CLEARCACHE are both 4, as is STATUS_DOWNLOAD_FIAL. Java forbids two case labels
     * with the same value, so no single switch can branch on more than one of these names.
     */
    public static final int SUCCESS = 4;
    public static final int CLEARCACHE = 4;
    public static final int INSTALLAPK = 8;
    public static final int SDSTATE = 9;
    /**
     * ERRORLOG and HANDLNET both equal 1, as do FIISNOTEIXT, VERSION_1, STATUS_DOWNLOAD_ING and
     * TABLE_STATUS_COMPLETE.
     */
    public static final int ERRORLOG = 1;
    public static final int HANDLECHANGESTATE = 10;
    public static final int RECHANGESTATE = 11;
    public static final int DOWNLOADENABLE = 81;
    public static final int HANDLNET = 1;
    public static final int WIFI = 2;
    public static final int GETDETAILBYURL = 84;
    public static final int SLEEPTIMECAPTUREACTIVITY = 85;
    public static final int SCANUNUSELESS = 83;
    /**
     * 0 also equals FIISEIXT, ISFAVIMAGE_VISIBLE and STATUS_DOWNLOAD_COMPLETED.
     */
    public static final int CLOSEACTIVITY_CAPTUREACTIVITY = 0;
    /**
     * 10 also equals HANDLECHANGESTATE.
     */
    public static final int STARTACTIVITY_CAPTUREACTIVITY = 10;
    public static final int STARTACTIVITY_ENTERACTIVITY = 15;
    public static final int STARTACTIVITY_SCANNERACTIVITY = 12;
    public static final int STARTACTIVITY_HISTORYCTIVITY = 14;
    public static final int STARTACTIVITY_HWWEBCONTAINERACTIVITY = 16;
    public static final int STARTACTIVITY_SCANER_FASTARRIVAL = 17;
    /**
     * 15 also equals STARTACTIVITY_ENTERACTIVITY, so the two cannot be told apart by value.
     */
    public static final int ERRORNAMEDIALOG = 15;
    public static final int AR_DOWNLOAD = 3323;

    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";

    public static final int UPLOAD_IMAGES = 108;

    public static final int ISFAVIMAGE_VISIBLE = 0;

    /**
     * Written as an SQL ORDER BY term: rows sort ascending by the downloadId column, lowest id
     * first.
     */
    public static final String ORDER = "downloadId ASC";
    /** 下载状态 */
    public static final int STATUS_DOWNLOAD_COMPLETED = 0;
    /**
     * The STATUS_DOWNLOAD_ values run 0 to 4, with waiting at 2 even though it is declared last,
     * so sorting by number does not follow the declaration order; compare these values by name,
     * not with < or >.
     */
    public static final int STATUS_DOWNLOAD_ING = 1;
    public static final int STATUS_DOWNLOAD_PAUSE = 3;
    public static final int STATUS_DOWNLOAD_FIAL = 4;
    public static final int STATUS_DOWNLAOD_WAITING = 2;
    public static final int LENGTHOFFILENAME = 220;
    /**
     * TABLE_STATUS_ uses its own numbering. Complete is 1 here but 0 in STATUS_DOWNLOAD_COMPLETED,
     * and 2 means downloading here but waiting in STATUS_DOWNLAOD_WAITING. A value therefore has
     * to be mapped, not copied, between the two schemes.
     */
    public static final int TABLE_STATUS_DOWNING = 2;
    public static final int TABLE_STATUS_COMPLETE = 1;

    public static final String BASE_HOST_NEXT = "/supappserver";
    /**
     * Differs from BASE_HOST_NEXT only by the trailing slash; appending "/x" to this one yields a
     * double slash.
     */
    public static final String BASE_HOST_NEXT_HTTPS = "/supappserver/";
    public static final String DEFAULT_WEB_VERSION = "3.1.0-0";

    public static final int MAX_THREAD = 5;
    public static final int MSG_SHOW_DOWNLOAD_PAGE = 1087;
    public static final int MSG_SHOW_SETTING_PAGE = 1088;

    /**
     * LOGINFAILED is a String while LOGINSUCCED is an int, so the two cannot be held in one typed
     * field or compared directly.
     */
    public static final String LOGINFAILED = "login_failed";
    public static final int LOGINSUCCED = 1089;

    public static final int MSG_ONLINETOOLS_MORE = 87;

    public static final int ADD_FILE_SUCCESS = 3;

    public static final String APP_ID_WX = "WX_APP_ID_PLACEHOLDER";
	/**
	 * 7 * 24 * 60 * 60 * 1000 is computed in int arithmetic and only then widened to long. It
	 * equals 604800000, which fits in an int. The same formula with 30 days would give 2592000000,
	 * which is above 2147483647 and wraps before widening unless one factor is written as a long
	 * literal.
	 */
	public static final long ADDFAVTIME = 7 * 24 * 60 * 60 * 1000;
    /**
     * 20 * 60 * 1000 evaluates to 1200000, also computed as an int before widening to long.
     */
    public static final long ALARMCLOCK = 20 * 60 * 1000;
    public static final String BACKTOPAGECON = "backTopageCon:";
    public static final String KONGJIANBACK = "kongjianback:";

    public static final String OPEN_MY_PRODUCT_DETAIL = "openMyProductDetail:";

    public static final String BACK_FROM_SETTING_PAGE = "downSettingBack:";
    public static final String BACK_FROM_DOWNLOAD_PAGE = "downManagerBack:";

    public static final String JUMP_REJIST = "showRegisterPage:";

    public static final String BARCODESCAN = "barcodescan:";

    public static final String SHARETOSINA = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String SHARETOWEICHAT_PYQ = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String SHARETOWEICHAT_HY = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String SHOWUPGRADE = "showUpgrade:";
    public static final String NATIVEBACK = "nativeBack:";

    public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGENAME_TWITTER = "com.twitter.android";
    public static final String PACKGENAME_GOOGLEPLAY = "com.android.vending";
    public static final String PACKGENAME_HWSUPPORTMOBILE = "com.huawei.support.mobile";

    public static final String SP_NAME_SETTING = "setting";
    public static final String SP_KEY_NEW_ISAUTOSIGNIN = "newIsAutoSignIn";
    public static final String SP_KEY_NEW_DOWNLOADED = "downloaded";
    public static final String USERINFO = "user_info";

	public static final String BACKTOBOM = "backtobom:";

    public static final String SHOWSHAREFUNCTION = "showsharefunction:";

    /**
     * SP_ISGOGUIDE and SP_TEXT_DETAIL are plain key strings with no colon, unlike most of the
     * strings around them.
     */
    public static final String SP_ISGOGUIDE = "isGoGuide";

	public static final String BACK_FROM_PRODUCT = "backfromproduct:";
    public static final String SP_TEXT_DETAIL = "textDetail";

	public static final String RETURNFROMSIGNIN = "setFontSizeToSignIn:";
	public static final String QUERYISOFFLINE = "queryIsOffline:";
	/**
	 * RETURNFROMSIGNIN's value begins with setFontSize rather than anything matching its name, so
	 * when matching go by the string in each of these constants, including its colon.
	 */
	public static final String BACKINDEXPAGE = "backindexpage:";

}

/*
 * Holds the app's shared constants as static fields of one final class: login and page address
 * pieces, buffer, timeout and retry limits, download states, the colon-ended command strings for
 * the JavaScript side, request and result codes, a character filter pattern and notification text.
 * Nothing here has state or behaviour. Each value is a compile-time constant, so javac copies it
 * into every class that reads it, and a change here reaches those classes only after they are
 * rebuilt.
 */
package com.huawei.support.mobile.common.constants;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java adds a
 * public one, and an instance can still be created even though it holds nothing.
 */
public final class ConstantForApp {
    //登录界面请求函数uniportal
    public static final String COMMUNITYLOGINURL = "https://uniportal.vendor.example/uniportal?redirect";
    
	//修正的搜索登录页面url
    public static final String SEARCHPAGEURL = ".vendor.example/enterprise-appserver/page/orderSearchInfo.html?";
    
    /*****************webViewDemo Activity ***********************/
	/**读取缓冲区容量，100K**/
	public final static int READ_BUFFER_CAPACITY= 1024 * 100;
    /**下载状态*/
	public final static int STATUS_WAITING=0;
	/**
	 * The four download states are WAITING 0, DOWNING 1, DOWNED 2 and NOT -1, all distinct, so a
	 * new state needs a value outside -1 to 2.
	 */
	public final static int STATUS_DOWNING=1;
	public final static int STATUS_DOWNED=2;
	public final static int STATUS_NOT=-1;
	
	//sdcard
	public final static int SDCARDUNVAILBLE = 0;
	/**
	 * SDCARDUNVAILBLE is 0 and SDNOTEXIT is 1, so the two sdcard conditions are told apart by
	 * value alone.
	 */
	public final static int SDNOTEXIT = 1;
	 
	//连接超时
	public static final int CONNECT_TIMEOUT = 30 * 1000;
	//读取数据超时
	public static final int READ_TIMEOUT = 30 * 1000;
	
	/*****************js ****************************/
	public static final String OPENMYCIRCLE = "openMyCircle:";
	/**
	 * Each command string here and below ends with a colon and keeps its own letter case;
	 * openmyinv is all lower case while openMyFriends is mixed. Java string comparison is case
	 * sensitive, so the exact spelling, the case and the colon are all part of each value.
	 */
	public static final String OPENMYFRIENDS = "openMyFriends:";
	public static final String OPENPORTALLINK = "openPortalLink:";
	public static final String OPENMYINV = "openmyinv:";
	/* js 回调*/
	public static final String BACKINNEWLOGIN = "backinnewlogin:";
	//设置cookie
	public static final String RESETCOOKIE = "reSetCookie:";
	/**
	 * pvdatastatistics: ends with the whole of datastatistics:, so a test that only checks whether
	 * a string ends with or contains the shorter value would also accept the longer one.
	 */
	public static final String DATASTATISTICS = "datastatistics:";
	public static final String PVDATASTATISTICS = "pvdatastatistics:";
	public static final String OPENATTENTIONINV = "openAttentionInv:";
    /**打开新的webview
     * openPage 函数*/
    public static final String OPENNEWWEBVIEW = "opennewwebview:";
    /**打开收藏页面*/
    public static final String OPENFAVPAGE = "openFavPage:";
    /*
     * iKnow
     */
    public static final String IKONWMSG = "iKonwMsg:";
    
    public static final String IKNOWLOGINURL = "https://uniportal.vendor.example/uniportal/?redirect";
    public static final String SITEMESSAGELIST = "siteMessagelist:";
    //设置allow 状态
    public static final String GETALLOWINFORMATION = "getallowinformation:";
    public static final String CHANGEALLOWSTATUS = "changeAllowStatus:";
    public static final String MSGGETMESSAGETYPE = "msgGetMessageType:";
    //查看消息
    public static final String SITEMESSAGENOTICE = "siteMessageNotice:";
    //原生页面展示函数
    public static final String OPENNATIVEPAGE = "opennativepage:";
    //离线阅读check更新
    public static final String UPDATEAPPFORNEWMESSAGE = "updateAppForNewMessage:";
    public static final String SHOWTDPAGE = "showtdpage:";   
    //引导页面的新手模式
    public static final String showPageProduct = "showPageProduct:";
    //分享下载接口
    public static final String SHAREAPPDOWNLOADLINK = "shareAppDownloadLink:";
    public static final String OPENHTTPLINK = "openhttplink:";
  
    
/*****************************************请求号 ************************************/
    public static final int IKONWLOGOUT = 1131;//工单平台统计登出
    /**
     * Together with IKONWLOGOUT at 1131, these codes form a run of nineteen consecutive values
     * from 1131 to 1149. Two codes that share a value could not be told apart, so a new code needs
     * a number not already used anywhere in this class.
     */
    public final static int LOGINCLASED =  1132;
    
    public final static int IKNOWNETWORKCHANGE = 1133;	//iKnow从有网变成无网的时候，赋予的requestCode	
    public final static int IKNOWUPDATENAME = 1134;//更新修改了姓名时候的改变
    /**
     * Its name differs from IKONWLOGOUT only in the order of two letters, yet the values differ
     * (1135 against 1131), so the two are not interchangeable.
     */
    public final static int IKNOWLOGOUT = 1135;//iKnow登出
    public final static int IKNOWLOGINRESULTCODE = 1136;//向新登录界面请求时的requestCode
    public final static int EXTRALINKLOGINRESULTCODE = 1137;//外链时的向新登录界面请求时候的参数
    public final static int USERAGREEPAGE = 1138;//免责声明界面返回的时候的resultCode
    public final static int SEARCHLOGINRESULTCODE = 1139;//搜索登录界面返回时候的resultCode
    public final static int HWLOGINRESULTCODE = 1140;//III登录界面resultCode
    public final static int SEARCHLOGOUT = 1141;//未登录轻站登出requestCode
    public final static int SITEMANAGER = 1142;//UP侧登录界面requestCode
    public final static int SITEFORLOGINRESULTCODE = 1143;//UP侧首页登录界面再次跳转到新登录界面时候的resultCode
    public final static int SITEMANAGERRESULTCODE = 1144;//UP侧资产管理登录界面再次跳转到新登录界面时候的resulutCode
    public final static int SITESUBMITPAGELOGINRESULTCODE = 1145;//UP入单页面登录
    public final static int SITENOTIMSGLOGINRESULTCODE = 1146;//UP侧查看消息跳转到登录界面的requestCode
    public final static int SHOWOLDWEBVIEW = 1147;//弹出老的webviewDemo界面
    public final static int TIJIAORESULTCODE = 1148;//打开图标提交页面
    public final static int OPENWEBRESULTCODE = 1149;//点击stb外链服务的requestCode
   
    /**
     * 227 lies outside the 1131 to 1149 run and does not clash with any other numeric code here.
     */
    public final static int SHERARESULTTONAVIGATIONBAR = 227;//从分享点击其他APP返回时候的resultcode
    /* 版本检查下载请传 */
    public static final int UPDATEINDEX = 111;
    public static final int APPDOWNLOADED = 86;
    //消息推送--添加画面
    public static final int MESSAGEPUSH_UNBINDERROR = 1820;
    
    //消息推送--设定画面
    public static final String MESSAGEPUSH_SETTINGS = "msgsettings:";
    //消息推送--设定画面为了拉取所有信息
    public static final int MESSAGEPUSH_GETALLMESSAGEFROMSERVER = 3368;
    
    /**
     * A negated character class that matches a single character not in the listed set. The set
     * covers printable ASCII from space to tilde, the listed Unicode ranges, a few single
     * punctuation code points, carriage return and line feed. For example, "a" never matches,
     * while a tab (U+0009) does, since it lies below space and is not listed.
     */
    public static final String regex ="[^ -~\u00a0-\u00be\u2e80-\ua4cf\uf900-\ufaff\ufe30-\ufe4f\uff00-\uffef\u0080-\u009f\u2000-\u201f\u2022\u2026\u20ac\r\n]";
	
    public static final int OLDWEBVIEWGETPOSTREQ = 4152;
    
    /** 工单平台添加缓存文件请求码*/
    public static final int REQUESTCODE_ONLINETOOLS = 1201;
    /**cookie无效时间*/
    public static final long MAX_LOGIN_CLOCK_TIME = 5 * 60 * 1000;
    /**cookie无效时间*/
    public static final long MAX_LOGIN_TIME = 10 * 1000;
    /**连接超时重试次数*/
    public static final int MAX_RETRY_TIEMS = 5;
    
    /**七天*/
    public static final long SEVENDAYSTIME = 7 * 24 * 60 * 60 * 1000L;
    
    public static final int myself_bubble_no = 585;							//没有气泡
    public static final int myself_bubble_yes = 11110000;						//有气泡数字
    public static final int myself_bubble_login_out = 10101010;					//登录超时气泡数字
    public static final int offline_reading_myself_bubble_no = 576;			//离线阅读没有气泡
    public static final int offline_reading_myself_bubble_yes = 110011;			//离线阅读有气泡数字


    /****************************Apk下载*************************************/
    public static final int HALT_TYPE_PAUSE = 1; /* 暂停*/
    /**
     * HALT_TYPE_PAUSE is 1 and HALT_TYPE_CANCEL is 2; 0 is not one of the halt kinds.
     */
    public static final int HALT_TYPE_CANCEL = 2;/* 取消下载*/    
    
    public final static int VERSION_CODES = 21;  /* 判断下载版本*/
   
    /*下载通知栏内容*/
    public final static String contentTitle = "Tech Support 更新了文档：";
    /**
     * contentTitle ends with exactly the text that contentText holds, so the title repeats the
     * body's words after a leading name.
     */
    public final static String contentText = "更新了文档：";
    
    /*刮刮卡跳转的链接*/
    public final static String IKONWURL = "http://support.vendor.example/irobot/index5.html?from=app"; 
    /**
     * Equal to IKONWURL with its query string removed, so the two are different strings.
     */
    public final static String IKONWURL1 = "http://support.vendor.example/irobot/index5.html";
    public final static String IKNOWLOGOUTURL = "http://support.vendor.example/irobot/hLogout.action?indexName=index5.html";
    /**
     * Differs from IKNOWLOGOUTURL only in the host name; the path and query are the same.
     */
    public final static String IKNOWLOGOUTURL2 = "http://support-trial.vendor.example/irobot/hLogout.action?indexName=index5.html";
    //iKnow登出测试
	public final static String IKNOWLOGOUTURL1 = "app=home&mod=Public&act=logout";
    public final static String IKNOWCONTENTURL = "http://support.vendor.example/irobot/content-box.html";
    //从I版登出
    public final static String CLOSEWEBPAGEFORGOBACK = ".vendor.example/vendorconnect/vendor/m/goBack";
}

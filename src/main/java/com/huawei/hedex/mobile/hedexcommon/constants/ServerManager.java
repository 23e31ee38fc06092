/*
 * Builds server URLs from a properties asset, picking the entry for the configured server
 * environment and appending common query parameters. initSeverManager must run first: it creates
 * the singleton and loads server.properties, the environment and the vt flag into static fields;
 * before that getInstance returns null and every lookup misses. getServerURL prefixes the key with
 * the lowercase environment name, looks the entry up and hands it, with a map of pageTitle, lang,
 * mdid and optional vt, to BaseServerManager.appendExpandParameter. getURL does the same lookup
 * but returns the raw entry. The URL_ constants are the unprefixed keys callers pass in.
 */
package com.huawei.hedex.mobile.hedexcommon.constants;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.base.BaseServerManager;
import com.huawei.hedex.mobile.common.utility.AssetsUtil;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * server相关配置管理类.
 * 
 */
public class ServerManager {

    private static final String logTag = ServerManager.class.getSimpleName();
    private Application application;
    private static ServerManager instance;
    /**
     * Starts as an empty Properties, so lookups made before initSeverManager return null for every
     * key.
     */
    private static Properties serverProperties = new Properties();
    /**
     * Defaults to true, so getServerURL adds vt unless initialization reads false from the app
     * config.
     */
    private static boolean vtLogEnabled = true;

    /**
     * Defaults to TRIAL until initSeverManager reads the configured environment; its name selects
     * which set of properties entries is read.
     */
    private static ConfigManager.ENVIRONMENT environment = ConfigManager.ENVIRONMENT.TRIAL;

    /**
     * 在key前加上当前服务器环境名（小写）作为前缀
     * 
     * @param key
     * @return
     */
    private static String prefixKey(String key) {
        // With environment TRIAL and key login this yields trial_login, so server.properties needs
        // one entry per environment for each key.
        StringBuffer buffer = new StringBuffer();
        return buffer.append(environment.name().toLowerCase(Locale.getDefault())).append("_").append(key).toString();
    }

    /**
     * These are the unprefixed property keys; several also match a Title constant name, which
     * makes getServerURL add a pageTitle parameter.
     */
    public static final String URL_RMA_INFO_EN = "rma_info_en";
    public static final String URL_GET_VERIFYCODE = "get_verifycode";
    public static final String URL_CHECK_VERIFYCODE = "check_verifycode";
    public static final String URL_REQUEST_SPAREPARTS = "request_spareparts";
    public static final String URL_LOGIN = "login";
    public static final String URL_CHECK_LOGIN = "check_login";
    public static final String URL_TRACELOG = "tracelog_url";
    public static final String URL_UPLOAD_LOGFILE = "upload_logfile";
    public static final String URL_GET_USERINFO = "get_userinfo";
    public static final String URL_GET_PWD = "get_pwd";
    public static final String URL_CHECK_UPATE = "check_update";
    public static final String URL_SEND_EMAIL = "send_email";
    public static final String URL_PRODUCT_REGISTRATION = "product_registration_url";
    public static final String URL_PRODUCTREG_SCAN = "productregscan";
    public static final String URL_FASTARRIVAL = "fastarrival";
    public static final String URL_REDIRECT = "redirect";
    public static final String URL_ONLINEURL = "refresh_cookie";
    public static final String URL_W3LOGIN = "w3login";
    public static final String URL_UNIPORTAL_LOING = "uniportal_login";
    public static final String URL_EMAIL_SCANINFO = "email_scan_url";
    public static final String URL_PUSH_ONELEVELLIST = "pushmessage_onelevellist";
    public static final String URL_COMMUNITY = "community_url";
    public static final String URL_PUSH_REGISTER = "push_register";

    public static final String URL_IKNOW_BOX = "iknow_box_url";
    public static final String URL_IKNOW_BOX_EN = "iknow_box_url_en";
    public static final String URL_IKNOW_INDEX_EN = "iknow_index_url_en";
    public static final String URL_IKNOW_INDEX_ZH = "iknow_index_url_zh";
    public static final String URL_IKNOW_LOGIN = "iknow_login_url";
    public static final String URL_IKNOW_LOGOUT = "iknow_logout_url";
    public static final String URL_IKNOW_LOGOUT_EN = "iknow_logout_url_en";
    public static final String URL_LOGO_ZH = "logo_url_zh";
    public static final String URL_LOGO_EN = "logo_url_en";

    public static final String URL_FORUMLOGIN = "forum_login_url";
    public static final String URL_HOMEPAGEMYFAV = "homepagemyfav";
    public static final String URL_HOMEPAGERECOMMND = "homepagerecommnd";
    public static final String URL_REQUEST_H5_TOOLS_UPDATE = "request_h5_tools_update";

    public static final String URL_GET_WEBSITE_SITE_PRODUCT_TREE = "getWebSiteProducttree";
    public static final String URL_GET_WEBSITE_VIDEO_PBI_LINE = "getWebsiteVideoPbiLine";
    public static final String URL_COMMUNITY_INDEX = "community_index_url";

    public static final String URL_CHECK_WEB_VERSION = "check_web_version";// web版本文件检查

    public static final String URL_EDESK_OPTICAL = "edesk_optical";
    public static final String URL_GET_SIGNIN_REWARDS = "getSigninRewards";
    public static final String URL_SOFTWARE_APPLY_DETAILS = "software_apply_details";
    public static final String URL_SOFTWARE_APPLY_LIST = "software_apply_list";
    public static final String URL_SOFTWARE_APPLY_REMINDER = "software_apply_reminder";
    public static final String URL_SOFTWARE_APPLY_CANCEL = "software_apply_cancel";
    
    public static final String URL_REQUEST_LOGISTICS = "request_logistics";
    public static final String URL_REQUEST_RMA_DETAIL = "request_rma_detail";
    public static final String URL_PRODUCTREG_LIST = "get_productlist_url";
    public static final String URL_DELETE_PRODUCT = "delete_product";
    public static final String URL_ORDERSEARCH_INDEX = "order_search_index";
    public static final String URL_EMAIL_SCANRECORDS = "email_scan_records_url";
    public static final String URL_LOGOUT = "logout";
    public static final String URL_REGISTER = "register";
    public static final String URL_REQUEST_PRODUT_LIST = "request_product_list";
    public static final String URL_GET_DEVICE_LIST = "get_device_list";
    public static final String URL_APP_FEEDBACK = "app_feedback_url";
    public static final String URL_GET_ZONEINFO = "get_zoneinfo_url";
    public static final String URL_APP_DOWNLOAD_LINK_SHARE = "app_download_link_share";

    /**
     * Private, so initSeverManager is the only place an instance is created.
     */
    private ServerManager(Application application) {
        this.application = application;
    }

    /**
     * 主标题
     */
    private enum Title {
        /**
         * Each constant name must equal a key string exactly, because putPageTitle compares
         * title.name() with the key; for example, key check_update yields pageTitle setting, and a
         * key with no matching constant gets no pageTitle.
         */
        get_userinfo("myspace"), check_update("setting"), send_error("mainpage"), rma_info_en("rmaoversea"), get_verifycode(
                "rma"), request_logistics("rmalogisitics"), request_rma_detail("rmachina"), request_spareparts(
                "spareparts"), send_email("appfeedback"), check_verifycode("rma"), get_pushcount("newmessage"), bom_url(
                "barcodeboard"), app_feedback_url("appfeedback"), get_productlist_url("productreglist"), product_registration_url(
                "productregistration"), get_zoneinfo_url("productregzone"), productregscan("productregscan"), ;
        String pageName;

        Title(String pageName) {
            this.pageName = pageName;
        }
    }

    private void putParam(BaseServerManager.ParamKey key, String value, Map<String, String> params) {
        // Drops the entry when either the parameter name or the value is blank, so a blank
        // language leaves lang out instead of sending it empty.
        if (!StringUtils.isBlank(key.getKey()) && !StringUtils.isBlank(value)) {
            params.put(key.getKey(), value);
        }
    }

    /**
     * 根据给定的key将pageTitle放到Map中。
     * 
     * @param key
     * @param params
     */
    private void putPageTitle(String key, Map<String, String> params) {
        if (!TextUtils.isEmpty(key)) {

            // Enum names are unique, so at most one constant matches and at most one pageTitle is
            // put.
            for (Title title : Title.values()) {
                if (StringUtils.equals(title.name(), key)) {
                    putParam(BaseServerManager.ParamKey.pageTitle, title.pageName, params);
                }
            }
        }
    }

    /**
     * Returns null until initSeverManager has run; after a second init it returns the newer
     * instance.
     */
    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * 初始化全局的Properties变量为Try/Production相关的Properties.
     * 
     * @param application
     * @return
     */
    public static ServerManager initSeverManager(Application application) {
        // Each call builds a new instance and reloads all static state; instances obtained earlier
        // also see the new properties and environment, because those live in static fields.
        instance = new ServerManager(application);
        serverProperties = AssetsUtil.loadProperties(application, "server.properties");
        environment = ConfigManager.AppConfig.getServerEnvironment(application);
        vtLogEnabled = ConfigManager.AppConfig.prod_add_vt_log(application);
        return instance;
    }

    /**
     * 根据给定的key获取拼装后的Url.
     * 
     * @param key
     * @return
     */
    public String getServerURL(String key) {
        // Delegates with a null map, so it returns the same URL as the two-argument form.
        return getServerURL(key, null);
    }

    /**
     * 根据给定的key获取拼装后的Url，附加pageTitle、lang、mdid及vt参数。
     * 
     * @param key
     *            属性文件里面的key
     * @param params
     *            当前未使用
     * @return
     */
    public String getServerURL(String key, Map<String, String> params) {
        // A null or empty key returns an empty string without any lookup or parameters.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Map<String, String> p = new HashMap<String, String>();
        // Must run before prefixKey below, since Title names carry no environment prefix and would
        // never match a prefixed key.
        putPageTitle(key, p);

        putParam(BaseServerManager.ParamKey.lang, ConfigManager.PersonalConfig.getLanguage(application), p);
        // Put directly rather than through putParam, so unlike lang and vt this value is not
        // checked for blanks.
        p.put("mdid", ConfigManager.getMdid(application));
        if (vtLogEnabled) {
            putParam(BaseServerManager.ParamKey.vt, "supportMobile-E", p);
        }
        key = prefixKey(key);
        Debug.d(logTag, "[getUrlByKey]key:" + key);
        // Null when the prefixed key is missing, and that null is passed on to
        // appendExpandParameter as is.
        String url = serverProperties.getProperty(key);
        return BaseServerManager.appendExpandParameter(url, p);
    }

    /**
     * 根据给定的key获得原始URL
     * 
     * @param key
     * @return
     */
    public String getURL(String key) {
        // Same empty-key guard as getServerURL, returning an empty string.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        key = prefixKey(key);
        Debug.d(logTag, "[getUrlByKey]key:" + key);
        // Returns the raw entry with no parameters added, or null when the prefixed key is absent.
        String url = serverProperties.getProperty(key);
        return url;
    }
}

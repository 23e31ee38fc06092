/*
 * Shared constants for the image chooser and its surrounding screens: preference keys and names,
 * numeric status and request codes, intent and extra keys, asset page URLs and storage
 * directories. Everything is a compile-time constant except the three directory paths, which are
 * computed once during class initialization from FileUtil.getExternalAppPath().
 */
package com.huawei.hedexmobile.image.choose.utils;

public class ImageConstants {

    /**
     * String keys and a store name, grouped under the SP_ prefix.
     */
    public static final String SP_KEY_NEW_NAME = "newName";
    public static final String SP_NAME_SETTING = "setting";
    public static final String SP_KEY_LANGUAGE = "language";
    public static final String SP_KEY_NEW_PSD = "newAccountPsw";

    public static final String COMPONENT_CHOOSE_KEEP_HISTORY = "COMPONENT_CHOOSE_KEEP_HISTORY";

    public static final String COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER = "COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER";

    /**
     * Numeric limit of 3000, kept next to REPLY_QUOTE_CONTENT_MAX_SIZE (300) further down.
     */
    public static final int GROUPSPACE_TOPIC_CONTENT_LENGHT = 3000;

    public static final int COMPRESS_IMAGE_SUCCESSFUL = 7829367;

    public static final int ALERT_DIALOG = 1114384;

    public static final int RCODE_NET_ERROR = -9;

    /**
     * Status codes are all distinct; FAIL is 0, so an int field that was never assigned reads as
     * FAIL.
     */
    public static final int LOADING = 100;
    public static final int SUCCESS = 4;
    public static final int FAIL = 0;
    public static final int LOADING_FINISH = 103;
    public static final int LOADING_FAIL = 102;
    public static final int LOADING_NEW_SUC = 1011;
    public static final int GET_DATA_FOR_NULL = 120;
    public static final int SERVER_EXCEPTION = 121;

    /**
     * URL_ROOT_CH and URL_BBS_CH repeat the URL_ROOT prefix literally instead of building on it,
     * so a change to the asset folder has to be made in all three.
     */
    public static final String URL_ROOT = "file:///android_asset/enterprise_ver1.0/";
    public static final String URL_ROOT_CH = "file:///android_asset/enterprise_ver1.0/index.html";
    public static final String URL_BBS_CH = "file:///android_asset/enterprise_ver1.0/bbs.html";
    public static final String PERMISSION_DELETE_FAV = "android.permission.delete_fav";
    public static final String INTENT_TOPIC_DATA = "topicData";
    public static final String ITEM_TYPE_REPLY = "reply";
    public static final String ITEM_TYPE_FAV = "fav";
    public static final String ITEM_TYPE_TOPIC = "topic";
    public static final String DELETE_FAV_RECEIVER = "com.huawei.hedex.mobile.enterprise.bbs.delete.fav";
    public static final String REPLY_TOPIC_ID = "replyTopicId";
    public static final String REPLY_REPLY_ID = "replyReplyId";
    public static final String QUOTE_REPLY_ID = "quoteReplyId";
    public static final String QUOTE_REPLY_TIME = "quoteReplyTime";
    public static final String QUOTE_REPLY_USER = "quoteReplyUser";
    public static final String QUOTE_CONTENT = "quoteContent";
    public static final String ITEM_TYPE = "itemType";
    public static final int REPLY_RESULT_OK = 1000;
    public static final String OTHERS = "Others";
    public static final int BLACK_USERID = 601;
    public static final int REPLY_QUOTE_CONTENT_MAX_SIZE = 300;

    /**
     * Request and activity codes; each value is distinct so they can be told apart when results
     * come back.
     */
    public static final int REQUESTACTIVITY_BBSPostActivity = 0;
    public static final int REQUESTACTIVITY_HomePageActivity = 69905;
    public static final int REQUESTCODE_FLAGS_LOGIN = 4369;
    public static final int REQUESTCODE_FLAGS_REPLY = 273;

    /**
     * String keys; KEY_VT_VALUE is the value paired with the KEY_VT key.
     */
    public static final String KEY_MSG = "msg";
    public static final String KEY_STATUSCODE = "statueCode";
    public static final String KEY_ERRORCODE = "errorCode";
    public static final String KEY_VT = "vt";
    public final static String KEY_VT_VALUE = "supportMobile-E";
    public static final String USERINFO = "user_info";
    public static final String USER_ID = "userid";

    /**
     * Static fields initialize in declaration order, so ROOT_SDCARD is already set when the two
     * paths below concatenate it; a null result would become the text "null" in them. APP_DOWN_DIR
     * ends with a slash but APP_CACHE_DIR does not.
     */
    public static final String ROOT_SDCARD = com.huawei.hedex.mobile.common.utility.FileUtil.getExternalAppPath();
    public static final String APP_CACHE_DIR = ROOT_SDCARD + "/HUAWEI/cache";
    public static final String APP_DOWN_DIR = ROOT_SDCARD + "/HUAWEI/Down/";
}

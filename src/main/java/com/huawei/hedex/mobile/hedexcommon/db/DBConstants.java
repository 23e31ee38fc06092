package com.huawei.hedex.mobile.hedexcommon.db;

import android.provider.BaseColumns;

/**
 * This class holds the table and column names plus the CREATE statements that AppDatabaseHelper
 * runs. Every statement uses CREATE TABLE IF NOT EXISTS, so onUpgrade can run them again over an
 * existing database. Missing tables are created, and existing tables are left as they are, with
 * their rows. As a result, a column added to a statement here reaches only fresh installs; an
 * existing table gets it only through an ALTER TABLE in onUpgrade. The string values are the names
 * stored in the database file, so changing one breaks reads of data already written under the old
 * name. Each inner class implements BaseColumns, which gives it _ID = "_id", the column name that
 * CursorAdapter requires.
 */
public class DBConstants
{
    /**
     * 定义了一个public默认的构造函数
     */
    public DBConstants()
    {
        // 方法主体中没有具体的代码
    }
    
    /**
     * 数据解释的实体类，用于分类别操作缓存数据库
     */    
    static public final class TableDataCache implements BaseColumns 
    {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableDataCache() 
        {
            // 方法主体中没有具体的代码
        }        
        
        /**
         * onUpgrade neither drops nor alters this table, so a schema change here reaches only
         * databases created after it.
         */
        public static final String TABLE_NAME = "t_datacache_new";
        /**
         * key has no UNIQUE constraint. The same key can be stored in several rows unless callers
         * update or delete first.
         */
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_DATA = "data";
        /**
         * size is stored apart from data. Nothing here keeps it in step with the length of data;
         * it holds whatever the writer records.
         */
        public static final String COLUMN_SIZE = "size";
        /**
         * This column is declared INTEGER here but TEXT under the same name in downloadinfo and
         * t_push_message. SQLite stores values by column affinity. In a TEXT column the numbers 9
         * and 10 are kept as text and compare as "10" < "9", while here they compare numerically.
         */
        public static final String COLUMN_LASTTIME = "lastTime";

        /**
         * With AUTOINCREMENT, SQLite never hands out an _id again after its row is deleted, so ids
         * only grow over the table's life.
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableDataCache._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_KEY + " TEXT , " 
                + COLUMN_DATA + " TEXT , " 
                + COLUMN_SIZE + " INTEGER , " 
                + COLUMN_LASTTIME + " INTEGER )";
    }   
    

    /**
     * 定义下载表的名称与各个字段的名字
     */
    public static class DownloadColumns implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public DownloadColumns() {
            // 方法主体中没有具体的代码
        }

        /**
         * On an upgraded database, localPath, videoId and lastTime come from the ALTER TABLE
         * statements in onUpgrade. Those give no type, so the columns have no affinity there,
         * while fresh installs get TEXT. They also sit at the end of the row, in that order.
         * Column positions therefore differ between fresh and upgraded databases, so read columns
         * by name. ID repeats the BaseColumns value "_id".
         */
        public static final String TABLE_NAME = "downloadinfo";

        /**
         * row id
         */
        public static final String ID = "_id";
        /**
         * downloaded id
         */
        public static final String DOWNLOADID = "downloadId";
        /**
         * download file name
         */
        public static final String NAME = "fileName";
        /**
         * download file save path
         */
        public static final String PATH = "savePath";
        /**
         * download file length
         */
        public static final String FILELEN = "fileLength";
        /**
         * download status
         */
        public static final String DOWNLOAD_STATUS = "downStatus";
        /**
         * download type
         */
        public static final String DOWNLOADTYPE = "downLoadtype";
        /**
         * download type id 
         */
        public static final String DOWNLOADTYPEID = "downLoadtypeid";
        /**
         * download file is exit
         */
        public static final String DOWNLOADEXIT = "isexit";
        /**
         * download is paused,records the download file offset
         */
        public static final String DOWNLOADEDBYTES = "downLoadedBytes";
        /**
         * download file last download time
         */
        public static final String DOWNLOAD_LASTTIME = "lastTime";
        
        /**
         * download video id, if node is not the video, the value is empty
         */
        public static final String DOWNLOAD_VIDEOID = "videoId";
        
        /**
         * local path of the downloaded file
         */
        public static final String LOCALPATH = "localPath";
        
        /**
         * download date
         */
        public static final String DOWNLOADDATE = "downLoadDate";
        
        /**
         * sql create download table ,if not exist
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + DownloadColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DownloadColumns.DOWNLOADID + " INTEGER,"
                + DownloadColumns.NAME + " TEXT,"
                + DownloadColumns.PATH + " TEXT,"
                + DownloadColumns.FILELEN + " INTEGER,"
                + DownloadColumns.DOWNLOAD_STATUS + " INTEGER,"                
                + DownloadColumns.DOWNLOADTYPE + " INTEGER,"
                + DownloadColumns.DOWNLOADTYPEID + " INTEGER," 
                + DownloadColumns.DOWNLOADEXIT + " INTEGER,"
                + DownloadColumns.DOWNLOADEDBYTES + " INTEGER,"
                + DownloadColumns.DOWNLOAD_LASTTIME + " TEXT,"
                + DownloadColumns.DOWNLOAD_VIDEOID + " TEXT,"
                + DownloadColumns.LOCALPATH + " TEXT,"
                + DownloadColumns.DOWNLOADDATE + " TEXT" 
                + ");";
    }
    
    /**
     * 收藏表
     */
    public static final class TableFavorite implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableFavorite() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_favorite";
        
        /**
         * favorite name
         */
        public static final String COLUMN_TITLE = "name";
        
        /**
         *  favorite url 
         */
        public static final String COLUMN_URL = "url";
        
        /**
         *  favorite date
         */
        public static final String COLUMN_DATE = "date";
        
        /**
         *  favorite id
         */
        public static final String COLUMN_ID = "id";

        /**
         * create t_favorite table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableFavorite._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_TITLE + " TEXT , " 
                + COLUMN_URL + " TEXT , "
                + COLUMN_DATE + " TEXT ,"
                + COLUMN_ID + " INTEGER " + ")";
    }    

    /**
     * 通知表
     *
     */
    public static final class TableBulletin implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableBulletin() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_bulletin";
        
        /**
         * news title
         */
        public static final String COLUMN_NEWSTITLE = "newstitle";
        
        /**
         *  what type is the news, like new product or marketing bulletins
         */
        public static final String COLUMN_TYPE = "type";
        
        /**
         *  publish time of the news 
         */
        public static final String COLUMN_NEWSDATE = "publishtime";
        
        /**
         *  news id, like 10000
         */
        public static final String COLUMN_NEWSID = "newsid";
        
        /**
         *  what's the name of the type
         */
        public static final String COLUMN_TYPENAME = "typeName";
        
        /**
         *  what's the img path of the remote server
         */
        public static final String COLUMN_IMGPATH = "imgPath";
        
        /**
         * what is the language of the news , zh or en
         */
        public static final String COLUMN_LANG = "lang";

        /**
         * create t_bulletin table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableBulletin._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_TYPENAME + " TEXT , " 
                + COLUMN_TYPE + " TEXT , "
                + COLUMN_NEWSID + " TEXT , "
                + COLUMN_NEWSTITLE + " TEXT , "
                + COLUMN_NEWSDATE + " TEXT , "
                + COLUMN_IMGPATH + " TEXT , "
                + COLUMN_LANG + "  TEXT" + ")";
    }
    
    /**
     * banner表
     *
     */
    public static final class TableBanner implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableBanner() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * table name
         */
        public static final String BANNER_TABLE_NAME = "banner_table";
        
        /**
         * banner image url
         */
        public static final String BANNER_IMGURL = "banner_imgUrl";
        
        /**
         * product id
         */
        public static final String BANNER_PRODUCTID = "banner_productId";
        
        /**
         * resource id (eg:news id)
         */
        public static final String BANNER_RESID = "banner_resid";
        
        /**
         * resource type
         */
        public static final String BANNER_RESTYPE = "banner_restype";
        
        /**
         * resource name(the title or the bulletin which is opened)
         */
        public static final String BANNER_RESNAME = "banner_resname";
        
        /**
         * the banner puslished time
         */
        public static final String BANNER_PUBLISHTIME = "banner_publishtime";
        
        /**
         * banner type (eg:b/a...)
         */
        public static final String BANNER_TYPE = "banner_type";
        
        /**
         * the banner updated time
         */
        public static final String BANNER_UPDATETIME = "banner_updateTime";
        
        /**
         * the banner language: zh-cn/en
         */
        public static final String BANNER_LANG = "banner_lang";

        /**
         * create banner_table table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + BANNER_TABLE_NAME + " ("
                + TableBanner._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + BANNER_IMGURL + " TEXT , " 
                + BANNER_PRODUCTID + " TEXT , "
                + BANNER_RESID + " TEXT , "
                + BANNER_RESTYPE + " TEXT , "
                + BANNER_RESNAME + " TEXT , "
                + BANNER_PUBLISHTIME + " TEXT , "
                + BANNER_TYPE + " TEXT , "
                + BANNER_UPDATETIME + " TEXT , "
                + BANNER_LANG + " TEXT " + ")";
    }
    
    /**
     * 错误日志表
     *
     */
    public static final class TableErrorLog implements BaseColumns {
        
        /**
         * 定义了一个public默认的构造函数
         */
        public TableErrorLog() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_errorlog";
        
        /**
         * error file name
         */
        public static final String COLUMN_FILENAME = "filename";
        
        /**
         * error file md5, to decide which error file to upload
         */
        public static final String COLUMN_MD5 = "md5";

        /**
         * create t_errorlog table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableErrorLog._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_FILENAME + " TEXT , " 
                + COLUMN_MD5 + "  TEXT" + ")";
    }
    
    /**
     * 远程JS更新逻辑需要的表
     */
    public static final class TableJSUpdate implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableJSUpdate() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * table name
         */
        public static final String TABLE_NAME = "t_js_update";
        
        /**
         * native version
         */
        public static final String COLUMN_NATIVE_VER = "nativeVer";
        
        /**
         * web version
         */
        public static final String COLUMN_WEB_VER = "webVer";
        
        /**
         * web path
         */
        public static final String COLUMN_PATH = "path";
        
        /**
         * state
         */
        public static final String COLUMN_STATE = "state";
        
        /**
         * target web version
         */
        public static final String COLUMN_TARGET_WEB_VER = "targetWebVer";
        
        /**
         * file id
         */
        public static final String COLUMN_FILE_ID = "fileId";

        /**
         * create t_js_update table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableJSUpdate._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_NATIVE_VER + " TEXT , " 
                + COLUMN_WEB_VER + " TEXT , " 
                + COLUMN_PATH + " TEXT , " 
                + COLUMN_STATE + " INTEGER , " 
                + COLUMN_TARGET_WEB_VER + " TEXT , "
                + COLUMN_FILE_ID + "  INTEGER"
                + ")";
    }

    /**
     * 推送消息表
     */
    public static final class TablePushMessage implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TablePushMessage() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * pushid carries the unique index SQL_CREATE_PUSHID_INDEX. An insert with an existing
         * pushid is rejected as a constraint violation unless a conflict algorithm such as REPLACE
         * is used. SQLite still allows any number of rows with a NULL pushid. On upgraded
         * databases, onUpgrade appends message_sub_type without a type. lastTime is TEXT while
         * arriveTime and pushTime are INTEGER, so they sort and compare differently.
         */
        public static final String TABLE_NAME = "t_push_message";
        
        /**
         * 消息类型
         */
        public static final String COLUMN_MESSAGE_TYPE = "message_type";
        
        /**
         * 消息的ID
         */
        public static final String COLUMN_PUSH_ID = "pushid";
        
        /**
         * 消息的有效期
         */
        public static final String COLUMN_LASTTIME = "lastTime";
        
        /**
         * 消息到达客户端的时间
         */
        public static final String COLUMN_ARRIVE_TIME = "arriveTime";
        
        /**
         * 消息的发布时间
         */
        public static final String COLUMN_PUSH_TIME = "pushTime";
        
        /**
         * 消息内容(新闻公告中为新闻的ID)
         */
        public static final String COLUMN_MESSAGE = "message";
        
        /**
         * 消息接收方的UserId
         */
        public static final String COLUMN_USERID = "userId";
        
        /**
         * 消息的语言（公告中存在发送给同一用户的中文消息与英文消息）
         */
        public static final String COLUMN_LANG = "lang";
        
        /**
         * 消息的TAG(同一个标签下的消息将被合并展示，展示内容为最新的一条消息及该类消息的总条数(一般是产品型号))
         */
        public static final String COLUMN_TAG = "tag";
        
        /**
         * 消息是否被阅读
         */
        public static final String COLUMN_IS_READ = "isRead";
        
        /**
         * 消息子类型(主要是用来区分返回按钮icon、更新消息的类型)
         */
        public static final String COLUMN_SUB_MESSAGE_TYPE = "message_sub_type";

        /**
         * create t_push_message table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TablePushMessage._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_MESSAGE_TYPE + " INTEGER , " 
                + COLUMN_PUSH_ID + " TEXT , " 
                + COLUMN_LASTTIME + " TEXT , "
                + COLUMN_ARRIVE_TIME + " INTEGER , " 
                + COLUMN_PUSH_TIME + " INTEGER , " 
                + COLUMN_MESSAGE + " TEXT , "
                + COLUMN_USERID + " TEXT , "
                + COLUMN_LANG + " TEXT , "
                + COLUMN_TAG + " TEXT , "
                + COLUMN_IS_READ + "  INTEGER , "
                + COLUMN_SUB_MESSAGE_TYPE + " TEXT "
                + ")";
        
        /**
         * create index; pushid is unique index in this table
         */
        public static final String SQL_CREATE_PUSHID_INDEX = "create unique index IF NOT EXISTS pushid_index"
                                                             + " on " + TABLE_NAME + "(" + COLUMN_PUSH_ID + ")";
        
        /**
         *声明查询消息列表的sql
         */
        public static final String SQL_QUERY_MESSAGE_LIST = "";
    }

    /**
     *桌面工具表
     */
    public static final class TableTools implements BaseColumns {
        /**
         * 定义了一个public默认的构造函数
         */
        public TableTools() {
            // 方法主体中没有具体的代码
        }
        
        /**
         * COLUMN_ORDER maps to "position" because ORDER is an SQL keyword and would need quoting
         * as a column name. position is INTEGER but toolId is TEXT. Sorting by position is
         * therefore numeric (2 before 10), and sorting by toolId is textual ("10" before "2").
         */
        public static final String TABLE_NAME = "t_tools";
        
        /**
         * The name of the tool
         */
        public static final String COLUMN_NAME = "name";
        /**
         * discription the function of the tool
         */
        public static final String COLUMN_DISCRIPTION = "discription";
        
        /**
         * The icon of the tool, The full path of the icon
         */
        public static final String COLUMN_IMAGEPATH = "imagePath";
        /**
         * The url of the tool
         */
        public static final String COLUMN_URL = "url";
        /**
         * The display order of the tool
         */
        public static final String COLUMN_ORDER = "position";
        /**
         * The tool type
         */
        public static final String COLUMN_TYPE = "type";
        /**
         * The tool language
         */
        public static final String COLUMN_LANG = "lang";
        /**
         * The tool last update time
         */
        public static final String COLUMN_LASTUPDATETIME = "lastUpdateTime";
        /**
         * The id of the tool
         */
        public static final String COLUMN_TOOLID = "toolId";

        /**
         * create t_tools table sql statement
         */
        public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TableTools._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + COLUMN_NAME + " TEXT , " 
                + COLUMN_DISCRIPTION + " TEXT , "
                + COLUMN_IMAGEPATH + " TEXT , "
                + COLUMN_URL + " TEXT , " 
                + COLUMN_ORDER + " INTEGER , " 
                + COLUMN_TYPE + " TEXT , " 
                + COLUMN_LANG + " TEXT , "
                + COLUMN_LASTUPDATETIME + " TEXT , "
                + COLUMN_TOOLID + "  TEXT  "
                + ")";
    }
}

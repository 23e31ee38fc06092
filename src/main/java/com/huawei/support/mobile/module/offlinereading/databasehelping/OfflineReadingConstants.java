/*
 * Holds the table and column names for offline reading content and builds the statement that
 * creates that table. The schema helper runs that statement on create, and runs it again on
 * upgrade after dropping the table.
 */
package com.huawei.support.mobile.module.offlinereading.databasehelping;

import android.provider.BaseColumns;

/**
 * 数据库表结构
 */
public class OfflineReadingConstants
{
    
    /**
     * 表定义的属性
     */
    public static final class TableOfflineReadingContent implements BaseColumns
    {
        public static final String TABLE_NAME = "offline_reading_content_updata"; // 表名称
        
        public static final String COLUMN_DOCID = "docId";// 专题id
        
        public static final String COLUMN_DOCNAME = "docName";// 专题名称
        
        public static final String COLUMN_DIRECTORYID = "directoryid";// 目录id
        
        public static final String COLUMN_DIRECTORYNAME = "directoryname";// 目录名称
        
        public static final String COLUMN_DIRECTORYPICNAME = "directoryPicName";// 目录图标
        
        public static final String COLUMN_DIRHTML = "dirHtml";// 离线内容
        
        public static final String COLUMN_DIRPIC = "dirPic";// 图片链接
        
        public static final String COLUMN_ISHASUPDATE = "isHasUpdate";// 是否更新
        
        public static final String COLUMN_LANG = "lang";// 语言
        
        /**
         * Joins one column definition per append. _ID comes from BaseColumns and is the
         * auto-incrementing integer key; every other column is TEXT, so flags such as isHasUpdate
         * are stored as strings.
         */
        public static String getCreateSQL()
        {
            StringBuilder builder = new StringBuilder();
            // IF NOT EXISTS makes a repeated create on an existing table do nothing instead of
            // failing.
            builder.append("CREATE TABLE IF NOT EXISTS ");
            builder.append(TABLE_NAME);
            builder.append(" (");
            builder.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , ");
            builder.append(COLUMN_DOCID + " TEXT , ");
            builder.append(COLUMN_DOCNAME + " TEXT , ");
            builder.append(COLUMN_DIRECTORYID + " TEXT , ");
            builder.append(COLUMN_DIRECTORYNAME + " TEXT , ");
            // From here the separators are " ," rather than " , "; SQLite accepts either, because
            // the comma alone splits the definitions.
            builder.append(COLUMN_DIRECTORYPICNAME + " TEXT ,");
            builder.append(COLUMN_DIRHTML + " TEXT ,");
            builder.append(COLUMN_DIRPIC + " TEXT ,");
            builder.append(COLUMN_ISHASUPDATE + " TEXT ,");
            builder.append(COLUMN_LANG + " TEXT )");
            return builder.toString();
        }
        
        public static String getAlterSQLOfV2()
        {
            return "";
        }
        
        public static String getAlterSQLOfV3()
        {
            return "";
        }
    }
}

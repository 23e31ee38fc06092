/*
 * Holds the table name, column names and create statement for the product search history table,
 * which DBHelper runs and ProductSearchHistoryModel queries.
 */
package com.huawei.hedex.mobile.myproduct.model.db;

import android.provider.BaseColumns;

/**
 * 类说明
 * 保存数据库常量定义
 * 
 */
public class DBConstants {

    /**
     * 
     * 类说明产品搜索历史相关常量定义类
     * 
     */
    public static final class TableMyProduct implements BaseColumns
    {
        /** 表名 */
        public static final String TABLE_NAME = "t_product_search_history";

        /** 产品名字字段 */
        public static final String COLUMN_NAME = "name";

        /** 最后时间字段 */
        public static final String COLUMN_LAST_TIME = "last_time";

        /**
         * IF NOT EXISTS lets the statement run again without failing when the table already
         * exists.
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                COLUMN_NAME + " TEXT , " +
                COLUMN_LAST_TIME + " TEXT" +
                ")";

    }
}

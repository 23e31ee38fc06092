/*
 * Holds the table and column names of the scanned-BOM store and the SQL that creates it;
 * BarDatabaseHelper runs that SQL and BomDao uses the names to read and write rows. BaseColumns
 * supplies the _id key column.
 */
package com.huawei.support.mobile.module.barscanner.bardatabasehelper;

import android.provider.BaseColumns;

class BarDBConstants {
    /**
     * BOM 扫描数据表
     */
    public static final class TableBarBOMContent implements BaseColumns {
        public static final String TABLE_NAME = "bar_bom_data";

        public static final String COLUMN_USERID = "userId";

        public static final String COLUMN_SCANNERDOCNAME = "scannerdocName";

        /**
         * 条形码
         */
        public static final String COLUMN_SN = "sn";
        /**
         * 类型
         */
        public static final String COLUMN_TYPE = "type";
        /**
         * BOM字符串
         */
        public static final String COLUMN_BOMSTR = "bomStr";

        /**
         * Holds text written by BomDao.insert in the form year-month-day hour:minute.
         */
        public static final String COLUMN_TIME = "LocaleScanTime";

        public static final String COLUMN_RESOLVE_SN = "resolveSn";

        public static final String COLUMN_CODE = "code";

        public static final String COLUMN_VERSIONS = "versions";

        public static final String COLUMN_FIRM = "firm";

        public static final String COLUMN_ORIGIN = "origin";

        /**
         * Column order here is the order a null projection returns, and BomDao.getEntityFromCursor
         * reads positions 0 to 4 by index, so moving a column changes which value it reads. Tables
         * upgraded from older versions get code, resolveSn, versions, firm, origin and
         * LocaleScanTime appended at the end, so later positions can differ from a fresh install.
         */
        public static String getCreateSQL() {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS ");
            sql.append(TABLE_NAME);
            sql.append(" (");
            sql.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
            sql.append(COLUMN_SCANNERDOCNAME).append(" TEXT , ");
            // 用户id
            sql.append(COLUMN_USERID).append(" TEXT ,");
            // 条码
            sql.append(COLUMN_SN).append(" TEXT ,");
            // BOM
            sql.append(COLUMN_BOMSTR).append(" TEXT ,");
            // 类型
            sql.append(COLUMN_TYPE).append("  TEXT ,");
            sql.append(COLUMN_VERSIONS).append("  TEXT ,");
            sql.append(COLUMN_FIRM).append("  TEXT ,");
            sql.append(COLUMN_ORIGIN).append("  TEXT ,");
            sql.append(COLUMN_CODE).append("  TEXT ,");
            sql.append(COLUMN_RESOLVE_SN).append("  TEXT ,");
            // 扫描时间
            sql.append(COLUMN_TIME).append(" TEXT )");

            return sql.toString();
        }

        /**
         * Both upgrade helpers return an empty string; BarDatabaseHelper.onUpgrade writes its own
         * ALTER statements instead.
         */
        public static String getAlterSQLOfV2() {

            return "";
        }

        public static String getAlterSQLOfV3() {

            return "";
        }
    }

}

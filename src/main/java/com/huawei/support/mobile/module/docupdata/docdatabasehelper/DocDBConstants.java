/*
 * Holds the table and column names of the document update database and builds the CREATE TABLE
 * statements for its two tables, the older doc_content_updata and the newer t_newpush. Each V3
 * constant repeats the matching older column name. The first statement is assembled from the
 * constants; the second writes its column names out as literal text.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.provider.BaseColumns;

public class DocDBConstants {

    /**
     * Implementing BaseColumns brings in the _id name used as the primary key in both statements.
     */
    public static final class TableDocContent implements BaseColumns {

        public static final String TABLE_NAME = "doc_content_updata";

        /**
         * DocDatabaseHelper creates this table on a new database and on upgrade to version 3.
         */
        public static final String TABLE_NAME_V3 = "t_newpush";

        /**
         * user id
         */
        public static final String COLUMN_USERID = "userid";

        /**
         * V3 names equal their older counterparts, so the shared columns use the same strings in
         * either table.
         */
        public static final String COLUMN_USERIDV3 = "userid";

        /**
         * date
         */
        public static final String COLUMN_DATE = "date";

        public static final String COLUMN_DATEV3 = "date";

        /**
         * json
         */
        public static final String COLUMN_JSON = "json";

        public static final String COLUMN_JSONV3 = "json";

        /**
         * pushid
         */
        public static final String COLUMN_PUSHID = "pushid";

        public static final String COLUMN_PUSHIDV3 = "pushid";

        /**
         * docid
         */
        public static final String COLUMN_DOCUMENTID = "documentid";

        /**
         * lang
         */
        public static final String COLUMN_LANG = "lang";

        public static final String COLUMN_LANGV3 = "lang";

        /**
         * status
         */
        public static final String COLUMN_STATUS = "status";

        public static final String COLUMN_STATUSV3 = "status";

        /**
         * last update time
         */
        public static final String COLUMN_LASTUPDATETIME = "lastUpdateTime";

        /**
         * is doc
         */
        public static final String COLUMN_ISDOC = "is_doc";

        /**
         * These V3 columns have no counterpart in the older table.
         */
        public static final String COLUMN_TOUCHEDV3 = "touched";

        public static final String COLUMN_TYPEIDV3 = "typeId";

        public static final String COLUMN_DETAILTYPEV3 = "detailType";

        public static final String COLUMN_MESSAGETPYEV3 = "messageType";

        public static final String COLUMN_MESSAGEFROMV3 = "messageFrom";

        /**
         * get table create SQL
         *
         * @return SQLite database create SQL expression
         */
        public static String getCreateSQL() {
            // Builds the older table with _id plus nine TEXT columns; IF NOT EXISTS makes a
            // repeated run do nothing.
            StringBuffer create = new StringBuffer();
            create.append("CREATE TABLE IF NOT EXISTS ");
            create.append(TABLE_NAME);
            create.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            create.append(" , ");
            create.append(COLUMN_DATE);
            create.append(" TEXT");
            create.append(" , ");
            create.append(COLUMN_JSON);
            create.append(" TEXT");
            create.append(" , ");
            create.append(COLUMN_PUSHID);
            create.append(" TEXT");
            create.append(" , ");
            create.append(COLUMN_USERID);
            create.append(" TEXT");
            create.append(" ,");
            create.append(COLUMN_STATUS);
            create.append(" TEXT");
            create.append(" ,");
            create.append(COLUMN_LASTUPDATETIME);
            create.append(" TEXT");
            create.append(" ,");
            create.append(COLUMN_DOCUMENTID);
            create.append(" TEXT");
            create.append(" ,");
            create.append(COLUMN_LANG);
            create.append(" TEXT");
            create.append(" , ");
            create.append(COLUMN_ISDOC);
            create.append(" TEXT");
            create.append(" )");

            return create.toString();
        }

        /**
         * Creates t_newpush, despite the name, with _id and eleven TEXT columns. pushid is UNIQUE,
         * so SQLite rejects a second row with the same push id under its default conflict
         * handling.
         */
        public static String getAlterSQLOfV3() {
            StringBuffer create = new StringBuffer();
            create.append("CREATE TABLE IF NOT EXISTS ");
            create.append(TABLE_NAME_V3);
            // Column names here are literals, so renaming a V3 constant does not change this
            // table.
            create.append(
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT , userid TEXT , json TEXT , lang TEXT , date TEXT ")
                    .append(",pushid TEXT UNIQUE ").append(",touched TEXT ").append(",typeId TEXT ")
                    .append(",status TEXT ").append(", detailType TEXT ").append(", messageType TEXT ")
                    .append(", messageFrom TEXT ").append(")");

            return create.toString();

        }

    }
}

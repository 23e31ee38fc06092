/*
 * Holds the download-history table name, its column names and the statement that creates the
 * table; the DAO and the open helper both read these constants.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.provider.BaseColumns;

class FDDBConstants {

	/**
	 * 下载历史表
	 */
	public static final class  TableDownload implements BaseColumns {

		public static final String TABLE_NAME = "t_download"; // 表名

		/** 字段名 */
		public static final String COLUMN_FILENAME = "filename";         // 文件名
		public static final String COLUMN_URL = "url";                   // url
		public static final String COLUMN_DOWLOADEDSIZE = "downloadedSize";                    // 已经下载的大小
		public static final String COLUMN_TOTALSIZE = "totalSize";     // 总大小
		public static final String COLUMN_LOCALPATH = "localPath";         // 本地储存路径
		public static final String COLUMN_STATUS = "status";       // 下载状态

         //创建表
		
		public static String getCreateSQL() {
			// Columns are declared in the order _id, filename, url, downloadedSize, totalSize,
			// localPath, status, and the DAO's cursor reader depends on this by index 0 to 6, so
			// reordering here breaks that mapping.
			return "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ " ("
					+ _ID+" INTEGER PRIMARY KEY AUTOINCREMENT "
					+ ", "
					+COLUMN_FILENAME
					+ " TEXT "
					+ ", "
					+ COLUMN_URL+" TEXT "
					+ ", "
					+ COLUMN_DOWLOADEDSIZE+" INTEGER "
					+", "
					+COLUMN_TOTALSIZE+" INTEGER "
					+", "
					+COLUMN_LOCALPATH+" TEXT "
					+", "
					+COLUMN_STATUS+" INTEGER "
					+")";
		}

		public static String getAlterSQLOfV2() {
			return "";
		}

		public static String getAlterSQLOfV3() {
			return "";
		}

	}


}

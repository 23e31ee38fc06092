/*
 * Holds the SQLite table and column names and the CREATE TABLE statements for the app database.
 * AppDatabaseHelper.onCreate runs the favorite, download and data-cache statements, and its
 * onUpgrade adds download columns by these names, so renaming a constant changes both fresh and
 * upgraded schemas. Every statement uses IF NOT EXISTS, so running it where the table already
 * exists does nothing, and that table keeps its old columns.
 */
package com.huawei.support.mobile.db;

import android.provider.BaseColumns;

/**
 * 数据库常量类
 */
public class DBConstants
{
	/**
	 * BaseColumns supplies _ID ("_id") as the autoincrement key; COLUMN_ID is a separate integer
	 * column "id", and COLUMN_TITLE is stored in a column named "name".
	 */
	public static final class TableFavorite implements BaseColumns
	{
		public static final String TABLE_NAME = "t_favorite";

		public static final String COLUMN_TITLE = "name";

		public static final String COLUMN_URL = "url";

		public static final String COLUMN_DATE = "date";

		public static final String COLUMN_ID = "id";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ COLUMN_TITLE + " TEXT , "
				+ COLUMN_URL + " TEXT , "
				+ COLUMN_DATE + " TEXT ," + COLUMN_ID + " INTEGER )";
	}

	/**
	 * ID has the same value as BaseColumns._ID. onUpgrade adds DOCID through ISHASUPDATE as TEXT
	 * when an older table lacks them, so a column added to this statement reaches existing
	 * databases only if onUpgrade adds it too, where it gets TEXT type whatever is declared here;
	 * DOWNLOADDATE is not among the upgraded columns.
	 */
	public static class DownloadColumns implements BaseColumns
	{
		public static final String ID = "_id";

		public static final String DOWNLOADID = "downloadId";

		public static final String NAME = "fileName";

		public static final String PATH = "savePath";

		public static final String FILELEN = "fileLength";

		public static final String DOWNLOAD_STATUS = "downStatus";

		public static final String DOWNLOADTYPE = "downLoadtype";

		public static final String DOWNLOADTYPEID = "downLoadtypeid";

		public static final String DOWNLOADEXIT = "isexit";

		public static final String DOWNLOADEDBYTES = "downLoadedBytes";

		public static final String DOCID = "docId";

		public static final String LASTUPDATETIME = "lastUpdateTime";

		public static final String PARTNO = "partNo";

		public static final String FILETYPE = "fileType";

		public static final String ISHASUPDATE = "isHasUpdate";

		public static final String DOWNLOADDATE = "downLoadDate";

		public static final String TABLE_NAME = "downloadinfo";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DOWNLOADID + " INTEGER,"
				+ NAME + " TEXT,"
				+ PATH + " TEXT,"
				+ FILELEN + " INTEGER,"
				+ DOWNLOAD_STATUS + " INTEGER,"
				+ DOWNLOADTYPE + " INTEGER,"
				+ DOWNLOADTYPEID + " INTEGER,"
				+ DOWNLOADEXIT + " INTEGER,"
				+ DOWNLOADEDBYTES + " INTEGER,"
				+ DOCID + " TEXT," + LASTUPDATETIME + " TEXT," + PARTNO + " TEXT," + FILETYPE + " TEXT,"
				+ ISHASUPDATE + " TEXT," + DOWNLOADDATE + " TEXT" + ");";
	}

	/**
	 * The key column comes from this class's own ID constant, whose value equals _ID.
	 */
	public static class UserInfoColumns implements BaseColumns
	{
		public static final String ID = "_id";

		public static final String USERID = "userId";

		public static final String USERPW = "userPw";

		public static final String USERENTEREMAIL = "userEnterEmail";

		public static final String USERINFO = "userInfo";

		public static final String ENCRYPTIV = "encryptIV";

		public static final String LASTLOGINED = "lastLogined";

		public static final String USERRESERVED1 = "userReserved1";

		public static final String USERRESERVED2 = "userReserved2";

		public static final String USERRESERVED3 = "userReserved3";

		public static final String USERRESERVED4 = "userReserved4";

		public static final String TABLE_NAME = "user_infos";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + USERID + " TEXT," + USERPW + " TEXT,"
				+ USERENTEREMAIL + " TEXT," + USERINFO + " TEXT,"
				+ ENCRYPTIV + " TEXT," + LASTLOGINED + " TEXT,"
				+ USERRESERVED1 + " TEXT,"
				+ USERRESERVED2 + " TEXT,"
				+ USERRESERVED3 + " TEXT,"
				+ USERRESERVED4 + " TEXT " + ")";
	}

	/**
	 * key and data are TEXT while size and lastTime are INTEGER; key has no unique constraint, so
	 * rows with the same key can coexist.
	 */
	public static final class TableDataCache implements BaseColumns
	{
		public static final String TABLE_NAME = "t_datacache_new";

		public static final String COLUMN_KEY = "key";

		public static final String COLUMN_DATA = "data";

		public static final String COLUMN_SIZE = "size";

		public static final String COLUMN_LASTTIME = "lastTime";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_KEY + " TEXT , " + COLUMN_DATA
				+ " TEXT , " + COLUMN_SIZE + " INTEGER , " + COLUMN_LASTTIME + " INTEGER )";
	}

	/**
	 * COLUMN_ID maps to "tool_id", a text column apart from the integer _id key.
	 */
	public static final class TableOnlineTools implements BaseColumns
	{
		public static final String TABLE_NAME = "onlinetools";

		public static final String COLUMN_ID = "tool_id";

		public static final String COLUMN_LANG = "lang";

		public static final String COLUMN_TYPE = "type";

		public static final String COLUMN_DATA = "data";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ COLUMN_ID + " TEXT , "
				+ COLUMN_LANG + " TEXT , "
				+ COLUMN_TYPE + " INTEGER , "
				+ COLUMN_DATA + " TEXT )";
	}

	public static final class TableJSUpdate implements BaseColumns
	{
		public static final String TABLE_NAME = "t_js_update";

		public static final String COLUMN_NATIVE_VER = "nativeVer";

		public static final String COLUMN_WEB_VER = "webVer";

		public static final String COLUMN_STATE = "state";

		public static final String COLUMN_PATH = "path";

		public static final String COLUMN_TARGET_WEB_VER = "targetWebVer";

		public static final String COLUMN_FILE_ID = "fileId";

		/**
		 * The statement puts path before state, unlike the field order; only the order inside the
		 * statement sets the table's column order.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ COLUMN_NATIVE_VER + " TEXT , "
				+ COLUMN_WEB_VER + " TEXT , "
				+ COLUMN_PATH + " TEXT , "
				+ COLUMN_STATE + " INTEGER , "
				+ COLUMN_TARGET_WEB_VER + " TEXT , "
				+ COLUMN_FILE_ID + " INTEGER )";
	}
}

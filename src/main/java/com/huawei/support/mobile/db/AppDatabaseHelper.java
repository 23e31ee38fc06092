package com.huawei.support.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

public class AppDatabaseHelper extends BaseSQLiteOpenHelper
{
	/**
	 * Moving to a higher number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int INIT_VERSION = 7;
	private static final String DATABASE_NAME = "app.db";
	private static final String TAG = "AppDatabaseHelper";

	public AppDatabaseHelper(Context context)
	{
		this(context, DATABASE_NAME, null, INIT_VERSION);
	}

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 * 
	 * @param context
	 *            to use to open or create the database
	 * @param name
	 *            of the database file, or null for an in-memory database
	 * @param factory
	 *            to use for creating cursor objects, or null for the default
	 * @param version
	 *            number of the database (starting at 1)
	 */
	public AppDatabaseHelper(Context context, String name, CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.i(TAG, "开始创建数据库");
		// Only the favorite, download and data cache tables are created here.
		db.execSQL(DBConstants.TableFavorite.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.DownloadColumns.SQL_CREATE_TABLE);
		db.execSQL(DBConstants.TableDataCache.SQL_CREATE_TABLE);
		Log.i(TAG, "创建数据库完毕");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//升级时新增字段
		Log.i(TAG, "easdfasdfs");
		// The same five columns are added whatever oldVersion is. They match columns that the
		// download SQL_CREATE_TABLE already defines.
		db.execSQL("ALTER TABLE " + DBConstants.DownloadColumns.TABLE_NAME + " ADD " + DBConstants.DownloadColumns.DOCID + " TEXT");
		db.execSQL("ALTER TABLE " + DBConstants.DownloadColumns.TABLE_NAME + " ADD " + DBConstants.DownloadColumns.LASTUPDATETIME + " TEXT");
		db.execSQL("ALTER TABLE " + DBConstants.DownloadColumns.TABLE_NAME + " ADD " + DBConstants.DownloadColumns.PARTNO + " TEXT");
		db.execSQL("ALTER TABLE " + DBConstants.DownloadColumns.TABLE_NAME + " ADD " + DBConstants.DownloadColumns.FILETYPE + " TEXT");
		db.execSQL("ALTER TABLE " + DBConstants.DownloadColumns.TABLE_NAME + " ADD " + DBConstants.DownloadColumns.ISHASUPDATE + " TEXT");
	}
}

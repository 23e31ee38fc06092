package com.huawei.support.mobile.db;

import android.content.Context;
import android.database.Cursor;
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
		// The same five columns are added, whatever oldVersion is, when the table lacks them. They
		// match columns that the download SQL_CREATE_TABLE already defines.
		addColumnIfMissing(db, DBConstants.DownloadColumns.TABLE_NAME, DBConstants.DownloadColumns.DOCID);
		addColumnIfMissing(db, DBConstants.DownloadColumns.TABLE_NAME, DBConstants.DownloadColumns.LASTUPDATETIME);
		addColumnIfMissing(db, DBConstants.DownloadColumns.TABLE_NAME, DBConstants.DownloadColumns.PARTNO);
		addColumnIfMissing(db, DBConstants.DownloadColumns.TABLE_NAME, DBConstants.DownloadColumns.FILETYPE);
		addColumnIfMissing(db, DBConstants.DownloadColumns.TABLE_NAME, DBConstants.DownloadColumns.ISHASUPDATE);
	}

	private static void addColumnIfMissing(SQLiteDatabase db, String table, String column)
	{
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try
		{
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext())
			{
				if (column.equalsIgnoreCase(cursor.getString(nameIndex)))
				{
					return;
				}
			}
		}
		finally
		{
			cursor.close();
		}
		db.execSQL("ALTER TABLE " + table + " ADD " + column + " TEXT");
	}
}

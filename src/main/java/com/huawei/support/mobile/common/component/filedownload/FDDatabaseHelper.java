/*
 * Opens the file_download.db database at version 1 and defines its schema as the single download
 * table from FDDBConstants.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.component.filedownload.FDDBConstants.TableDownload;
import com.huawei.support.mobile.db.BaseSQLiteOpenHelper;

public class FDDatabaseHelper extends BaseSQLiteOpenHelper {
	

	private static final String TAG = FDDatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "file_download.db"; 
	private static final int VERSION = 1; 
	

	public FDDatabaseHelper(Context context) {
		// This constructor fixes the database name and version; the other one lets a caller choose
		// both.
		super(context, DATABASE_NAME, null, VERSION);
	}

	public FDDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "开始创建数据库");
		
		db.execSQL(TableDownload.getCreateSQL());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating the table means stored download records are discarded on any
		// version change rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TableDownload.TABLE_NAME);
		onCreate(db);

	}

}

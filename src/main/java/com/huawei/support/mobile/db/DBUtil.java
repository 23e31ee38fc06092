/*
 * Opens the app database writable through a new AppDatabaseHelper, serialized on a static lock,
 * and closes a handle only while it is still open.
 */
package com.huawei.support.mobile.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUtil
{
	private static final String TAG = "DBUtil";
	
	public static SQLiteDatabase getDB(Context context)
	{
		return getDB(context, true);
	}

	public static SQLiteDatabase getDB(Context context, boolean userPermission)
	{
		synchronized (lockObject)
		{
			return new AppDatabaseHelper(context).getWritableDatabase();
			
		}
	}
	
	/** 
	 * 描述：关闭数据库 
	 */ 
	public static void closeDB(SQLiteDatabase db)
	{
		// Null or already closed handles are skipped.
		if (null != db &&  db.isOpen())
		{
			try
			{
				db.close();
			}
			catch (SQLException ex)
			{
				Log.v(TAG, "数据库关闭完毕");
			}
			finally
			{
				db.close();
			}
		}
		Log.v(TAG, "数据库关闭完毕");
	}
	
	private static Object lockObject = new Object();
}

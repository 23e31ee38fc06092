/*
 * Opens and closes SQLite databases for the file download code. getDB hands the app's main helper,
 * or a null class, to DBUtil, and builds any other helper by reflection through its one-argument
 * Context constructor. closeDB only forwards to DBUtil.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.support.mobile.db.AppDatabaseHelper;
import com.huawei.support.mobile.db.DBUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * 文件下载模块的数据库工具，应用主库的打开和关闭委托给 db.DBUtil。
 */
public final class FDDBUtil {

	private static final String TAG = "FDDBUtil";

	private FDDBUtil() {
	}

	/**
	 * 描述：用指定的帮助类打开可写数据库，由调用方关闭。
	 * AppDatabaseHelper 走 DBUtil.getDB；其它帮助类须有 (Context) 构造方法，创建失败返回 null。
	 */
	public static SQLiteDatabase getDB(Class<? extends SQLiteOpenHelper> helperClass, Context context) {
		// A null class is treated like AppDatabaseHelper, so callers can leave out the helper and
		// still get the main database.
		if (helperClass == null || helperClass == AppDatabaseHelper.class) {
			return DBUtil.getDB(context);
		}
		try {
			// Each call builds a fresh helper instance, and getWritableDatabase may run that
			// helper's create or upgrade callbacks on first open.
			return helperClass.getConstructor(Context.class).newInstance(context).getWritableDatabase();
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "NoSuchMethodException");
		} catch (InstantiationException e) {
			Log.e(TAG, "InstantiationException");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.e(TAG, "InvocationTargetException");
		}
		// Reached after one of the reflection failures above was logged; an SQLiteException from
		// opening the database is not caught here.
		return null;
	}

	/**
	 * 描述：关闭数据库，null 或已关闭时不做任何事
	 */
	public static void closeDB(SQLiteDatabase db) {
		DBUtil.closeDB(db);
	}
}

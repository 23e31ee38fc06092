package com.huawei.support.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类基类，子类实现 onCreate / onUpgrade。
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper
{
	/**
	 * @param context 上下文
	 * @param name 数据库文件名
	 * @param factory 游标工厂，null 使用默认
	 * @param version 数据库版本
	 */
	public BaseSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * 描述：获取可写数据库，由调用方关闭
	 */
	public SQLiteDatabase getDB()
	{
		return getWritableDatabase();
	}
}

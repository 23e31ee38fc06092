package com.huawei.hedex.mobile.hedexcommon.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * 数据库的辅助类
 * 
 * 
 */
public class AppDatabaseHelper extends SQLiteOpenHelper
{
    final private Object lock = new Object();
    
    /**
     * 构造函数
     * @param context
     */
    public AppDatabaseHelper(Context context)
    {
        // The database file is "app.db" at schema version 10. Raising this number makes
        // SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "app.db", null, 10);
    }
    
    /**
     * 公共构造
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    
    /**
     * 关闭数据库
     */
    @Override
    public void close()
    {
        // This lock only orders close calls on this helper against each other.
        synchronized (lock) 
        {
            super.close();
        }
    }

    /**
    * 当数据库首次创建时执行该方法，一般将创建表等初始化操作放在该方法中执行.
    */ 
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Debug.d("AppDatabaseHelper", "start to create db .");
        db.execSQL(DBConstants.TableFavorite.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.DownloadColumns.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableDataCache.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableBulletin.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableBanner.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableErrorLog.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableJSUpdate.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TablePushMessage.SQL_CREATE_TABLE);
        db.execSQL(DBConstants.TableTools.SQL_CREATE_TABLE);
        
        // The index must come after its table. Because it is unique, it rejects a second row with
        // the same pushid.
        db.execSQL(DBConstants.TablePushMessage.SQL_CREATE_PUSHID_INDEX);
        
        Debug.d("AppDatabaseHelper", "create db finish .");
    }

    /**
     * 当打开数据库时传入的版本号与当前的版本号不同时会调用该方法
     * 
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The index is dropped so that the onCreate call below rebuilds it from the current unique
        // definition.
        db.execSQL("DROP index if exists pushid_index");
        // Every CREATE uses IF NOT EXISTS, so this adds only missing tables. Existing tables keep
        // their rows and columns. Rows that repeat a pushid are kept: the unique index, built last,
        // then fails and the error is only logged.
        try
        {
            onCreate(db);
        }
        catch (SQLException e)
        {
            Debug.e("AppDatabaseHelper", e);
        }
        // These run for any oldVersion. A column that already exists makes its ALTER
        // throw. The error is only logged and the next ALTER still runs.
        execLogged(db, "alter table t_push_message add column message_sub_type");
        execLogged(db, "alter table downloadinfo add column localPath");
        execLogged(db, "alter table downloadinfo add column videoId");
        execLogged(db, "alter table downloadinfo add column lastTime");
        
        // These tables are not part of the current schema, so they are dropped.
        db.execSQL("DROP TABLE IF EXISTS t_newpush_en");
        db.execSQL("DROP TABLE IF EXISTS t_newpush_zh");
        db.execSQL("DROP TABLE IF EXISTS t_pushtime");
        db.execSQL("DROP TABLE IF EXISTS notification_list");
    }

    private void execLogged(SQLiteDatabase db, String sql)
    {
        try
        {
            db.execSQL(sql);
        }
        catch (SQLException e)
        {
            Debug.e("AppDatabaseHelper", e);
        }
    }
}

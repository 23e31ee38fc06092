package com.huawei.support.mobile.module.offlinereading.databasehelping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.db.BaseSQLiteOpenHelper;

/**
 * [离线阅读数据库，升级时删除后重建]
 */
public class OffLineReadingHelper extends BaseSQLiteOpenHelper
{
    /**
     * Upgrades keep no data: this version goes with onUpgrade, which drops its one table and
     * creates it again.
     */
    private static final String TAG = OffLineReadingHelper.class.getSimpleName();
    
    private static final String DATABASE_NAME = "file_offLinereading.db";
    
    private static final int VERSION = 1;
    
    public OffLineReadingHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }
    
    /**
     * onUpgrade drops the table in the opened database, whatever name is passed here.
     */
    public OffLineReadingHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.i(TAG, "开始创建数据库+" + DATABASE_NAME);
        db.execSQL(OfflineReadingConstants.TableOfflineReadingContent.getCreateSQL());
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + OfflineReadingConstants.TableOfflineReadingContent.TABLE_NAME);
        onCreate(db);
    }
}

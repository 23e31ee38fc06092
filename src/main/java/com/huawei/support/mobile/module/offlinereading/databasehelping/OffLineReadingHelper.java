package com.huawei.support.mobile.module.offlinereading.databasehelping;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.huawei.support.mobile.db.BaseSQLiteOpenHelper;

/**
 * [离线阅读数据库，升级时删除后重建]
 */
public class OffLineReadingHelper extends BaseSQLiteOpenHelper
{
    /**
     * Upgrades keep no data: this version goes with onUpgrade, which drops the tables of the database and
     * creates the table again.
     */
    private static final String TAG = OffLineReadingHelper.class.getSimpleName();
    
    private static final String DATABASE_NAME = "file_offLinereading.db";
    
    private static final int VERSION = 1;
    
    private Context context;
    
    public OffLineReadingHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }
    
    /**
     * onUpgrade drops the tables of the opened database, whatever name is passed here.
     */
    public OffLineReadingHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.context = context;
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
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
            + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try
        {
            while (cursor.moveToNext())
            {
                tables.add(cursor.getString(0));
            }
        }
        finally
        {
            cursor.close();
        }
        for (String table : tables)
        {
            db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
        onCreate(db);
    }
}

/*
 * Shares one writable SQLite database among callers by counting references under one lock. getDB
 * raises the count and opens the database through AppDatabaseHelper only when the count goes from
 * 0 to 1; closeDB lowers it and closes the passed database once it reaches 0 or below. Each getDB
 * that returns a database needs one matching closeDB.
 */
package com.huawei.hedex.mobile.hedexcommon.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.concurrent.atomic.AtomicInteger;

public class DBUtil
{
    /**
     * TAG String
     */
    private static final String tag = DBUtil.class.getSimpleName();
    private static SQLiteDatabase database = null;
    private static final AtomicInteger openCount = new AtomicInteger();
    private static final Object lock = new Object(); 
    
    public static void closeDB(SQLiteDatabase db)
    {
        synchronized (lock) 
        {
            if(null != db)
            {
                // Example: two getDB calls give count 2; the first closeDB leaves 1 and keeps it
                // open, the second reaches 0 and closes it.
                int count = openCount.decrementAndGet();
                Debug.d(tag, "close database count=" + count);
                if (0 >= count)
                {
                    db.close();
                    Debug.d(tag, "close database finished .");
                }
            }
        }
    }

    public static SQLiteDatabase getDB(Context context)
    {
        synchronized (lock) 
        {
            if(null == context)
            {
                // A null context returns null without touching the count, so no closeDB is owed.
                return null;
            }
            
            int count = openCount.incrementAndGet();
            if (1 == count)
            {            
                try
                {
                    database = new AppDatabaseHelper(context).getWritableDatabase();
                }
                catch (RuntimeException e)
                {
                    // Undoes the increment so the next caller again sees count 1 and retries the
                    // open.
                    openCount.decrementAndGet();
                    throw e;
                }
            }
            Debug.d(tag, "open database count=" + count);
            return database;
        }
    }
    
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static SQLiteDatabase getWritableDB(Context context)
    {
        // Takes part in the same count as getDB.
        return getDB(context);
    }
}

/*
 * Shares one SQLiteDatabase per database name across callers and closes it only when the last user
 * releases it. getDataBase opens the database through DatabaseHelper on first use and counts each
 * later user, and releaseDatabase lowers that count. All map and counter changes happen under one
 * static lock, so opens and releases never interleave.
 */
package com.huawei.hedex.mobile.HedExBase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hedex.mobile.HedExBase.model.DatabaseHelper;
import com.huawei.hedex.mobile.HedExBase.model.IDatabaseCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DBManager {

    /**
     * Pairs the open database with the number of getDataBase calls that have not yet been
     * released.
     */
    private static class DBCounter {
        public SQLiteDatabase mDB = null;
        public final AtomicInteger mOpenCounter = new AtomicInteger(0);
    }

    private HashMap<String, DBCounter> counters;
    private static DBManager instance = null;
     
    private static final Object lock = new Object();

    private DBManager() {

    }
    
    private SQLiteDatabase openDatabase(Context context, String databaseName, int version,
            IDatabaseCallback onDatabaseCallback) {
        synchronized (lock) {
            if (counters == null) {
                counters = new HashMap<String, DBCounter>();
            }
            // Entries are keyed by name alone, so the version and callback take effect only on the
            // first open of a name. Later calls get the cached database unchanged.
            DBCounter counter = counters.get(databaseName);
            if (counter == null) {
                DatabaseHelper helper = null;
                helper = new DatabaseHelper(context, databaseName, version, onDatabaseCallback);
                counter = new DBCounter();
                counter.mDB = helper.getWritableDatabase();
                counter.mOpenCounter.incrementAndGet();
                counters.put(databaseName, counter);
            } else {
                counter.mOpenCounter.incrementAndGet();
            }
            return counter.mDB;
        }
    }

    private static DBManager ensureInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new DBManager();
            }
            return instance;
        }
    }
    
    private synchronized void closeDatabase(String databaseName) {
        synchronized (lock) {
            DBCounter counter = null;
            if (counters == null) {
                return;
            }
            counter = counters.get(databaseName);
            if (counter == null) {
                return;
            }
            // Example: two getDataBase calls set the count to 2. The first release leaves 1 and
            // returns. The second reaches 0, closes the database and removes the entry, so the
            // next open starts fresh. Releasing an unknown name does nothing.
            if (counter.mOpenCounter.decrementAndGet() > 0) {
                return;
            }
            counter.mDB.close();
            counters.remove(databaseName);
        }
    }

    public static DBManager getInstance() {
        return ensureInstance();
    }

    /**
     * Opens the database, or returns the already opened one and counts the new user.
     */
    public SQLiteDatabase getDataBase(Context context, String databaseName, int version,
            IDatabaseCallback onDatabaseCallback) {
        synchronized (lock) {
            return openDatabase(context, databaseName, version, onDatabaseCallback);
        }
    }

    public void releaseDatabase(String databaseName) {
        synchronized (lock) {
            closeDatabase(databaseName);
        }
    }
}

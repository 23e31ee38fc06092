/*
 * Provides cache operations over DataCacheDao for data entries held in t_datacache_new, using the
 * caller's database for each call. It turns keys and time limits into filter entities, walks and
 * closes the cursors the DAO returns, and chooses between update and insert when saving.
 */
package com.huawei.support.mobile.module.cache.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.entity.BaseCacheEntity;
import com.huawei.support.mobile.common.entity.DataCacheEntity;
import com.huawei.support.mobile.module.cache.dao.DataCacheDao;

import java.util.ArrayList;

public class DataCacheManager {

    private DataCacheDao dao = new DataCacheDao();

    public long getTotalSize(SQLiteDatabase db) {
        return dao.querySumSize(db);
    }

    /**
     * Returns the newest row for the key, or null when none match or the database is closed. When
     * limitTime is positive, only rows written at or after it are considered.
     */
    public DataCacheEntity findEntity(String key, Long limitTime, SQLiteDatabase db) {

        DataCacheEntity result = null;
        DataCacheEntity queryEntity = new DataCacheEntity();
        queryEntity.setKey(key);
        queryEntity.setLimitTime(limitTime);
        Cursor cursor = dao.queryEntities(queryEntity, db);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = dao.readEntity(cursor);
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Entries are read oldest first, and reading stops once the running size reaches maxSize. The
     * entry that crosses the limit is kept: with maxSize 100 and sizes 60, 50, 30, two are
     * returned (110).
     */
    public ArrayList<BaseCacheEntity> loadEntitiesBySize(int maxSize, SQLiteDatabase db) {

        ArrayList<BaseCacheEntity> result = new ArrayList<BaseCacheEntity>();
        long totalSize = 0;

        Cursor cursor = dao.queryEntities(null, db);
        if (cursor != null) {
            // The query is newest first, so the rows are read from the end.
            cursor.moveToPosition(cursor.getCount());
            // Starting past the last row, the first moveToPrevious lands on the oldest entry. The
            // loop ends at the first row or once the size limit is met.
            while (totalSize < maxSize && cursor.moveToPrevious()) {
                DataCacheEntity entity = dao.readEntity(cursor);
                // Entries with a missing or zero size are still returned but add nothing to the
                // total.
                if (entity.getSize() != null && entity.getSize() > 0) {
                    totalSize += entity.getSize();
                }

                result.add(entity);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    public void updateEntity(DataCacheEntity entity, SQLiteDatabase db) {

        dao.updateEntity(entity, db);
    }

    public boolean deleteEntity(BaseCacheEntity entity, SQLiteDatabase db) {
        return dao.deleteEntity((DataCacheEntity) entity, db);
    }

    /**
     * Removes rows whose lastTime is at or before limitTime. A null or non-positive limitTime
     * leaves the entity without a filter, so the DAO's delete runs with no condition.
     */
    public boolean deleteExpired(Long limitTime, SQLiteDatabase db) {

        boolean deleteResult = false;
        DataCacheEntity queryEntity = new DataCacheEntity();
        queryEntity.setLimitTime(limitTime);
        deleteResult = dao.deleteEntity(queryEntity, db) ? true : false;

        return deleteResult;
    }

    /**
     * Checks whether any row has the key, then updates all rows with it or inserts a new one. The
     * data is set after the query because the query filters only on key. Returns false without
     * writing when the database is closed, since the cursor is then null.
     */
    public boolean saveData(String key, String data, SQLiteDatabase db) {

        boolean result = false;

        DataCacheEntity entity = new DataCacheEntity();
        entity.setKey(key);
        Cursor cursor = dao.queryEntities(entity, db);
        entity.setData(data);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = dao.updateEntity(entity, db);
            } else {
                result = dao.insertEntity(entity, db);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Drops and recreates the table, erasing all cached data.
     */
    public boolean resetTable(SQLiteDatabase db) {
        return dao.createTable(db);
    }
}

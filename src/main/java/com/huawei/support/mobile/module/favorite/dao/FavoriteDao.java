/*
 * Stores favorite entries (name, url, id, date) in the t_favorite SQLite table, reached through
 * one shared instance. Each method opens its own database through DBUtil and closes it before
 * returning, so no connection is shared between calls. The id column is separate from _id and
 * drives paging: queryFavorites returns pages in descending id order, getMaxId gives the current
 * highest id, and deleteById removes rows by id. getUniqueName serialises its name checks on a
 * static lock.
 */
package com.huawei.support.mobile.module.favorite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.entity.FavoriteEntity;
import com.huawei.support.mobile.db.DBUtil;

import java.util.ArrayList;

public class FavoriteDao {
    
    private static FavoriteDao instance = new FavoriteDao();
    
    private static Object lock = new Object();
    
    /**
     * Columns are looked up by name, so the cursor must include id, name, url and date. _id is not
     * copied into the entity.
     */
    private FavoriteEntity entityFromCursor(Cursor cursor) {
        FavoriteEntity entity = new FavoriteEntity();
        if (cursor != null) {
            entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
            entity.setName(cursor.getString(cursor.getColumnIndex("name")));
            entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        }
        return entity;
    }
    
    public static FavoriteDao getInstance() {
        
        return instance;
    }
    
    /**
     * Returns the highest id, or 0 when no database or no row is available. The result column is
     * named by its expression text, so the lookup key must be exactly "MAX(id)".
     */
    public int getMaxId(Context context){
        SQLiteDatabase db = DBUtil.getDB(context);
        int id = 0;
        Cursor query = null;
        if (db != null) {
            query = db.rawQuery("select MAX(id) from t_favorite", null);
        }
        if (query != null) {
            if(query.getCount() > 0){
                query.moveToFirst();
                id =  query.getInt(query.getColumnIndex("MAX(id)"));
            }
            query.close();
        }
        if (db != null) {
            db.close();
        }
        return id;
    }
    
    /**
     * Returns -1 for a null item, 0 when no database is available, and otherwise the value from
     * SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(Context context, FavoriteEntity item) {
        long id = 0L;
        if (item == null) {
            return -1;
        }
        SQLiteDatabase db = DBUtil.getDB(context);
        if (db != null) {
            id = db.insert("t_favorite", null, toContentValues(item));
            db.close();
        }
        
        return id;
    }

    /**
     * Only id, name, url and date are written; _id is left out, so the database supplies it.
     */
    public ContentValues toContentValues(FavoriteEntity item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("name", item.getName());
        values.put("url", item.getUrl());
        values.put("date", item.getDate());
        return values;
        
    }
    
    /**
     * Copies count into the id column of the row whose _id equals count. SQL errors are logged and
     * swallowed.
     */
    public void updateId(int count ,Context context ) {
        SQLiteDatabase db = DBUtil.getDB(context);
        try {
            db.execSQL("UPDATE t_favorite SET id=?  WHERE _id=? ", new Object[] {String.valueOf(count),String.valueOf(count)});
        }catch (SQLException e) {
                Log.e("FavoriteDao" , "Exception");
        }finally {
                if (db != null) {
                    db.close();
                }
            }
    }
    /**
     * Returns originalName if no row uses it. Otherwise it tries originalName + 1, + 2 and so on.
     * For example, with "Doc" and "Doc1" taken, it returns "Doc2". Nothing is inserted here, so
     * the name is only checked, not reserved.
     */
    public String getUniqueName(Context context, String originalName) {
        synchronized (lock) {
            String finalName = originalName;

            SQLiteDatabase db = DBUtil.getDB(context);
            Cursor cursor = null;
            try {
                String[] projection = {"_id", "name", "url", "id", "date"};
                String selection = "name=?";
                String support = null;
                String having = null;
                String sortOrder = null;
                // 名称已存在时依次追加序号，直到找到未使用的名称
                for (int i = 1; i < i + 1; i++) {
                    cursor = db.query("t_favorite", projection, selection, new String[] {finalName}, support, having, sortOrder);
                    if (cursor.getCount() > 0) {
                        // Each taken name closes its cursor before the next query opens a new one.
                        // The cursor of the free name is closed in finally.
                        finalName = originalName + i;
                        cursor.close();
                    } else {
                        break;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return finalName;
        }
    }

    
    public ArrayList<FavoriteEntity> queryFavorites(Context context, int id, int pageSize) {
        SQLiteDatabase db = DBUtil.getDB(context, true);
        ArrayList<FavoriteEntity> dataset = new ArrayList<FavoriteEntity>();
        
        Cursor cursor = null;
        
        try {           
            String[] projection = {"_id", "name", "url", "id", "date"};
            String[] selectionArgs = {String.valueOf(id)};
            String having = null;
            String groupBy = null;
            // The limit is appended to the ORDER BY text, because query() has no separate limit
            // argument here.
            String sortOrder = " id desc  limit " + pageSize;
            
            // With id 0, the filter id > 0 returns the first page: the pageSize highest ids. For
            // later pages, the caller passes the smallest id already shown. For example, with
            // pageSize 10 and ids 1–25, the first call returns 25–16, and passing 16 returns 15–6.
            if (id == 0) { 
                cursor = db.query("t_favorite", projection, "id > ? ", selectionArgs, groupBy, having, sortOrder);
            } else {
                cursor = db.query("t_favorite", projection, "id < ? ", selectionArgs, groupBy, having, sortOrder);
            }
          
            cursor.moveToFirst();
            
            while (!cursor.isAfterLast()) {
                FavoriteEntity entity = entityFromCursor(cursor);
                dataset.add(entity);
                cursor.moveToNext();
            }
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        
        return dataset;
    }

    /**
     * Deletes rows whose id column matches, not _id, and reports whether the reported row count
     * was non-zero.
     */
    public boolean deleteById(Context context, int id) {
        int row = 1;    
        SQLiteDatabase db = DBUtil.getDB(context, true);
        if (db != null) {
            row = db.delete("t_favorite", "id = ?", new String[] {String.valueOf(id)});
        }
        if (db != null) {
            db.close();
        }
        return row != 0;
    }

    /**
     * Counts rows with a non-null _id. The result column is named by its expression, so it is read
     * as "count(_id)". Returns 0 when no database is available.
     */
    public int getCount(Context context) {
        SQLiteDatabase db = DBUtil.getDB(context);
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery("select count(_id) from t_favorite", null);
        }
        int row = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                row = cursor.getInt(cursor.getColumnIndex("count(_id)"));
            }
         
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return row ;
    }
}

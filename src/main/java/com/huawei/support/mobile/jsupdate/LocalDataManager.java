/*
 * Stores the web package version record in the SQLite table t_js_update. Every method opens the
 * database with DBUtil.getDB and closes it with DBUtil.closeDB before returning, so no connection
 * is held between calls. The constructor creates the table if it is absent. update overwrites
 * every row and queryEntity returns only the first one. Callers therefore keep at most one row by
 * calling deleteAll before insert.
 */
package com.huawei.support.mobile.jsupdate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.entity.JSUpdateEntity;
import com.huawei.support.mobile.db.DBUtil;

public class LocalDataManager {

    private Context context;

    public LocalDataManager(Context context) {
        this.context = context;
        SQLiteDatabase db =  DBUtil.getDB(this.context);
        db.beginTransaction();
        // The fileId column is filled from the entity's getFielId and read back through setFielId.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_js_update (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", nativeVer TEXT " +
                ", webVer TEXT " +
                ", path TEXT " +
                ", state INTEGER " +
                ", targetWebVer TEXT " +
                ", fileId INTEGER )");
        db.setTransactionSuccessful();
        db.endTransaction();
        DBUtil.closeDB(db);
    }

    /**
     * Copies all six data columns. _id is left for AUTOINCREMENT to assign.
     */
    private ContentValues toContentValues(JSUpdateEntity entity) {
        ContentValues values = new ContentValues();
        values.put("fileId" , entity.getFielId());
        values.put("nativeVer" , entity.getNativeVer());
        values.put("path" , entity.getPath());
        values.put("state" , entity.getState());
        values.put("targetWebVer" , entity.getTargetWebVer());
        values.put("webVer" , entity.getWebVer());
        return values;
    }

    public int deleteAll() {
        SQLiteDatabase db = DBUtil.getDB(context);
        // A null where clause removes every row. Returns how many rows were deleted.
        int i = db.delete("t_js_update" , null , null);
        DBUtil.closeDB(db);
        return i;
    }

    /**
     * Returns the new row id, or -1 for a null entity or a failed insert.
     */
    public long insert(JSUpdateEntity entity) {
        long id = -1;
        if (entity != null) {
            ContentValues values = toContentValues(entity);
            if (values.size() != 0) {
                SQLiteDatabase db = DBUtil.getDB(context);
                id = db.insert("t_js_update", null, values);
                DBUtil.closeDB(db);
            }
        }
        return id;
    }

    public int update(JSUpdateEntity entity) {
        SQLiteDatabase db = DBUtil.getDB(context);
        // With no where clause, every row is overwritten. On an empty table the result is 0 and no
        // row is created, so it cannot stand in for insert.
        int i = db.update("t_js_update" , toContentValues(entity) , null , null);
        DBUtil.closeDB(db);
        return i;
    }

    public JSUpdateEntity queryEntity() {
        JSUpdateEntity entity = null;
        SQLiteDatabase db =  DBUtil.getDB(context);
        Cursor cursor = db.query("t_js_update" , null , null , null , null ,
                null , null);
        // Reads only the first row and breaks. An empty table leaves entity null.
        while (cursor.moveToNext()) {
            entity = new JSUpdateEntity();
            entity.setFielId(cursor.getInt(cursor.getColumnIndex("fileId")));
            entity.setNativeVer(cursor.getString(cursor.getColumnIndex("nativeVer")));
            entity.setPath(cursor.getString(cursor.getColumnIndex("path")));
            entity.setTargetWebVer(cursor.getString(cursor.getColumnIndex("targetWebVer")));
            entity.setWebVer(cursor.getString(cursor.getColumnIndex("webVer")));
            entity.setState(cursor.getInt(cursor.getColumnIndex("state")));
            break;
        }
        cursor.close();
        DBUtil.closeDB(db);
        return entity;
    }
}

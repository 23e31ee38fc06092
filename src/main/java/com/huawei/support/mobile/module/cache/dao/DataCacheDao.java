/*
 * Reads and writes rows of the SQLite table t_datacache_new. Each row holds a cached string under
 * a text key, stored as UTF-8 bytes together with its byte size and the millisecond time of its
 * last write. A DataCacheEntity acts both as a filter and as a record: its id, key and limitTime
 * fields choose which rows a query or delete touches, and readEntity turns a cursor row back into
 * an entity. Each method that takes a database checks isOpen before using it, so a closed database
 * makes queries return null and skips writes.
 */
package com.huawei.support.mobile.module.cache.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.entity.DataCacheEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataCacheDao {

    /**
     * Builds a WHERE clause from whichever filter fields are set, joined by "and", with the values
     * bound as arguments. Example: key "k" and limitTime 500 give "key = ? and lastTime >= ?" with
     * args {"k", "500"}. A null entity, or one with no filter set, leaves selection null, so every
     * row is returned. Rows come back newest lastTime first. The cursor is null when the database
     * is closed, and the caller must close it.
     */
    public Cursor queryEntities(DataCacheEntity entity, SQLiteDatabase db) {

        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder selectionStateBuffer = new StringBuilder();
        List<String> selectionArgsList = new ArrayList<String>();

        if (entity != null) {
            if (entity.getId() != null) {
                selectionStateBuffer.append("_id").append(" = ?").append(" and ");
                selectionArgsList.add(entity.getId().toString());
            }

            if (entity.getKey() != null) {
                selectionStateBuffer.append("key").append(" = ?").append(" and ");
                selectionArgsList.add(entity.getKey());
            }

            if (null != entity.getLimitTime() && entity.getLimitTime() > 0) {
                selectionStateBuffer.append("lastTime").append(" >= ?").append(" and ");
                selectionArgsList.add(String.valueOf(entity.getLimitTime()));
            }

            if (selectionArgsList.size() > 0) {
                // Strips the trailing " and " left by the last condition. This is only reached
                // when at least one condition was appended, so the buffer is long enough.
                selectionStateBuffer.delete(selectionStateBuffer.length() - " and ".length(),
                        selectionStateBuffer.length());
                selection = selectionStateBuffer.toString();
                selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
            }
        }

        if (db.isOpen()) {
            cursor = db.query("t_datacache_new", null, selection, selectionArgs, null, null, "lastTime desc", null);
        }

        return cursor;
    }

    /**
     * Reads the current row by column position, which matches the order declared in createTable
     * (_id, key, data, size, lastTime). That holds only for cursors that select all columns, as
     * queryEntities does. A null column leaves the entity's field unset, and the data blob is
     * decoded as UTF-8.
     */
    public DataCacheEntity readEntity(Cursor cursor) {
        DataCacheEntity entity = new DataCacheEntity();
        if (!cursor.isNull(0)) {
            entity.setId(cursor.getInt(0));
        }

        if (!cursor.isNull(1)) {
            entity.setKey(cursor.getString(1));
        }

        if (!cursor.isNull(2)) {
            byte[] data = cursor.getBlob(2);
            if (data != null) {
                try {
                    entity.setData(new String(data, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("DataCacheDao", "UnsupportedEncodingException");
                }
            }
        }

        if (!cursor.isNull(3)) {
            entity.setSize(cursor.getLong(3));
        }

        if (!cursor.isNull(4)) {
            entity.setLastTime(cursor.getLong(4));
        }

        return entity;
    }

    /**
     * Drops the table before recreating it, so any call erases every cached row. Returns true even
     * when the database is closed and nothing ran.
     */
    public boolean createTable(SQLiteDatabase db) {
        if (db.isOpen()) {
            db.execSQL("DROP TABLE IF EXISTS t_datacache_new");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_datacache_new (_id INTEGER PRIMARY KEY AUTOINCREMENT , key TEXT , data TEXT , size INTEGER , lastTime INTEGER )");
        }
        return true;
    }

    /**
     * Sums the size column over all rows and reads the total as an int. Returns 0 when the
     * database is closed.
     */
    public int querySumSize(SQLiteDatabase db) {
        int resultSize = 0;

        Cursor cursor = null;
        if (db.isOpen()) {
            cursor = db.rawQuery("select sum(size) from t_datacache_new", null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                resultSize = cursor.getInt(0);
            }
            cursor.close();
        }
        return resultSize;
    }

    /**
     * Stores the key, the data as UTF-8 bytes, their length as size and the current time as
     * lastTime. Returns true once the values are built, without reading the insert's row id.
     * Returns false for a null key or an encoding failure.
     */
    public boolean insertEntity(DataCacheEntity entity, SQLiteDatabase db) {

        if (entity.getKey() != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("key", entity.getKey());
                byte[] dataByte = entity.getData().getBytes("utf-8");
                values.put("data", dataByte);
                values.put("lastTime", Long.valueOf(System.currentTimeMillis()));
                values.put("size", Integer.valueOf(dataByte.length));
                if (db.isOpen()) {
                    db.insert("t_datacache_new", null, values);
                }

                return true;
            } catch (UnsupportedEncodingException e) {
                Log.e("DataCacheDao", "UnsupportedEncodingException");
            }
        }

        return false;
    }

    /**
     * Rewrites data, size and lastTime on every row with the given key, leaving _id and key as
     * they are. A null or empty key, or null or empty data, returns false without touching the
     * table.
     */
    public boolean updateEntity(DataCacheEntity entity, SQLiteDatabase db) {

        boolean result = false;

        if (entity != null && entity.getKey() != null && !"".equals(entity.getKey()) && entity.getData() != null
                && !"".equals(entity.getData())) {
            try {
                String[] whereArgs = new String[] {entity.getKey()};

                ContentValues initValues = new ContentValues();
                byte[] dataByte = entity.getData().getBytes("utf-8");
                initValues.put("data", dataByte);
                initValues.put("size", Integer.valueOf(dataByte.length));
                initValues.put("lastTime", Long.valueOf(System.currentTimeMillis()));
                if (db.isOpen()) {
                    db.update("t_datacache_new", initValues, "key=?", whereArgs);
                }
                result = true;
            } catch (UnsupportedEncodingException e) {
                Log.e("DataCacheDao", "UnsupportedEncodingException");
            }
        }

        return result;
    }

    /**
     * A non-empty key is the only condition when present. Otherwise a positive limitTime deletes
     * rows written at or before that time. With neither, the where clause stays null, and
     * SQLiteDatabase.delete then removes every row. Returns true when the delete reports one or
     * more affected rows.
     */
    public boolean deleteEntity(DataCacheEntity entity, SQLiteDatabase db) {

        int row = 0;
        String whereClause = null;
        String[] whereArgs = null;

        if (entity != null) {
            if (entity.getKey() != null && !"".equals(entity.getKey())) {
                whereClause = "key=?";
                whereArgs = new String[] {entity.getKey()};
            } else if (null != entity.getLimitTime() && entity.getLimitTime() > 0) {
                whereClause = "lastTime<=?";
                whereArgs = new String[] {String.valueOf(entity.getLimitTime())};
            }

            if (db.isOpen()) {
                row = db.delete("t_datacache_new", whereClause, whereArgs);
            }
        }

        return row > 0 ? true : false;
    }

}

/*
 * Converts between DownloadEntity objects and downloadinfo rows, and adds insert and a paged
 * search built on that mapping. toContentValues supplies the values for insert, and fromCursor
 * turns each cursor row into an entity, both here and in DownloadDao's query methods. Like
 * DownloadDao, each database method takes a fresh handle from DBUtil, works inside a transaction,
 * and closes the handle in finally. A single eagerly created instance is reached through
 * getInstance.
 */
package com.huawei.support.mobile.module.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.db.DBUtil;

import java.util.ArrayList;

public class DownloadDaoUtil {
    private static final DownloadDaoUtil instance = new DownloadDaoUtil();

    /**
     * Private, so the object handed out by getInstance is the only instance.
     */
    private DownloadDaoUtil() {
    }

    public static DownloadDaoUtil getInstance() {
        return instance;
    }

    /**
     * Returns -1 for a null entity without opening the database. Otherwise it returns what
     * SQLiteDatabase.insert gives: the new row id, or -1 when the insert fails.
     */
    public long insert(Context context, DownloadEntity down) {
        long downloadId = -1;
        if (down == null) {
            return downloadId;
        }
        SQLiteDatabase db = DBUtil.getDB(context);
        try {
            db.beginTransaction();
            downloadId = db.insert("downloadinfo", null, toContentValues(down));
            db.setTransactionSuccessful();


        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return downloadId;
    }

    /**
     * Maps each entity getter to its column. The entity's url is stored in savePath, and the
     * values include lastUpdateTime, partNo and isHasUpdate, which fromCursor does not read back.
     */
    public ContentValues toContentValues(DownloadEntity bean) {
        ContentValues values = new ContentValues();
        values.put("downloadId", bean.getId());
        values.put("fileName", bean.getName());
        values.put("savePath", bean.getUrl());
        values.put("fileLength", bean.getTotal());
        values.put("downLoadedBytes", bean.getDown());
        values.put("downStatus", bean.getStatus());
        values.put("downLoadtypeid", bean.getTypeId());
        values.put("downLoadDate", bean.getDate());
        values.put("downLoadtype", bean.getType());
        values.put("isexit", bean.getIsExist());
        values.put("docId", bean.getDocId());
        values.put("lastUpdateTime", bean.getLastUpadteTime());
        values.put("partNo", bean.getPartNo());
        values.put("fileType", bean.getFileType());
        values.put("isHasUpdate", bean.getIsHasUpdate());
        return values;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first. Every
     * column named here must be in the projection, because getColumnIndex returns -1 for an absent
     * column. A null cursor yields an entity on which no setter has been called.
     */
    public DownloadEntity fromCursor(Cursor cursor) {
        DownloadEntity entity = new DownloadEntity();
        if (cursor != null) {
            entity.setId(cursor.getInt(cursor.getColumnIndex("downloadId")));
            entity.setName(cursor.getString(cursor.getColumnIndex("fileName")));
            entity.setUrl(cursor.getString(cursor.getColumnIndex("savePath")));
            entity.setTotal(cursor.getInt(cursor
                                                        .getColumnIndex("fileLength")));
            Log.d("writeToInputStream",
                  "getBean:"
                          + cursor.getInt(cursor
                                                        .getColumnIndex("fileLength")));
            entity.setDown(cursor.getInt(cursor
                                                       .getColumnIndex("downLoadedBytes")));
            entity.setStatus(cursor.getInt(cursor.getColumnIndex("downStatus")));
            entity.setDate(cursor.getLong(cursor.getColumnIndex("downLoadDate")));
            entity.setTypeId(cursor.getInt(cursor
                                                   .getColumnIndex("downLoadtypeid")));
            entity.setType(cursor.getInt(cursor.getColumnIndex("downLoadtype")));
            entity.setIsExist(cursor.getInt(cursor.getColumnIndex("isexit")));
            entity.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
            entity.setDocId(cursor.getString(cursor.getColumnIndex("docId")));
        }
        return entity;
    }
        /**
         * Returns one page of records. limitid is a downloadId boundary taken from the previous
         * page, with 0 meaning the first page, and limitCount caps the page size.
         */
        public ArrayList<DownloadEntity> searchDownloads(Context context,int limitid,int loadtype,int limitCount,String keyword) {
            SQLiteDatabase db = DBUtil.getDB(context,true);
            Cursor cursor=null;
            try{
                ArrayList<DownloadEntity> entity = new ArrayList<DownloadEntity>();
                db.beginTransaction();
                if ("".equals(keyword)) {
                    if(loadtype==1){
                        // Type 1 without a keyword: newest downLoadDate first. Later pages keep
                        // only the rows whose downloadId is below limitid.
                        if (limitid==0){
                            cursor  = db.rawQuery("select * from (select * from downloadinfo where downLoadtype = 1 ORDER BY downLoadDate DESC ) limit "+ limitCount, null);
                        }else {
                            cursor =  db.rawQuery("select * from (select * from downloadinfo where downLoadtype = 1 ORDER BY downLoadDate DESC ) where downloadId< ? limit "+ limitCount, new String[]{String.valueOf(limitid)});
                        }
                    }
                // Type 2 pages run the other way: oldest first, with downloadId above limitid. The
                // limit is appended to the order string, which query places after ORDER BY, giving
                // ORDER BY downLoadDate ASC limit N.
                if (loadtype==2) {
                    String[] columns = new String[]{"_id", "downloadId", "fileName",
                            "savePath", "fileLength", "downLoadedBytes", "downStatus",
                            "downLoadDate", "downLoadtype", "downLoadtypeid",
                            "isexit", "fileType", "docId"};
                    cursor = db.query("downloadinfo", columns,
                            "downLoadtype=? And downloadId > ? ",
                            new String[]{String.valueOf(loadtype), String.valueOf(limitid)}, null, null,
                            "downLoadDate ASC limit" + " " + limitCount);
                }
                }else if (keyword != null) {
                    // A non-empty keyword searches type 1 only, whatever loadtype is. It matches
                    // fileName as a substring, with % and _ escaped as in countByTypeAndName.
                    // Paging by limitid works as in the unfiltered type 1 branch.
                    if(limitid==0) {
                        cursor = db.rawQuery("select * from (select * from downloadinfo where fileName LIKE ? ESCAPE '\\' AND  downLoadtype = 1 ORDER BY downLoadDate DESC ) limit " + limitCount, new String[]{"%" + keyword.replace("%", "\\%").replace("_", "\\_") + "%"});
                        Log.v("DownloadDaoUtil", "keyword 0 =====" + keyword);
                    }else {
                        cursor= db.rawQuery("select * from (select * from downloadinfo where fileName LIKE ? ESCAPE '\\' AND  downLoadtype = 1 ORDER BY downLoadDate DESC ) where downloadId< ? limit "+ limitCount, new String[]{"%" + keyword.replace("%", "\\%").replace("_", "\\_") + "%",String.valueOf(limitid)});
                        Log.v("DownloadDaoUtil", "keyword 1 =====" + keyword);
                    }
                }
                // A null keyword or an unknown load type leaves no cursor and yields an empty list
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DownloadEntity d = DownloadDaoUtil.getInstance().fromCursor(cursor);
                        entity.add(d);
                        cursor.moveToNext();
                    }
                }

                db.setTransactionSuccessful();
                return entity;
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
                if(cursor!=null) {
                    cursor.close();
                }
            }
        }
}

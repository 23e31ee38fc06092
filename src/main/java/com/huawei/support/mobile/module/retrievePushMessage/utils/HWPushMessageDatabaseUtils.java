/*
 * Reads rows from the older doc_content_updata table and writes converted messages into t_newpush,
 * both through the SQLiteDatabase passed in. getMessageList uses queryBySelection and
 * getEntityFromCursor to load old rows as DocDatabaseEntity objects. insertAll then updates or
 * inserts each PushMessageEntity, using the shared HWPushMessageDatabase for the lookup and the
 * update. queryTypeIds lists the distinct type ids in t_newpush for one user, language and source.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;
import com.huawei.support.mobile.module.retrievePushMessage.entity.PushMessageEntity;

import java.util.ArrayList;

/**
 * 用来操作新的数据库的类
 */
public class HWPushMessageDatabaseUtils {
    /**
     * Query and update helper for t_newpush, reused for every entity insertAll handles.
     */
    private HWPushMessageDatabase database = new HWPushMessageDatabase();
    
    /**
     * 从游标中获取实体
     */
    public static DocDatabaseEntity getEntityFromCursor(Cursor cursor) {
        // Reads by column position in the old table's order: id, date, json, pushid, userid,
        // status, lastUpdateTime, documentid, lang, is_doc; a null column leaves that field unset.
        DocDatabaseEntity tempEntity = new DocDatabaseEntity();
        tempEntity.setId(cursor.getLong(0));
        if (!cursor.isNull(1)) {
            tempEntity.setDate(cursor.getString(1));
        }
        if (!cursor.isNull(2)) {
            tempEntity.setJson(cursor.getString(2));
        }
        if (!cursor.isNull(3)) {
            tempEntity.setPushid(cursor.getString(3));
        }
        if (!cursor.isNull(4)) {
            tempEntity.setUserid(cursor.getString(4));
        }
        if (!cursor.isNull(5)) {
            tempEntity.setStatus(cursor.getString(5));
        }
        if (!cursor.isNull(6)) {
            tempEntity.setLastUpdateTime(cursor.getString(6));
        }
        if (!cursor.isNull(7)) {
            tempEntity.setDocumentid(cursor.getString(7));
        }
        if (!cursor.isNull(8)) {
            tempEntity.setLang(cursor.getString(8));
        }
        if (!cursor.isNull(9)) {
            tempEntity.setIsDoc(cursor.getString(9));
        }
        return tempEntity;
    }
    
    /**
     * 获得表中所有的Entity存为一个数组
     * 
     * @return ArrayList<DocDatabaseEntity>
     */
    public ArrayList<DocDatabaseEntity> getMessageList(String isDoc, SQLiteDatabase old) {
        // Returns null, not an empty list, when the cursor is null or the table is empty.
        ArrayList<DocDatabaseEntity> list = null;
        Cursor temp = queryBySelection(isDoc, old);
        if (temp != null) {
            if (temp.getCount() > 0) {
                list = new ArrayList<DocDatabaseEntity>();
                // A fresh cursor sits before the first row, so moveToNext visits every row
                // starting with the first.
                while (temp.moveToNext()) {
                    DocDatabaseEntity tempEntity = getEntityFromCursor(temp);
                    list.add(tempEntity);
                }
            }
            temp.close();
        }
        return list;
    }
    
    /**
     * 批量插入
     * 
     * @return 最后一次插入的行ID，没有插入时为-1
     */
    public long insertAll(ArrayList<PushMessageEntity> list, Context context, SQLiteDatabase old) {
        // Stays -1 when the list is null or empty or when every entity matched an existing row.
        long total = -1;
        if (list != null) {
            for (PushMessageEntity tempEntity : list) {
                if (tempEntity != null) {
                    // A match is a t_newpush row with the same lang, userid and pushid and
                    // messageFrom "01"; typeId and touched are not filtered.
                    Cursor cursor = database.queryBySelection(tempEntity.getLang(), tempEntity.getUserid(), null, null,
                            tempEntity.getPushid(), null, "01", old);
                    if (cursor != null && cursor.getCount() > 0) {
                        // 加入数据已经存过，执行更新操作
                        String[] selectionItems = {"json", "date", "messageFrom", "detailType", "typeId", "userid"};
                        // Values line up by index with selectionItems, so updateItems[0] is
                        // written to json and updateItems[5] to userid.
                        String[] updateItems = {tempEntity.getJson(), tempEntity.getDate(),
                                tempEntity.getMessageFrom(), tempEntity.getDetailType(), tempEntity.getTypeId(),
                                tempEntity.getUserid()};
                        // The update filters only on userid and pushid, so any row sharing that
                        // pair is rewritten whatever its lang or messageFrom; touched, status,
                        // lang and messageType keep their stored values.
                        database.update(tempEntity.getUserid(), null, tempEntity.getPushid(), null, null,
                                selectionItems, updateItems, old);
                    } else {
                        // 执行插入操作
                        ContentValues cv = new ContentValues();
                        cv.put("userid", tempEntity.getUserid());
                        cv.put("json", tempEntity.getJson());
                        cv.put("lang", tempEntity.getLang());
                        cv.put("date", tempEntity.getDate());
                        cv.put("pushid", tempEntity.getPushid());
                        cv.put("touched", tempEntity.getTouched());
                        cv.put("typeId", tempEntity.getTypeId());
                        cv.put("status", tempEntity.getStatus());
                        cv.put("detailType", tempEntity.getDetailType());
                        cv.put("messageType", tempEntity.getMessageType());
                        cv.put("messageFrom", tempEntity.getMessageFrom());
                        // Each insert overwrites total, so a failed last insert yields -1 even
                        // after earlier inserts succeeded.
                        if (old.isOpen()) {
                            total = old.insert("t_newpush", null, cv);
                        }
                    }
                    // The lookup cursor is closed in both the update and insert branches.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return total;
    }
    
    /**
     * 根据给出的条件，查找数据 类似于sql查询语句中的where部分 所给查询参数不能为空（isNull判断），不空才执行，将所有参数作为返回数据的筛选条件
     */
    public Cursor queryBySelection(String isDoc, SQLiteDatabase old) {
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder sb1 = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        // Null and empty isDoc both apply no filter, so the whole table is returned.
        if (isDoc != null && !"".equals(isDoc)) {
            String selectionColumn = "is_doc";
            String selectionSymbol = " = ? and ";
            sb1.append(selectionColumn).append(selectionSymbol);
            params.add(isDoc);
        }
        if (params.size() > 0) {
            selection = sb1.delete(sb1.length() - 5, sb1.length()).toString();
            selectionArgs = params.toArray(new String[params.size()]);
        }
        if (old.isOpen()) {
            // The null projection returns the old table's columns in the order getEntityFromCursor
            // reads them; the cursor stays null when the database is closed.
            cursor = old.query("doc_content_updata", null, selection, selectionArgs, null, null, null, null);
        }
        return cursor;
    }

    /**
     * 根据给出的条件，查找表中不同的typeId
     */
    public ArrayList<String> queryTypeIds(String selectionColumn, String messagefrom, String lang, String useId, SQLiteDatabase db) {
        ArrayList<String> list = null;
        // A null user id skips the query and yields null, as does a result with no rows.
        if (useId != null) {
            Cursor temp = db.rawQuery("select DISTINCT typeId from t_newpush where userid = ? and lang = ? and messageFrom = ?", new String[]{useId, lang, messagefrom});
            if (temp != null) {
                if (temp.getCount() > 0) {
                    list = new ArrayList<String>();
                    temp.moveToFirst();
                    do {
                        // The column is looked up by the selectionColumn name, so callers must
                        // pass "typeId", the only selected column.
                        String string = temp.getString(temp.getColumnIndex(selectionColumn));
                        list.add(string);
                    } while (temp.moveToNext());
                }
                temp.close();
            }
        }
        return list;
    }
    
}

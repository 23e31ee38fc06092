/*
 * Turns the rows that DocDao.queryByIsDoc returns for a language, user and isDoc value into a list
 * of sendToJsDBEntity. Each row's json, date, lang, pushid, status and userid columns become the
 * entity fields. A null list means either no cursor or no rows.
 */
package com.huawei.support.mobile.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.module.docupdata.docdatabasehelper.DocDao;
import com.huawei.support.mobile.module.retrievePushMessage.sendToJsEntity.sendToJsDBEntity;

import java.util.ArrayList;

public class RetrievePushMessageUtil {

    /**
     * @param isDoc doc/話題通知
     * @return ArrayList<sendToJsDBEntity>
     */
    public static ArrayList<sendToJsDBEntity> getByStatus(String userId, String lang, String isDoc, SQLiteDatabase db) {
        DocDao docDao = new DocDao();
        Cursor cursor = docDao.queryByIsDoc(lang, userId, isDoc, db);
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() > 0) {
            ArrayList<sendToJsDBEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                sendToJsDBEntity message = new sendToJsDBEntity();
                message.setJson(cursor.getString(cursor.getColumnIndex("json")));
                message.setDate(cursor.getString(cursor.getColumnIndex("date")));
                message.setLang(cursor.getString(cursor.getColumnIndex("lang")));
                message.setPushid(cursor.getString(cursor.getColumnIndex("pushid")));
                message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                message.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                list.add(message);
            }
            // The cursor is closed only after every row has been copied, since the entities hold
            // copied strings rather than the cursor.
            cursor.close();
            return list;
        } else {
            // With zero rows the cursor is closed and null is returned, not an empty list, so
            // callers must handle null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

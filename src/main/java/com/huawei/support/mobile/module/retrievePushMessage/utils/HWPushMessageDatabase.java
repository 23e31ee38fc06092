/*
 * Builds WHERE clauses for the t_newpush table from the arguments a caller supplies and runs
 * delete, query and update through the given SQLiteDatabase. Each method appends "column = ? and "
 * for every non-empty argument, binds the values in the same order, then trims the trailing " and
 * ", so a null or empty argument simply drops that filter. Every method first checks that the
 * database is open and otherwise returns false or null without touching it. The class holds no
 * fields, so one instance can be shared.
 */
package com.huawei.support.mobile.module.retrievePushMessage.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 推送消息表t_newpush的删除、查询、更新操作
 */
public class HWPushMessageDatabase {
    /**
     * 删除数据库的数据
     */
    public boolean delete(String userNumber, String lang, String typeId, String pushid, SQLiteDatabase db) {
        // Example: lang "en" and pushid "p1" build "lang = ? and pushid = ? and ", which the trim
        // turns into "lang = ? and pushid = ?" with arguments {"en", "p1"}.
        StringBuilder sb = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        if (!TextUtils.isEmpty(lang)) {
            String selectionColumn = "lang";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(lang);
        }
        if (!TextUtils.isEmpty(userNumber)) {
            String selectionColumn = "userid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(userNumber);
        }
        if (!TextUtils.isEmpty(typeId)) {
            String selectionColumn = "typeId";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(typeId);
        }
        if (!TextUtils.isEmpty(pushid)) {
            String selectionColumn = "pushid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(pushid);
        }
        String selection = null;
        String[] selectionArgs = null;
        // With every filter empty, selection stays null and the delete removes every row of
        // t_newpush.
        if (params.size() > 0) {
            // Five characters is the length of " and ".
            selection = sb.delete(sb.length() - 5, sb.length()).toString();
            selectionArgs = params.toArray(new String[params.size()]);
        }
        // True means the delete ran, not that any row matched.
        if (db.isOpen()) {
            db.delete("t_newpush", selection, selectionArgs);
            return true;
        }
        return false;
    }
    
    /**
     * 根据给出的条件，查找数据 类似于sql查询语句中的where部分 所给查询参数不能为空（isNull判断），不空才执行，将所有参数作为返回数据的筛选条件
     */
    public Cursor queryBySelection(String lang, String userNumber, String typeId, String status, String pushid,
            String Limit, String fromMessage, SQLiteDatabase db) {
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        if (!TextUtils.isEmpty(lang)) {
            String selectionColumn = "lang";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(lang);
        }
        if (!TextUtils.isEmpty(userNumber)) {
            String selectionColumn = "userid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(userNumber);
        }
        if (!TextUtils.isEmpty(typeId)) {
            String selectionColumn = "typeId";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(typeId);
        }
        // The status argument filters the touched column, not the status column.
        if (!TextUtils.isEmpty(status)) {
            String selectionColumn = "touched";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(status);
        }
        if (!TextUtils.isEmpty(pushid)) {
            String selectionColumn = "pushid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(pushid);
        }
        if (!TextUtils.isEmpty(fromMessage)) {
            String selectionColumn = "messageFrom";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(fromMessage);
        }
        if (params.size() > 0) {
            selection = sb.delete(sb.length() - 5, sb.length()).toString();
            selectionArgs = params.toArray(new String[params.size()]);
        }
        // Results are always newest first; Limit is passed to SQLite unchanged, for example "0,1"
        // for the newest row or "40,20" for the third page of 20, and null means no limit.
        String orderBy = sb1.append("date desc").toString();
        // The caller owns the returned cursor and must close it.
        if (db.isOpen()) {
            return db.query("t_newpush", null, selection, selectionArgs, null, null, orderBy, Limit);
        }
        return null;
    }
    
    /**
     * 根据给出的条件，修改相对应数据 类似于sql查询语句中的where部分 所给查询参数不能为空（isNull判断），不空才执行，将所有参数作为返回数据的筛选条件
     */
    public boolean update(String userNumber, String lang, String pushid, String typeId, String fromMessage,
            String[] selectionItems, String[] updateItems, SQLiteDatabase db) {
        String selection = null;
        String[] selectionArgs = null;
        StringBuilder sb = new StringBuilder();
        ArrayList<String> params = new ArrayList<String>();
        // Filters here are added in the order userid, lang, pushid, typeId, messageFrom, and the
        // bound values follow that order.
        if (!TextUtils.isEmpty(userNumber)) {
            String selectionColumn = "userid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(userNumber);
        }
        if (!TextUtils.isEmpty(lang)) {
            String selectionColumn = "lang";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(lang);
        }
        if (!TextUtils.isEmpty(pushid)) {
            String selectionColumn = "pushid";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(pushid);
        }
        if (!TextUtils.isEmpty(typeId)) {
            String selectionColumn = "typeId";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(typeId);
        }
        if (!TextUtils.isEmpty(fromMessage)) {
            String selectionColumn = "messageFrom";
            String selectionSymbol = " = ? and ";
            sb.append(selectionColumn).append(selectionSymbol);
            params.add(fromMessage);
        }
        ContentValues cv = new ContentValues();
        // selectionItems are column names and updateItems their new values, paired by index;
        // arrays of different lengths return false before anything is written.
        if (selectionItems.length != updateItems.length) {
            return false;
        }
        for (int i = 0; i < selectionItems.length; i++) {
            cv.put(selectionItems[i], updateItems[i]);
        }
        // With no filters the update applies to every row of t_newpush.
        if (params.size() > 0) {
            selection = sb.delete(sb.length() - 5, sb.length()).toString();
            selectionArgs = params.toArray(new String[params.size()]);
        }
        // True only says the update ran; the number of changed rows is not checked.
        if (db.isOpen()) {
            db.update("t_newpush", cv, selection, selectionArgs);
            return true;
        }
        return false;
        
    }
    
}

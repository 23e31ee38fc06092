/*
 * Reads, writes and deletes rows of the scanned-BOM table on a database handle the caller supplies
 * and still owns. Each delete, insert and query method checks db.isOpen() and falls back to false,
 * -1 or a null cursor when it is closed. insert fills optional columns from NewBomActivity's
 * resolver results and stamps the local scan time; queries return open cursors, newest row first,
 * that the caller must close.
 */
package com.huawei.support.mobile.module.barscanner.bardatabasehelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.support.mobile.module.barscanner.NewBomActivity;
import com.huawei.support.mobile.module.barscanner.entity.BomDatabaseEntity;
import com.huawei.support.mobile.module.barscanner.localeresolver.ResultItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BomDao {
    /**
     * Uses the default time zone and locale to the minute with no seconds, so two scans in the
     * same minute get equal times.
     */
    private String getLocaleTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date());
    }

    /**
     * Returns true whenever the database is open, even if the table was already empty; the count
     * of deleted rows is not reported.
     */
    public boolean deleteAll(SQLiteDatabase db) {
        boolean res = false;
        if (db.isOpen()) {
            db.delete(BarDBConstants.TableBarBOMContent.TABLE_NAME, null, null);
            res = true;
        }
        return res;
    }
    /**
     * An empty or null id returns false without touching the table. _ID matches the _id column
     * because SQLite compares column names case-insensitively; true means the delete ran, not that
     * a row matched.
     */
    public boolean deleteById(String downloadId, SQLiteDatabase db) {
        boolean res = false;
        if (!TextUtils.isEmpty(downloadId) && db.isOpen()) {
            String[] extraCondition = new String[1];
            extraCondition[0] = downloadId;
            db.delete(BarDBConstants.TableBarBOMContent.TABLE_NAME, "_ID=?", extraCondition);
            res = true;
        }
        return res;
    }
    // 根据条码删除数据
    public boolean deleteBySn(String sn, SQLiteDatabase db) {
        // Removes every row with this barcode, whatever its type.
        boolean res = false;
        String[] extraCondition = new String[1];
        extraCondition[0] = sn;
        if (db.isOpen()) {
            db.delete(BarDBConstants.TableBarBOMContent.TABLE_NAME, BarDBConstants.TableBarBOMContent.COLUMN_SN + "=?", extraCondition);
            res = true;
        }
        return res;
    }
    // 根据条码和类型删除数据
    public boolean deleteBySnAndType(String sn, SQLiteDatabase db, String type) {
        boolean res = false;
        String[] extraCondition = new String[2];
        extraCondition[0] = sn;
        extraCondition[1] = type;
        if (db.isOpen()) {
            // The pieces join to sn=?and type=?, which SQLite still parses because the placeholder
            // ends a token; both values must match for a row to go.
            db.delete(BarDBConstants.TableBarBOMContent.TABLE_NAME, BarDBConstants.TableBarBOMContent.COLUMN_SN + "=?" + "and " + BarDBConstants.TableBarBOMContent.COLUMN_TYPE + "=?", extraCondition);
            res = true;
        }
        return res;
    }
    /**
     * Counts every row regardless of user or type; the finally block closes the compiled statement
     * even when the query throws.
     */
    public long fetchCount(SQLiteDatabase db) {
        SQLiteStatement statement = db.compileStatement(
                "SELECT COUNT(*) FROM " + BarDBConstants.TableBarBOMContent.TABLE_NAME);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /**
     * 从cursor中恢复出entity
     */
    public BomDatabaseEntity getEntityFromCursor(Cursor cursor) {
        BomDatabaseEntity entity = new BomDatabaseEntity();
        entity.setId(cursor.getLong(0));
        if (!cursor.isNull(1)) {
            String scannerdocName = cursor.getString(1);
            entity.setScannerdocName(scannerdocName);
        }
        if (!cursor.isNull(2)) {
            String userId = cursor.getString(2);
            entity.setUserId(userId);
        }
        if (!cursor.isNull(3)) {
            String sn = cursor.getString(3);
            entity.setSn(sn);
        }
        if (!cursor.isNull(4)) {
            String type = cursor.getString(4);
            entity.setType(type);
        }
        return entity;
    }

    /**
     * Returns -1 without writing when sn is null or the database is closed; otherwise it returns
     * the row id from SQLiteDatabase.insert, which is also -1 on failure. Null userId, bomStr or
     * type are stored as NULL.
     */
    public long insert(String userId, String bomStr, String type, String sn, SQLiteDatabase db) {
        long res = -1;
        if (sn != null) {
            ContentValues values = new ContentValues();
            values.put(BarDBConstants.TableBarBOMContent.COLUMN_SN, sn);
            values.put(BarDBConstants.TableBarBOMContent.COLUMN_USERID, userId);
            values.put(BarDBConstants.TableBarBOMContent.COLUMN_BOMSTR, bomStr);
            values.put(BarDBConstants.TableBarBOMContent.COLUMN_TYPE, type);


            // Extra columns come from NewBomActivity's static results as they stand at this call;
            // notes match case-insensitively, other notes are ignored, and a later item with the
            // same note overwrites an earlier one. Example: note Firm with value A fills the firm
            // column with A.
            ArrayList<ResultItem> resultItems = NewBomActivity.getResolverResults();
            if (resultItems != null && resultItems.size() > 0) {
                for (int i = 0; i < resultItems.size(); i++) {
                    ResultItem item = resultItems.get(i);
                    String note = item.getNote();
                    if ("versions".equalsIgnoreCase(note)) {
                        values.put(BarDBConstants.TableBarBOMContent.COLUMN_VERSIONS, item.getValue());
                    } else if ("firm".equalsIgnoreCase(note)) {
                        values.put(BarDBConstants.TableBarBOMContent.COLUMN_FIRM, item.getValue());
                    } else if ("origin".equalsIgnoreCase(note)) {
                        values.put(BarDBConstants.TableBarBOMContent.COLUMN_ORIGIN, item.getValue());
                    } else if ("resolveSn".equalsIgnoreCase(note)) {
                        values.put(BarDBConstants.TableBarBOMContent.COLUMN_RESOLVE_SN, item.getValue());
                    }else if ("code".equalsIgnoreCase(note)) {
                        values.put(BarDBConstants.TableBarBOMContent.COLUMN_CODE, item.getValue());
                    }
                }
            }
            // The scan time is always the moment of insertion, added after the resolver loop.
            values.put(BarDBConstants.TableBarBOMContent.COLUMN_TIME, getLocaleTime());
            if (db.isOpen()) {
                res = db.insert(BarDBConstants.TableBarBOMContent.TABLE_NAME, null, values);
            }
        }
        return res;
    }

    /**
     * Returns null without querying when sn is null or empty. The builder holds "sn = ? and " and
     * deleting its last five characters, " and ", leaves "sn = ?". Rows come back with the highest
     * _id first.
     */
    public Cursor query(String sn, SQLiteDatabase db) {
        Cursor _res = null;
        StringBuilder sb = new StringBuilder();
        List<String> extraConditionList = new ArrayList<String>();
        if (null != sn && !"".equals(sn)) {
            sb.append(BarDBConstants.TableBarBOMContent.COLUMN_SN).append(" = ? and ");
            extraConditionList.add(sn);
            String selection = null;
            String[] selectionArgs = null;
            if (extraConditionList.size() > 0) {
                sb.delete(sb.length() - 5, sb.length());
                selection = sb.toString();
                selectionArgs = new String[extraConditionList.size()];
                extraConditionList.toArray(selectionArgs);
            }
            if (db.isOpen()) {
                _res = db.query(BarDBConstants.TableBarBOMContent.TABLE_NAME, null, selection,
                        selectionArgs, null, null, BarDBConstants.TableBarBOMContent._ID
                                + " desc",null);
            }
        }

        return _res;
    }

    /**
     * 根据条码和类型查询数据
     */
    public Cursor queryBySnAndType(String sn, SQLiteDatabase db, String type) {
        Cursor _res = null;
        StringBuilder sb = new StringBuilder();
        List<String> extraConditionList = new ArrayList<String>();
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(type)) {
            sb.append(BarDBConstants.TableBarBOMContent.COLUMN_SN).append(" = ? and ").append(BarDBConstants.TableBarBOMContent.COLUMN_TYPE).append(" = ? and ");
            extraConditionList.add(sn);
            extraConditionList.add(type);
            String selection = null;
            String[] selectionArgs = null;
            if (extraConditionList.size() > 0) {
                sb.delete(sb.length() - 5, sb.length());
                selection = sb.toString();
                selectionArgs = new String[extraConditionList.size()];
                extraConditionList.toArray(selectionArgs);
            }
            if (db.isOpen()) {
                _res = db.query(BarDBConstants.TableBarBOMContent.TABLE_NAME, null, selection,
                        selectionArgs, null, null, BarDBConstants.TableBarBOMContent._ID
                                + " desc",null);
            }
        }

        return _res;
    }

    /**
     * 查询所有 bar_bom_data下的记录
     *
     * @return Cursor
     */
    public Cursor queryAll(SQLiteDatabase db) {
        Cursor _res = null;
        if (db.isOpen()) {
            _res = db.query(BarDBConstants.TableBarBOMContent.TABLE_NAME, null, null, null, null,
                    null, BarDBConstants.TableBarBOMContent._ID + " desc", null);
        }

        return _res;
    }

}

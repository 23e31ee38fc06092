/*
 * Turns the rows stored for one barcode into a list of BomDatabaseEntity objects, letting one
 * shared BomDao run the query and map each row. The manager is a lazily created singleton, so
 * every caller shares that BomDao.
 */
package com.huawei.support.mobile.module.barscanner.bardatabasehelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.module.barscanner.entity.BomDatabaseEntity;

import java.util.ArrayList;

public class BarBomDatabaseManager {
    private static BarBomDatabaseManager instance = null;
    private BomDao dao = new BomDao();

    public static BarBomDatabaseManager getInstance() {
        if (instance == null) {
            instance = new BarBomDatabaseManager();
        }

        return instance;
    }

    /**
     * Returns null, not an empty list, when searchTag is null or empty, the database is closed, or
     * no row matches; the cursor is closed here once it has been read.
     */
    public ArrayList<BomDatabaseEntity> getDownloadList(String searchTag, String content, SQLiteDatabase db) {
        ArrayList<BomDatabaseEntity> result = null;
        Cursor cursor = dao.query(searchTag, db);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BomDatabaseEntity entity = dao.getEntityFromCursor(cursor);
                    result.add(entity);
                }
            }
            cursor.close();
        }
        return result;
    }
}

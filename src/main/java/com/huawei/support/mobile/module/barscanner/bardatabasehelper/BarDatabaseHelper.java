/*
 * Keeps bar_bom_data.db at schema version 3. A fresh database gets the BOM scan table from
 * BarDBConstants plus a user_infos table. An existing one gets user_infos if it is missing and,
 * when it predates version 3, six extra columns on the BOM table. onCreate and onUpgrade are the
 * schema hooks handed to BaseSQLiteOpenHelper.
 */
package com.huawei.support.mobile.module.barscanner.bardatabasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.db.BaseSQLiteOpenHelper;

public class BarDatabaseHelper extends BaseSQLiteOpenHelper {
    private final static String TAG = BarDatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "bar_bom_data.db";

    /**
     * Uses the fixed file name and VERSION; the four-argument constructor lets a caller choose
     * both.
     */
    public BarDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public BarDatabaseHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * onUpgrade's column additions are keyed to the literal 3, so raising this value alone adds no
     * columns.
     */
    private static final int VERSION = 3;

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "开始创建数据库+" + DATABASE_NAME);
        // The created table already has every column, so a fresh install needs none of the ALTER
        // statements in onUpgrade.
        db.execSQL(BarDBConstants.TableBarBOMContent.getCreateSQL());

        String create = "CREATE TABLE IF NOT EXISTS user_infos" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId TEXT," +
                "userPw TEXT," +
                "userEnterEmail TEXT," +
                "userInfo TEXT," +
                "encryptIV TEXT," +
                "lastLogined TEXT," +
                "userReserved1 TEXT," + // for future use
                "userReserved2 TEXT," + // for future use
                "userReserved3 TEXT," + // for future use
                "userReserved4 TEXT )";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 新版本大于1时确保UserInfo表存在
        if (newVersion > 1) {
            // CREATE TABLE IF NOT EXISTS leaves an existing user_infos table and its rows
            // unchanged, so running this on every upgrade does not duplicate or wipe it.
            String create = "CREATE TABLE IF NOT EXISTS user_infos" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId TEXT," +
                    "userPw TEXT," +
                    "userEnterEmail TEXT," +
                    "userInfo TEXT," +
                    "encryptIV TEXT," +
                    "lastLogined TEXT," +
                    "userReserved1 TEXT," + // for future use
                    "userReserved2 TEXT," + // for future use
                    "userReserved3 TEXT," + // for future use
                    "userReserved4 TEXT )";
            db.execSQL(create);
        }

        //从版本二以下  ，添加了code字段等
        if (oldVersion < 3) {
            // 添加code字段
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_CODE+" text [null]");
            // SQLite ADD COLUMN fails if the column already exists, so these statements assume a
            // table from before version 3 that lacks all six; each appends one text column at the
            // end. Example: an upgrade from 1 to 3 creates user_infos, then runs all six
            // statements.
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_RESOLVE_SN+" text [null]");
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_VERSIONS+" text [null]");
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_FIRM+" text [null]");
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_ORIGIN+" text [null]");
            db.execSQL("alter table "+BarDBConstants.TableBarBOMContent.TABLE_NAME+" add "+BarDBConstants.TableBarBOMContent.COLUMN_TIME+" text [null]");
        }
    }
}

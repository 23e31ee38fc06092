/*
 * Opens doc_updata.db at version 3. A new database gets only t_newpush. An upgrade from version 1
 * first adds is_doc to the older table, and any upgrade ending at version 3 then creates t_newpush
 * if it is missing.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.db.BaseSQLiteOpenHelper;

/**
 * update databese Helper<br>
 */
public class DocDatabaseHelper extends BaseSQLiteOpenHelper {

    /**
     * Database name
     */
    private static final String DATABASE_NAME = "doc_updata.db";

    /**
     * Database Version
     */
    private static final int VERSION = 3;

    public DocDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * params <br>
     * Context context<br>
     * String name<br>
     * CursorFactory factory<br>
     * int version<br>
     *
     */
    public DocDatabaseHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DocDBConstants.TableDocContent.getAlterSQLOfV3());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the path from 1 to 3 alters the older table; an upgrade from 2 leaves it unchanged.
        if (oldVersion == 1 && 3 == newVersion) {
            db.execSQL("ALTER TABLE " + DocDBConstants.TableDocContent.TABLE_NAME + " ADD "
                    + DocDBConstants.TableDocContent.COLUMN_ISDOC + " TEXT");
        }
        if (3 == newVersion) {
            // Runs on upgrades from 1 and 2 alike; IF NOT EXISTS keeps it from failing when the
            // table already exists.
            db.execSQL(DocDBConstants.TableDocContent.getAlterSQLOfV3());
        }

    }

}

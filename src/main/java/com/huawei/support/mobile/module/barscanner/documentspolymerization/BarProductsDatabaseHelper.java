/*
 * Creates bar_product_data.db at version 1 with one bar_product_data table keyed by an
 * autoincrement _id and holding text columns sn, isBom, product and json; the upgrade hook does
 * nothing.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BarProductsDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bar_product_data.db";

    /**
     * Hands back getWritableDatabase(), which creates the file and table on first call.
     */
    public SQLiteDatabase obtainWritableDatabase() {
        return this.getWritableDatabase();
    }

    public BarProductsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bar_product_data (_id INTEGER PRIMARY KEY AUTOINCREMENT , sn TEXT ,isBom TEXT ,product TEXT ,json TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

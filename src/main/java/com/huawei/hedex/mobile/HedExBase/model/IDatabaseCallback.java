/*
 * Receives the schema-creation and version-upgrade hooks for a database, as forwarded by
 * DatabaseHelper.
 */
package com.huawei.hedex.mobile.HedExBase.model;

import android.database.sqlite.SQLiteDatabase;

public abstract interface IDatabaseCallback
{
  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

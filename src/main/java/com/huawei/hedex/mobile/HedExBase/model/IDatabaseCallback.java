package com.huawei.hedex.mobile.HedExBase.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * The two ints in onUpgrade are the old and new versions, in that order.
 */
public abstract interface IDatabaseCallback
{
  public abstract void onCreate(SQLiteDatabase paramSQLiteDatabase);

  public abstract void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2);
}

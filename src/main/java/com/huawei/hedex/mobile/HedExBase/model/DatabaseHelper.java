/*
 * A SQLiteOpenHelper that forwards the framework's schema hooks to an IDatabaseCallback. onCreate
 * runs when the database file is first created, and onUpgrade runs when the stored version is
 * lower than the version passed to the constructor.
 */
package com.huawei.hedex.mobile.HedExBase.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
  private IDatabaseCallback callback;

  public DatabaseHelper(Context context, String dbName, int version, IDatabaseCallback callback)
  {
    // A null cursor factory makes SQLite use its default cursors.
    super(context, dbName, null, version);
    initCallback(context, dbName, version, callback);
  }

  /**
   * Only the callback is kept here; the context, name and version go to the superclass
   * constructor.
   */
  private void initCallback(Context context, String dbName, int version, IDatabaseCallback callback) {
    this.callback = callback;
  }

  private void notifyCreate(SQLiteDatabase db) {
    this.callback.onCreate(db);
  }

  private void notifyUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    this.callback.onUpgrade(db, oldVersion, newVersion);
  }

  public void onCreate(SQLiteDatabase db) {
    notifyCreate(db);
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    notifyUpgrade(db, oldVersion, newVersion);
  }
}

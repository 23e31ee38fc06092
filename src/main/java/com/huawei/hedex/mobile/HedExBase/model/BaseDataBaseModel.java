/*
 * Base for database-backed models. It stores the context, name and version, and routes opening and
 * releasing through the DBManager singleton. It passes itself as the IDatabaseCallback, so
 * concrete subclasses supply onCreate and onUpgrade for the schema.
 */
package com.huawei.hedex.mobile.HedExBase.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hedex.mobile.HedExBase.db.DBManager;

public abstract class BaseDataBaseModel implements IDatabaseCallback
{
  private String dbName;
  private int dbVersion;
  private String dbKey;
  private Context context;

  public BaseDataBaseModel(Context context, String dbName, int dbVersion, String dbKey)
  {
    init(context, dbName, dbVersion, dbKey);
  }

  private void init(Context context, String dbName, int dbVersion, String dbKey) {
    this.context = context;
    this.dbName = dbName;
    this.dbVersion = dbVersion;
    this.dbKey = dbKey;
  }

  private void release() {
    DBManager.getInstance().releaseDatabase(this.dbName);
  }

  private SQLiteDatabase openDatabase() {
    return DBManager.getInstance().getDataBase(this.context, this.dbName, this.dbVersion,this);
  }

  protected void closeDB() {
    release();
  }

  /**
   * This asks DBManager on every call rather than caching a handle; pair it with closeDB, which
   * releases by database name.
   */
  protected SQLiteDatabase getDB() {
    return openDatabase();
  }
}

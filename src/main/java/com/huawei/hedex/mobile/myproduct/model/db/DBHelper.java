/*
 * Opens the HedExMobile_MyProduct.db database at version 1 for the given account, and creates the
 * product search history table in onCreate.
 */
package com.huawei.hedex.mobile.myproduct.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hedex.mobile.HedExBase.model.BaseDataBaseModel;

/**
 * 类说明
 * 数据库操作帮助类
 * 
 */
public class DBHelper extends BaseDataBaseModel{

    public DBHelper(Context context, String accout)
    {
        super(context, "HedExMobile_MyProduct.db", 1, accout);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 创建t_product_search_history表
        db.execSQL(DBConstants.TableMyProduct.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}

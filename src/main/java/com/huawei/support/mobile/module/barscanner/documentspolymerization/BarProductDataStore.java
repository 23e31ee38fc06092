/*
 * Stores, reads and deletes cached JSON rows in the bar_product_data table, keyed by scan serial,
 * entry type and product. Serial and entry type are read from static getters on NewBomActivity at
 * call time, so they must be set for the current scan first. Each method builds its own helper,
 * opens the database and closes it before returning, so no connection is shared between calls.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.module.barscanner.NewBomActivity;

public class BarProductDataStore {

	public long saveProductData(String pdt, String json, Context mContext){
		BarProductsDatabaseHelper productsDatabaseHelper = new BarProductsDatabaseHelper(mContext);
		SQLiteDatabase sqliteDatabase = productsDatabaseHelper.obtainWritableDatabase();
		// Stays -1 when the serial is missing or the database is not open; insert also returns -1
		// when it fails.
		long result = -1;

		String sn = NewBomActivity.getScanSn();
		String isBom = NewBomActivity.getEnterType();

		// A row is written only when a serial is set; the entry type may still be null.
		if(sn != null){
			ContentValues initialValues = new ContentValues();

			initialValues.put("sn", sn);
			initialValues.put("isBom", isBom);
			initialValues.put("product",pdt );
			initialValues.put("json", json);
			if(sqliteDatabase.isOpen()){
				result = sqliteDatabase.insert("bar_product_data",null,initialValues);
				sqliteDatabase.close();
			}else {
				sqliteDatabase.close();
			}
		}else {
			sqliteDatabase.close();
		}

		return result;
	}

	public boolean clearAllProductData(Context mContext) {
		BarProductsDatabaseHelper productsDatabaseHelper = new BarProductsDatabaseHelper(mContext);
		SQLiteDatabase db = productsDatabaseHelper.obtainWritableDatabase();
		boolean result = false;
		if(db.isOpen()){
			db.delete("bar_product_data", null, null);
			db.close();
			result = true;
		}else {
			db.close();
		}

		return result;
	}

	public boolean deleteProductData(String pdt, Context mContext) {
		BarProductsDatabaseHelper productsDatabaseHelper = new BarProductsDatabaseHelper(mContext);
		SQLiteDatabase db = productsDatabaseHelper.obtainWritableDatabase();
		// True means only that the database was open; it does not report whether any row matched.
		boolean isDeleted = true;

		String sn = NewBomActivity.getScanSn();
		String isBom = NewBomActivity.getEnterType();

		String[] params = new String[] {sn , isBom ,pdt};
		if (db.isOpen()) {
			// Removes every row for this serial, entry type and product, so duplicate rows go as
			// well.
			db.delete("bar_product_data", "sn=?" + "and isBom=?" + "and product=?", params);
			db.close();

		}else {
			db.close();
			isDeleted = false;
		}

		return isDeleted;

	}

	public String queryProductJson(String pdt, Context mContext){
		BarProductsDatabaseHelper productsDatabaseHelper = new BarProductsDatabaseHelper(mContext);
		SQLiteDatabase sqliteDatabase = productsDatabaseHelper.obtainWritableDatabase();
		String json = null;

		String sn = NewBomActivity.getScanSn();
		String isBom = NewBomActivity.getEnterType();
		String[] params = new String[] {sn , isBom ,pdt};
		Cursor cursor =null;

		// Without a serial or an open database no query runs, the cursor stays null and null is
		// returned.
		if(sn != null && sqliteDatabase.isOpen()){
			// Ordering by _id descending puts the most recently inserted matching row first, and
			// only that row is read.
			cursor = sqliteDatabase.query("bar_product_data",null,"sn" + "=?" + "and "
					+ "isBom" + "=?" + "and " + "product" +"=?",params, null, null, "_id" + " desc",null);
		}

		if (cursor != null) {
			if (cursor.getCount() > 0 ) {
				if(cursor.moveToFirst()){
					json = cursor.getString(cursor.getColumnIndex("json"));
				}
			}
			cursor.close();
		}

		sqliteDatabase.close();
		return  json;
	}

	/**
	 * Unlike deleteProductData, the serial and entry type come from the caller, and every product
	 * under them is removed.
	 */
	public boolean deleteByBomAndSn(String sn, String isBom, Context mContext){
		BarProductsDatabaseHelper productsDatabaseHelper = new BarProductsDatabaseHelper(mContext);
		SQLiteDatabase db = productsDatabaseHelper.obtainWritableDatabase();
		boolean isDeleted = true;

		String[] params = new String[] {sn , isBom};
		if (db.isOpen()) {
			db.delete("bar_product_data", "sn=?" + "and isBom=?" , params);
			db.close();

		}else {
			db.close();
			isDeleted = false;
		}

		return  isDeleted;
	}

    /**
     * Replaces the cached JSON for a product: all matching rows are deleted, then one new row is
     * saved, both keyed by the current serial and entry type.
     */
    public void removeProductData(String pdt, String json, Context mContext){
		deleteProductData(pdt, mContext);
		saveProductData(pdt, json, mContext);
	}

}

/*
 * Writes to the offline-reading tables: it deletes directory rows, bulk-inserts directory entries
 * and updates flags and timestamps in downloadinfo. The delete methods use a database supplied by
 * the caller and leave it open. The insert and update methods open their own database through
 * OffLineReadingHelper or AppDatabaseHelper and close it before returning. WHERE clauses are built
 * as in OfflineReadingDao, by joining "column = ? and " fragments and cutting the final " and ".
 */
package com.huawei.support.mobile.module.offlinereading.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.support.mobile.common.entity.CheckOfflineUpdateBodyEntity;
import com.huawei.support.mobile.db.AppDatabaseHelper;
import com.huawei.support.mobile.module.offlinereading.databasehelping.OffLineReadingHelper;
import com.huawei.support.mobile.module.offlinereading.entity.OfflineReadingEntity;

import java.util.ArrayList;

public class OfflineReadingDaoUtils {

	private static OfflineReadingDaoUtils offlineReadingDaoUtils = new OfflineReadingDaoUtils();

	public OfflineReadingDaoUtils() {
	}

	public static OfflineReadingDaoUtils getInstance() {
		return offlineReadingDaoUtils;
	}

	/**
	 * 删除目录表
	 */

	public boolean delete(SQLiteDatabase db) {

		// Reports true whenever the database was open, whatever number of rows was removed; a
		// closed database gives false.
		boolean isDeleteSuccess = false;

		if (db.isOpen()) {

			db.delete("offline_reading_content_updata", null, null);

			isDeleteSuccess = true;
		}

		return isDeleteSuccess;
	}

	public boolean delete(String dbTable, String docId ,SQLiteDatabase db) {

		boolean isDeleteSuccess = false;

		String whereClauses = null;
		String[] whereArgs = null;
		
		// A null or empty docId leaves the where clause null, which deletes every row of dbTable.
		if (!TextUtils.isEmpty(docId)) {
			whereClauses = "docId" + "=?";
			whereArgs = new String[]{docId.toString()};
		}

		if (db.isOpen()) {
			db.delete(dbTable, whereClauses, whereArgs);
			isDeleteSuccess = true;
		}

		return isDeleteSuccess;
	}

	public boolean insert(OfflineReadingEntity entity,SQLiteDatabase db) {
		return false;
	}

	/**
	 * 插入文档相关目录信息
	 * 
	 * @param isHasUpdateEntityList
	 * @return
	 */
	public boolean insert(ArrayList<OfflineReadingEntity> isHasUpdateEntityList,
			Context mContext) {

		// A null list returns false without opening the database. An empty list still opens it,
		// commits an empty transaction and returns true.
		if (isHasUpdateEntityList == null) {
			return false;
		}
		OffLineReadingHelper offLineReadingHelper = new OffLineReadingHelper(mContext);
		SQLiteDatabase  db = offLineReadingHelper.getDB();	
		
		StringBuffer sql = new StringBuffer();

		sql.append("INSERT INTO offline_reading_content_updata")
				.append("(docId,docName,directoryid,directoryname,directoryPicName,dirHtml,dirPic,isHasUpdate,lang) ")
				.append(" VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		// The statement is compiled once and rebound for each entity, and all rows share one
		// transaction. Because bindString throws on a null value, any entity with a null field
		// aborts the loop before the commit.
		SQLiteStatement statement2 = db.compileStatement(sql.toString());
		db.beginTransaction();// 手动设置开始事务
		try {
		for (OfflineReadingEntity entity : isHasUpdateEntityList) {
			statement2.bindString(1, entity.getDocId());
			statement2.bindString(2, entity.getDocName());
			statement2.bindString(3, entity.getDirectoryid());
			statement2.bindString(4, entity.getDirectoryname());
			statement2.bindString(5, entity.getDirectoryPicName());
			statement2.bindString(6, entity.getDirHtml());
			statement2.bindString(7, entity.getDirPic());
			statement2.bindString(8, entity.getIsUpdate());
			statement2.bindString(9, entity.getLan());

			statement2.executeInsert();
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();// 处理完成
		statement2.close();
		db.close();
		}
		return true;
	}

	/**
	 * Sets isHasUpdate to "1" only on downloadinfo rows whose flag is currently "0", narrowed to
	 * docId when the entity has a nodeId. Returns true only if at least one row changed.
	 */
	public boolean update(CheckOfflineUpdateBodyEntity entity,Context mContext) {
		boolean bUpdate = false;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		sb.append("isHasUpdate").append(" = ? and ");
		paramList.add("0");
		if (!TextUtils.isEmpty(entity.getNodeId())) {
			sb.append("docId").append(" = ? and ");
			paramList.add(entity.getNodeId());
		}

		ContentValues values = new ContentValues();
		values.put("isHasUpdate", "1");

		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			// For nodeId "42" the clause becomes "isHasUpdate = ? and docId = ?" with the
			// arguments "0" and "42".
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}

		int nCount = 0;
		SQLiteDatabase  db =  new AppDatabaseHelper(mContext).getDB();	
		if (db.isOpen()) {
			nCount = db.update("downloadinfo", values, sql, paramStrs);
		}
		db.close();
		if (nCount > 0) {
			bUpdate = true;
		}
		return bUpdate;

	}	
	
	/**
	 * Writes lastUpdateTime for docId and returns true when any row changed. An empty docId leaves
	 * the selection null, so the timestamp is written to every downloadinfo row.
	 */
	public boolean updateLastUpdateTime(String docId,String lastUptime ,Context mContext) {
		boolean bUpdate = false;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		if (!TextUtils.isEmpty(docId)) {
			sb.append("docId").append(" = ? and ");
			paramList.add(docId);
		}

		ContentValues values = new ContentValues();
		values.put("lastUpdateTime", lastUptime);
		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}

		int nCount = 0;
		SQLiteDatabase  db =  new AppDatabaseHelper(mContext).getDB();	
		if (db.isOpen()) {
			nCount = db.update("downloadinfo", values, sql, paramStrs);
		}
		db.close();
		if (nCount > 0) {
			bUpdate = true;
		}
		return bUpdate;

	}

}

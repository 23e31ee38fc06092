/*
 * Builds Cursor queries on the offline-reading content table and the downloadinfo table. Each
 * query method collects "column = ? and " fragments with matching string arguments and then cuts
 * the last five characters to leave a valid WHERE clause. When no filter was added, the method
 * passes a null selection and null arguments, which selects every row. A query runs only while the
 * given database is open; otherwise the method returns null. No method closes the database or the
 * cursor, so the caller must close both.
 */
package com.huawei.support.mobile.module.offlinereading.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.support.mobile.module.offlinereading.entity.OfflineReadingEntity;

import java.util.ArrayList;

public class OfflineReadingDao {

	/**
	 * Created eagerly and shared through getInstance; the public constructor still lets callers
	 * create their own instances.
	 */
	private static OfflineReadingDao offlineReadingDao = new OfflineReadingDao();

	public OfflineReadingDao() {

	}

	public static OfflineReadingDao getInstance() {
		return offlineReadingDao;
	}

	public Cursor query(OfflineReadingEntity entity, SQLiteDatabase db) {
		return null;

	}

	/**
	 * A null or empty docId leaves the selection null, so every content row is returned.
	 */
	public Cursor queryByDocId(String docId,SQLiteDatabase db) {

		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		if (!TextUtils.isEmpty(docId)) {
			sb.append("docId").append(" = ? and ");
			paramList.add(docId);
		}		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			// For docId "42" the builder holds "docId = ? and ", and deleting the final " and "
			// leaves "docId = ?" with the argument "42".
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}
		if (db.isOpen()) {
			cursor = db.query("offline_reading_content_updata", null, sql,
					paramStrs, null, null, null);
		}
		return cursor;
	}
	
	public Cursor queryByDocIdAndDirectoryid(String docId, String dirId,SQLiteDatabase db) {

		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		if (!TextUtils.isEmpty(docId)) {
			sb.append("docId").append(" = ? and ");
			paramList.add(docId);
		}
		// A null or empty dirId filters on directory "1" rather than leaving directoryid
		// unfiltered.
		if (TextUtils.isEmpty(dirId)) {
			sb.append("directoryid").append(" = ? and ");
			paramList.add("1");
		} else if("getOffLineDir".equals(dirId)){
			// all directories of the document, no directory filter
		}
		else {
			sb.append("directoryid").append(" = ? and ");
			paramList.add(dirId);
		}
		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}
		if (db.isOpen()) {
			cursor = db.query("offline_reading_content_updata", null, sql,
					paramStrs, null, null, null);
		}
		
		return cursor;
	}
	
	public Cursor queryByDocIdDownload(String docId,SQLiteDatabase db) {

		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		// "zip" is treated as a file type, not a document id, so it filters on fileType = "zip"
		// instead of docId.
		if ("zip".equals(docId)) {
			sb.append("fileType").append(" = ? and ");
			paramList.add("zip");
		}else if (!TextUtils.isEmpty(docId)) {
			sb.append("docId").append(" = ? and ");
			paramList.add(docId);
		}		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}
		if (db.isOpen()) {
			cursor = db.query("downloadinfo", null, sql, paramStrs, null,
					null, null);
		}
		return cursor;

	}
	
	public Cursor queryByIsHadUpdate(SQLiteDatabase db) {

		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		// The flag filter is always added, so the selection is never null and only rows with
		// isHasUpdate "1" are returned.
		sb.append("isHasUpdate").append(" = ? and ");
		paramList.add("1");
		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}
		if (db.isOpen()) {
			cursor = db.query("downloadinfo", null, sql, paramStrs, null,
					null, null);
		}
		return cursor;

	}
	
	public Cursor queryDownloadDb(SQLiteDatabase db) {

		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		ArrayList<Object> paramList = new ArrayList<Object>();

		// Matches fileType against the string "1", so rows typed "zip" are not returned by this
		// query.
		sb.append("fileType").append(" = ? and ");
		paramList.add("1");
		
		
		String sql = null;
		String[] paramStrs = null;
		if (paramList.size() > 0) {
			sql = sb.delete(sb.length() - 5, sb.length()).toString();
			paramStrs = paramList.toArray(new String[paramList.size()]);
		}
		
		if (db.isOpen()) {
			cursor = db.query("downloadinfo", null, sql, paramStrs, null,
					null, null);
		}
		return cursor;

	}
	
}

/*
 * Issues SQLite updates and deletes against the doc_content_updata table and maps query rows to
 * DocDatabaseEntity objects. Each write method builds a parameterized where clause by appending
 * "column = ? and " fragments, each paired with a value in an argument list. It then strips the
 * last " and " and runs the statement only if the database handle is open. The caller supplies and
 * owns the SQLiteDatabase. A true result only means the statement was issued, not that any row
 * matched.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;

import java.util.ArrayList;

/**
 * description： 文档更新推送数据辅助类 <br>
 * 
 */
public class DocDaoUtils {
	/**
	 * 将特定语种、特定is_doc下未读记录状态修改为已读
	 * 
	 * @param db
	 *            数据库
	 * @param isDoc
	 *            is_doc字段值
	 * @param lan
	 *            语种
	 * @return 数据库是否打开
	 */
	public boolean updateAll(SQLiteDatabase db, final String isDoc,
			final String lan) {
		String whereClause = null;
		String[] whereArgs = null;
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// Unread status "0" is matched and set to "1". For lan "en" and isDoc "01" the clause
		// becomes status = ? and lang = ? and is_doc = ? with args [0, en, 01].
		sb.append("status").append(" = ? and ");
		args.add("0");
		sb.append("lang").append(" = ? and ");
		args.add(lan);
		sb.append("is_doc").append(" = ? and ");
		args.add(isDoc);
		final String table = "doc_content_updata";
		final ContentValues values = new ContentValues();
		values.put("status", "1");
		if (args.size() > 0) {
			// 去掉末尾多余的" and "
			whereClause = sb.delete(sb.length() - 5, sb.length()).toString();
			whereArgs = args.toArray(new String[args.size()]);
		}
		// When the handle is closed nothing is written and false is returned. The affected-row
		// count from update is discarded in every write method.
		if (db.isOpen()) {
			db.update(table, values, whereClause, whereArgs);
			return true;
		}
		return false;
	}

	/**
	 * 将匹配的记录状态变为已读
	 * 
	 * @param pushId
	 *            pushid，为空时不作为条件
	 * @param isDoc
	 *            is_doc字段值，为空时不作为条件
	 * @param db
	 *            数据库
	 * @param lan
	 *            语种
	 * @return 数据库是否打开
	 */
	public boolean update(final String pushId, final String isDoc,
			SQLiteDatabase db, final String lan) {
		String whereClause = null;
		String[] whereArgs = null;
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// Empty or null pushId and isDoc are skipped, but lang is always added, so the clause is
		// never empty. For example, pushId "p1" with an empty isDoc yields pushid = ? and lang = ?
		// with args [p1, lan].
		if (!TextUtils.isEmpty(pushId)) {
			sb.append("pushid")
					.append(" = ? and ");
			args.add(pushId);
		}
		if (!TextUtils.isEmpty(isDoc)) {
			sb.append("is_doc").append(" = ? and ");
			args.add(isDoc);
		}
		sb.append("lang").append(" = ? and ");
		args.add(lan);
		final String table = "doc_content_updata";
		final ContentValues values = new ContentValues();
		values.put("status", "1");
		if (args.size() > 0) {
			whereClause = sb.delete(sb.length() - 5, sb.length()).toString();
			whereArgs = args.toArray(new String[args.size()]);
		}
		if (db.isOpen()) {
			db.update(table, values, whereClause, whereArgs);
			return true;
		}
		return false;
	}

	/**
	 * 将指定文档的is_doc字段设为"00"
	 * 
	 * @param docId
	 *            documentid，为空时不作为条件
	 * @param db
	 *            数据库
	 * @return 数据库是否打开
	 */
	public boolean updateIsDoc(final String docId, SQLiteDatabase db) {
		String whereClause = null;
		String[] whereArgs = null;
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// With an empty or null docId no condition is added, so whereClause stays null and the
		// update sets is_doc to "00" on every row of the table.
		if (!TextUtils.isEmpty(docId)) {
			sb.append("documentid").append(" = ? and ");
			args.add(docId);
		}
		final String table = "doc_content_updata";
		final ContentValues values = new ContentValues();
		values.put("is_doc", "00");
		if (args.size() > 0) {
			whereClause = sb.delete(sb.length() - 5, sb.length()).toString();
			whereArgs = args.toArray(new String[args.size()]);
		}
		if (db.isOpen()) {
			db.update(table, values, whereClause, whereArgs);
			return true;
		}
		return false;
	}

	/**
	 * 删除该语种下指定is_doc的消息记录。
	 * 
	 * @param lan
	 *            特定语种
	 * @param is_doc
	 *            is_doc字段值
	 * @param db
	 *            数据库
	 * @return 数据库是否打开
	 */
	public boolean deleteByLan(final String lan, final String is_doc,
			SQLiteDatabase db) {
		String whereClause = null;
		String[] whereArgs = null;
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// Both conditions are always present, so only rows matching this is_doc and this language
		// are removed.
		sb.append("is_doc").append(" = ? and ");
		args.add(is_doc);
		sb.append("lang").append(" = ? and ");
		args.add(lan);
		if (args.size() > 0) {
			whereClause = sb.delete(sb.length() - 5, sb.length()).toString();
			whereArgs = args.toArray(new String[args.size()]);
		}
		if (db.isOpen()) {
			db.delete("doc_content_updata", whereClause, whereArgs);
			return true;
		}
		return false;
	}

	/**
	 * 删除特定的消息记录
	 * 
	 * @param pushId
	 *            pushid，要删除的消息索引
	 * @param isDoc
	 *            is_doc字段值
	 * @param db
	 *            数据库
	 * @return 数据库是否打开
	 */
	public boolean delete(final String pushId, final String isDoc,
			SQLiteDatabase db) {
		String whereClause = null;
		String[] whereArgs = null;
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// Unlike update, neither argument is optional here: a row is deleted only when both is_doc
		// and pushid match.
		sb.append("is_doc").append(" = ? and ");
		args.add(isDoc);
		sb.append("pushid").append(
				" = ? and ");
		args.add(pushId);
		if (args.size() > 0) {
			whereClause = sb.delete(sb.length() - 5, sb.length()).toString();
			whereArgs = args.toArray(new String[args.size()]);
		}
		if (db.isOpen()) {
			db.delete("doc_content_updata", whereClause, whereArgs);
			return true;
		}
		return false;
	}

	/**
	 * 将游标结果转化为VO实体
	 * 
	 * @param cursor
	 *            数据库中查询到的游标
	 * @return VO对象
	 */
	public DocDatabaseEntity getEntityFromCursor(Cursor cursor) {
		// Reads columns by position, so the query's column order must put id at 0, date at 1, json
		// at 2, pushid at 3, userid at 4, status at 5, documentid at 7 and is_doc at 9. Columns 6
		// and 8 are not read.
		DocDatabaseEntity vo = new DocDatabaseEntity();
		vo.setId(cursor.getLong(0));
		// A SQL NULL skips the setter, leaving that field at whatever value a new
		// DocDatabaseEntity starts with.
		if (!cursor.isNull(1)) {
			vo.setDate(cursor.getString(1));
		}
		if (!cursor.isNull(2)) {
			vo.setJson(cursor.getString(2));
		}
		if (!cursor.isNull(3)) {
			vo.setPushid(cursor.getString(3));
		}
		if (!cursor.isNull(4)) {
			vo.setUserid(cursor.getString(4));
		}
		if (!cursor.isNull(5)) {
			vo.setStatus(cursor.getString(5));
		}
		if (!cursor.isNull(7)) {
			vo.setDocumentid(cursor.getString(7));
		}
		if (!cursor.isNull(9)) {
			vo.setIsDoc(cursor.getString(9));
		}
		return vo;
	}

}

/*
 * Reads rows of the doc_content_updata table filtered by language, user and is_doc. Three public
 * queries differ only in their sort order and all go through one private builder. That builder
 * turns whichever filters are non-empty into an AND-joined selection with bound arguments. The
 * caller owns both the returned cursor and the database. Null comes back instead of a cursor when
 * the database is null or closed, or when the query throws SQLiteException.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * description： 文档更新推送表（doc_content_updata）查询类，更新和删除见DocDaoUtils <br>
 * 
 */
public class DocDao {
	private static final String TAG = "DocDao";

	/**
	 * 按语种、is_doc、用户查询记录，新插入的在前
	 * 
	 * @return 全部列的游标；表不存在或数据库未打开时为null
	 */
	public Cursor query(final String lang, final String isDoc,
			final String userId, SQLiteDatabase db) {
		// The parameters arrive as lang, isDoc, userId, but select takes lang, userId, isDoc, so
		// the order is switched here.
		return select(lang, userId, isDoc, "_id desc", db);
	}

	/**
	 * 按语种、用户、is_doc查询记录，文档最后更新时间最新的在前
	 */
	public Cursor queryByLastUpdateTime(final String lang,
			final String userId, final String isDoc, SQLiteDatabase db) {
		return select(lang, userId, isDoc, "lastUpdateTime desc", db);
	}

	/**
	 * 按语种、用户、is_doc查询记录，推送时间最新的在前
	 */
	public Cursor queryByIsDoc(final String lang, final String userId,
			final String isDoc, SQLiteDatabase db) {
		return select(lang, userId, isDoc, "date desc", db);
	}

	/**
	 * 为空的参数不作为条件
	 */
	private Cursor select(final String lang, final String userId,
			final String isDoc, final String orderBy, SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			return null;
		}
		String selection = null;
		String[] selectionArgs = null;
		// The builder collects each non-empty filter as "column = ? and ". The matching value goes
		// into args in the same order, so placeholders and arguments stay aligned.
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(lang)) {
			sb.append("lang").append(" = ? and ");
			args.add(lang);
		}
		if (!TextUtils.isEmpty(userId)) {
			sb.append("userid").append(" = ? and ");
			args.add(userId);
		}
		if (!TextUtils.isEmpty(isDoc)) {
			sb.append("is_doc").append(" = ? and ");
			args.add(isDoc);
		}
		// Example: with lang "zh", userId "u" and isDoc empty, sb is "lang = ? and userid = ? and
		// ". Deleting the last 5 characters leaves "lang = ? and userid = ?", with args {"zh",
		// "u"}. When all three are empty, selection and selectionArgs stay null and every row is
		// returned.
		if (args.size() > 0) {
			// 去掉末尾多余的" and "
			selection = sb.delete(sb.length() - 5, sb.length()).toString();
			selectionArgs = args.toArray(new String[args.size()]);
		}
		try {
			// Passing null columns returns every column of the table.
			return db.query(DocDBConstants.TableDocContent.TABLE_NAME, null,
					selection, selectionArgs, null, null, orderBy);
		} catch (SQLiteException e) {
			// 新安装只有t_newpush表，旧表不存在
			Log.e(TAG, "query doc_content_updata failed: " + e.getMessage());
			return null;
		}
	}

}

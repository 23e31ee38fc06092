package com.huawei.support.mobile.module.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao2 {

	private static final String M_DOWNLOAD_UTIL = "DownloadDaoUtilAdd";

	private static final DownloadDao2 instance = new DownloadDao2();

	private DownloadDao2() {

	}

	public static DownloadDao2 getInstance() {
		return instance;
	}

	public int countByType(Context context, int type) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		int count = 0;
		try {
			sd.beginTransaction();
			cursor = sd.rawQuery(
					"select count(_id) from downloadinfo where downLoadtype= ?",
					new String[] { String.valueOf(type) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(cursor.getColumnIndex("count(_id)"));
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			sd.setTransactionSuccessful();
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}

		}

		return count;

	}

	public int countByTypeAndName(Context context, int type, String downloadName) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		int count = 0;
		try {
			sd.beginTransaction();
			String escapedName = downloadName.replace("%", "\\%");
			escapedName = escapedName.replace("_", "\\_");
			cursor = sd
					.rawQuery(
							"select count(_id) from downloadinfo where downLoadtype= ? AND fileName LIKE ? ESCAPE '\\'",
							new String[] { String.valueOf(type),
									"%" + escapedName + "%" });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(cursor.getColumnIndex("count(_id)"));
			}
			sd.setTransactionSuccessful();
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return count;

	}

	/**
	 * update download id of the record whose _id equals it
	 * 
	 * @param downloadId id to be set
	 * @return false if the update failed
	 */
	public boolean updateDownloadId(int downloadId, Context context) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		try {
			sd.beginTransaction();
			String replaceStr = "UPDATE downloadinfo SET downloadId=?  WHERE _id=? ";
			sd.execSQL(replaceStr, new Object[] { String.valueOf(downloadId),
					String.valueOf(downloadId) });
			sd.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(M_DOWNLOAD_UTIL, "update", e);
			return false;
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}

		}
		return true;
	}

	/**
	 * update download exit flag
	 * 
	 * @param downloadId record to be updated
	 * @param isExit value to be set
	 * @return false if the update failed
	 */
	public boolean updateExit(int downloadId, Context context, int isExit) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		try {
			sd.beginTransaction();
			String replaceStr = "UPDATE downloadinfo SET isexit=? WHERE downloadId=? ";
			sd.execSQL(replaceStr, new Object[] { String.valueOf(isExit),
					String.valueOf(downloadId) });
			sd.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(M_DOWNLOAD_UTIL, "update", e);
			return false;
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}

		}
		return true;
	}

	/**
	 * update download progress
	 * 
	 * @param entity record to be updated
	 */
	public boolean updateDown(DownloadEntity entity, Context context) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		if (null == entity) {
			if (sd != null) {
				sd.close();
			}
			return false;
		}

		if (entity.getDown() < 0) {
			if (sd != null) {
				sd.close();
			}
			return false;
		}

		try {
			sd.beginTransaction();
			String whereClause = "downloadId=?";
			String[] whereArgs = new String[] { String
					.valueOf(entity.getId()) };
			ContentValues values = new ContentValues();
			values.put("downLoadedBytes", entity.getDown());
			sd.update("downloadinfo", values, whereClause, whereArgs);

			sd.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(M_DOWNLOAD_UTIL, "update", e);
			return false;
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}

		}
		return true;

	}

	/**
	 * update downloaded bytes
	 * 
	 * @param entity record to be updated
	 * @param downloadedBytes value to be set
	 */
	public boolean updateDownBytes(DownloadEntity entity, Context context,
			int downloadedBytes) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		if (entity == null) {

			if (sd != null) {
				sd.close();
			}
			return false;
		}
		if (downloadedBytes < 0) {

			if (sd != null) {
				sd.close();
			}
			return false;
		}

		try {
			sd.beginTransaction();
			String whereClause = "downloadId=?";
			String[] whereArgs = new String[] { String
					.valueOf(entity.getId()) };
			ContentValues values = new ContentValues();
			values.put("downLoadedBytes", downloadedBytes);
			sd.update("downloadinfo", values, whereClause, whereArgs);

			sd.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(M_DOWNLOAD_UTIL, "update", e);
			return false;
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}
		}
		return true;
	}

	/**
	 * query all record by type
	 * 
	 * @return list of record to be query
	 */
	public ArrayList<DownloadEntity> queryByType(Context context, int type) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		ArrayList<DownloadEntity> list = new ArrayList<DownloadEntity>();

		try {
			sd.beginTransaction();

			cursor = sd.query("downloadinfo", new String[] { "_id",
					"downloadId", "fileName", "savePath", "fileLength",
					"downLoadedBytes", "downStatus", "downLoadDate",
					"downLoadtype", "downLoadtypeid", "isexit", "fileType",
					"docId" },
					"downLoadtype=? ", new String[] { String.valueOf(type) },
					null, null, "downLoadDate ASC");
			cursor.moveToFirst();// 定位到第一行

			while (!cursor.isAfterLast()) {// 对cursor每行结果进行本地
				list.add(DownloadDaoUtil.getInstance().fromCursor(cursor));
				cursor.moveToNext();
			}
			Log.v(M_DOWNLOAD_UTIL,
					"DownloadEntity------" + cursor.getCount());
			sd.setTransactionSuccessful();
		} finally {
			if (sd != null) {
				sd.endTransaction();
				sd.close();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		}
		return list;
	}

	/**
	 * delete record by downloadid
	 * 
	 * @param downloadId to be delete
	 * @return result
	 */
	public boolean deleteById(int downloadId, Context context) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		try {

			sd.beginTransaction();
			int result = sd.delete("downloadinfo",
					"downloadId=? ",
					new String[] { String.valueOf(downloadId) });
			if (result == 0) {
				Log.e(M_DOWNLOAD_UTIL, "delete" + result);
				return false;
			}
			sd.setTransactionSuccessful();// 置事务状态为成功
		} catch (SQLException exception) {
			Log.e(M_DOWNLOAD_UTIL, "delete", exception);
			return false;
		} finally {
			if (sd != null) {
				sd.endTransaction();// 结束事务
				sd.close();
			}
		}
		return true;
	}

	/**
	 * query by id
	 * 
	 * @param downloadId to be query
	 * @return the record if exactly one matches, else null
	 */
	public DownloadEntity queryById(Context context, int downloadId) {
		List<DownloadEntity> list = new ArrayList<DownloadEntity>();// 创建数组

		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		if (sd != null) {
			cursor = sd.query("downloadinfo", new String[] { "_id",
					"downloadId", "fileName", "savePath", "fileLength",
					"downLoadedBytes", "downStatus", "downLoadDate",
					"downLoadtype", "downLoadtypeid", "isexit", "fileType",
					"docId" },
					"downloadId=?",
					new String[] { String.valueOf(downloadId) }, null, null,
					"downloadId ASC");
		}
		if (null != cursor) {
			cursor.moveToFirst();// 定位到第一行

			while (!cursor.isAfterLast()) {// 对cursor每行结果进行本地
				list.add(DownloadDaoUtil.getInstance().fromCursor(cursor));
				cursor.moveToNext();
			}
			if (sd != null) {
				sd.close();
			}
			cursor.close();
		}

		if (list.size() == 1) {
			return list.get(0);
		}

		return null;
	}
}

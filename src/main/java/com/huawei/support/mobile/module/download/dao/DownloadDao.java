/*
 * Reads and writes rows of the downloadinfo table through handles obtained from DBUtil.getDB. Each
 * method opens its own handle, does its work inside a transaction (except queryById), and closes
 * the handle before it returns. Rows are turned into DownloadEntity objects by
 * DownloadDaoUtil.fromCursor. Most writes match rows by the downloadId column, while
 * updateDownloadId matches _id. Three read methods share a static lock and the rest are not
 * synchronized. One instance is shared through getInstance.
 */
package com.huawei.support.mobile.module.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.entity.NativeVideoDownloadInf;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.db.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadDao {
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static DownloadDao instance = new DownloadDao();

    /**
     * Static monitor held by getUniqueFileName, getInfoMapByDocId and getStatusByFileName, so
     * those three never run their queries at the same time; the other methods do not take it.
     */
    private static Object lock = new Object();

	/**
	 * Log tag used by updateDownloadId, updateExit, updateDown, updateDownBytes, queryByType and
	 * deleteById; the earlier methods log under "DownloadDao".
	 */
	private static final String M_DOWNLOAD_UTIL = "DownloadDaoUtilAdd";

    /**
     * 获取DownLoadDao实例
     * 
     * @return DownLoadDao实例
     */
    public static DownloadDao getInstance() {
        return instance;
    }

    /**
     * Introduce：获取唯一下载文件名。
     */
    public String getUniqueFileName(Context context, String fileName) {
        // Returns the first candidate name that is neither in the fileName column nor an existing
        // file under AppConstants.PATH. The whole check runs under the shared lock. The chosen
        // name is not stored here, so a later insert has to record it.
        synchronized (lock) {
            SQLiteDatabase db = DBUtil.getDB(context);
            Cursor cursor = null;
            try {
                db.beginTransaction();
                String[] columns = new String[] { "_id", "downloadId",
                        "fileName", "savePath", "fileLength", "downLoadedBytes",
                        "downStatus", "downLoadDate", "downLoadtype",
                        "downLoadtypeid", "isexit" };

                String fileNameCache = fileName;
                // Each pass tests one candidate, and i is the suffix for the next one; the loop is
                // left by returning a free name. For a taken report.pdf the candidates are
                // report(1).pdf, then report(2).pdf, each rebuilt from the original name. Without
                // a dot the counter is appended to the current candidate: readme, readme1,
                // readme12.
                for (int i = 1; i < i + 1; i++) {
                    cursor = db.query("downloadinfo", columns, "fileName=?",
                            new String[] { fileNameCache }, null, null,
                            "downloadId ASC");
                    if (cursor.getCount() > 0) {
                        // The extension comes from the last dot of the current candidate, but the
                        // stem comes from the last dot of the original name.
                        if (fileNameCache.contains(".")) {
                            String fileFix = fileNameCache.substring(fileNameCache
                                    .lastIndexOf("."));
                            fileNameCache = fileName.substring(0, fileName
                                    .lastIndexOf("."))
                                    + "(" + i + ")" + fileFix;
                        } else {
                            fileNameCache += i;
                        }
                        // The cursor is closed before continue because the next pass reassigns it;
                        // finally only closes the last one.
                        cursor.close();
                        continue;
                    }

                    // 如果数据库中不存在，就验证是否有名称重复的文件。
                    String filePathCache = AppConstants.PATH
                            + fileNameCache.replace("\\", "").replace("..", "");
                    File pathFile = new File(filePathCache);

                    String pathFileString = pathFile.toString();
                    boolean ispath = FileUtils.isPathValid(pathFileString);
                    if (ispath != true) {
                        Log.i("ispath---","" + ispath);
                    }
                    // A directory with the same name does not count as taken, because isFile must
                    // also hold.
                    if (pathFile.isFile() && pathFile.exists()) {
                        if (fileNameCache.contains(".")) {
                            String fileFix = fileNameCache.substring(fileNameCache
                                    .lastIndexOf("."));
                            fileNameCache = fileName.substring(0, fileName
                                    .lastIndexOf("."))
                                    + "(" + i + ")" + fileFix;
                        } else {
                            fileNameCache += i;
                        }
                        cursor.close();
                        continue;
                    }
                    // Returning here skips setTransactionSuccessful. The transaction holds only
                    // reads, so ending it uncommitted discards nothing.
                    return fileNameCache;
                }
                db.setTransactionSuccessful();
                return fileName;
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 根据下载状态查询所有的数据库数据
     */
    public ArrayList<DownloadEntity> queryByStatus(Context context, int status) {
        // Lists the rows whose downStatus equals status, oldest downLoadDate first. When nothing
        // matches, moveToFirst leaves the cursor after the last row and an empty list is returned,
        // never null.
        SQLiteDatabase db = DBUtil.getDB(context);
        Cursor cursor = null;
        ArrayList<DownloadEntity> entity = null;
        try {
            entity = new ArrayList<DownloadEntity>();
            db.beginTransaction();
            String[] columns = new String[] { "_id", "downloadId", "fileName",
                    "savePath", "fileLength", "downLoadedBytes", "downStatus",
                    "downLoadDate", "downLoadtype", "downLoadtypeid",
                    "isexit", "fileType", "docId" };
            cursor = db.query("downloadinfo", columns,
                    "downStatus=? ",
                    new String[] { String.valueOf(status) }, null, null,
                    "downLoadDate ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadEntity d = DownloadDaoUtil.getInstance().fromCursor(
                        cursor);
                entity.add(d);
                cursor.moveToNext();
            }
            Log.v("DownloadDao", "DownloadEntity------" + cursor.getCount());
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Stores entity.getTotal() as fileLength on the rows whose downloadId equals entity.getId().
     * The affected-row count is ignored, so true is returned even when no row matched; false comes
     * only from an SQLException.
     */
    public boolean updateTotal(DownloadEntity entity, Context context) {
        SQLiteDatabase db = DBUtil.getDB(context);

        try {
            db.beginTransaction();
            String[] ids = { String.valueOf(entity.getId()) };

            ContentValues values = new ContentValues(); // 实例化一个ContentValues用来装载待更新的数据
            values.put("fileLength", entity.getTotal());
            db.update("downloadinfo", values, "downloadId=?", ids);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Log.e("DownloadDao", "update", e);
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 根据实体的文档ID来查询数据库，获取到该文档对应的下载信息
     * 
     * @param docid
     *            文档ID
     */
    public HashMap<String, NativeVideoDownloadInf> getInfoMapByDocId(
            Context context, String docid) {
        // Builds one NativeVideoDownloadInf per row with the given docId, keyed by partNo. Rows
        // are read in ascending downloadId, so when two rows share a partNo, the one with the
        // higher downloadId replaces the other in the map.
        synchronized (lock) {
            SQLiteDatabase db = DBUtil.getDB(context);
            db.beginTransaction();
            String[] columns = new String[] { "_id", "downloadId", "fileName",
                    "downStatus", "downLoadDate", "downLoadtype",
                    "downLoadtypeid", "isexit", "lastUpdateTime", "partNo" };
            HashMap<String, NativeVideoDownloadInf> map = new HashMap<String, NativeVideoDownloadInf>();
            Cursor cursor = db
                    .query("downloadinfo", columns, "docId=?",
                            new String[] { docid }, null, null,
                            "downloadId ASC");
            while (cursor.moveToNext()) {
                NativeVideoDownloadInf info = new NativeVideoDownloadInf();
                String name = cursor.getString(cursor
                        .getColumnIndex("fileName"));
                String status = cursor.getString(cursor
                        .getColumnIndex("downStatus"));
                // The file is looked for at AppConstants.PATH, then a slash, then the stored name.
                File file = new File(AppConstants.PATH + "/" + name);
                String lastUpdateTime = cursor.getString(cursor
                        .getColumnIndex("lastUpdateTime"));
                String partNo = cursor.getString(cursor
                        .getColumnIndex("partNo"));
                info.setDownloadId(cursor.getString(cursor
                        .getColumnIndex("downloadId")));
                info.setLastUpdateTime(lastUpdateTime);
                info.setDownStatus(status);
                info.setName(name);
                // A record is marked missing only when its file is absent and downStatus is "0".
                // An absent file with any other status is still marked as existing.
                if (!file.exists() && status.equals("0")) {
                    info.setExist(false);
                } else {
                    info.setExist(true);
                }
                map.put(partNo, info);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
            return map;
        }
    }

    /**
     * Writes downLoadtype and downStatus from the entity to the rows matching its id. The
     * affected-row count is only logged, so true is returned whether or not a row changed.
     */
    public boolean updateTypeAndStatus(DownloadEntity downloadEntity,
            Context context) {
        SQLiteDatabase db = DBUtil.getDB(context);
        try {
            ContentValues values = new ContentValues();
            values.put("downLoadtype", downloadEntity.getType());
            values.put("downStatus", downloadEntity.getStatus());
            db.beginTransaction();
            long result = db.update("downloadinfo", values, "downloadId=? ",
                    new String[] { String.valueOf(downloadEntity.getId()) });
            db.setTransactionSuccessful();
            Log.i("DownloadDao", "update==========" + result);
            return true;
        } catch (SQLException e) {
            Log.e("DownloadDao", "update", e);
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 根据文件名获取下载状态
     * 
     * @param name
     *            文件名
     */
    public String getStatusByFileName(Context context, String name) {
        // Each matching row overwrites status, so the result is the downStatus of the row with the
        // highest downloadId. An empty string means no row has that name.
        synchronized (lock) {
            SQLiteDatabase db = DBUtil.getDB(context);
            db.beginTransaction();
            String[] columns = new String[] { "_id", "downloadId", "fileName",
                    "downStatus", "downLoadDate", "downLoadtype",
                    "downLoadtypeid", "isexit", "lastUpdateTime", "partNo" };
            Cursor cursor = db
                    .query("downloadinfo", columns, "fileName=?",
                            new String[] { name }, null, null,
                            "downloadId ASC");
            String status = "";
            while (cursor.moveToNext()) {
                status = cursor.getString(cursor
                        .getColumnIndex("downStatus"));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
            db.close();
            return status;
        }
    }

	/**
	 * Counts the rows whose downLoadtype equals type; returns 0 when the query yields no row.
	 */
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
				// The result column is named after the expression text, count(_id), which is why
				// it is looked up under that name.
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

	/**
	 * Counts the rows of the given type whose fileName contains downloadName as a substring.
	 */
	public int countByTypeAndName(Context context, int type, String downloadName) {
		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		int count = 0;
		try {
			sd.beginTransaction();
			// Percent and underscore are LIKE wildcards, so each one is prefixed with a backslash,
			// the escape character declared in the query; for example 50%_off becomes the pattern
			// %50\%\_off%.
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
		// Both placeholders receive downloadId, so the row whose _id is, say, 7 gets downloadId 7.
		// With no such row nothing changes and true is still returned.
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
		// Sets isexit on the rows whose downloadId matches; both values are bound as strings.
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
		// A null entity or a negative downloaded count is rejected before any transaction starts,
		// which is why the handle is closed here directly rather than in finally.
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
			// Only downLoadedBytes is written; fileLength and status keep their stored values.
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
		// Does the same checks and write as updateDown, but the byte count comes from the argument
		// instead of entity.getDown(); the entity supplies only the id.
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
		// Lists the rows of the given downLoadtype, oldest downLoadDate first; the projection
		// includes every column that fromCursor reads.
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
		// Deletes the rows whose downloadId matches.
		SQLiteDatabase sd = DBUtil.getDB(context);
		try {

			sd.beginTransaction();
			int result = sd.delete("downloadinfo",
					"downloadId=? ",
					new String[] { String.valueOf(downloadId) });
			// Returning before setTransactionSuccessful lets finally end the transaction
			// uncommitted; nothing was deleted, so false here only reports that no row matched.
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
		// Runs without a transaction. More than one row with the same downloadId yields null, the
		// same as finding no row.
		List<DownloadEntity> list = new ArrayList<DownloadEntity>();// 创建数组

		SQLiteDatabase sd = DBUtil.getDB(context);
		Cursor cursor = null;
		// If getDB yields null, no query runs and the method returns null.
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

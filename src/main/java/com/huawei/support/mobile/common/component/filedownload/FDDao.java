/*
 * Reads and writes download records in the download table of a database the caller passes in,
 * mapping FileDownloadVO fields to the column constants. The DAO keeps no state, and its reads and
 * writes skip the work when the database is not open. Lookups go through query, which builds an OR
 * filter from the id and url, and then through getEntityFromCursor, which reads columns by
 * position.
 */
package com.huawei.support.mobile.common.component.filedownload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.component.filedownload.FDDBConstants.TableDownload;

import java.util.ArrayList;
import java.util.List;

public class FDDao {

	public FDDao() {
	}

	/**
	 * 新增文件资料（插入后得到的主键）
	 */
	public long insert(FileDownloadVO fileDownloadVO, SQLiteDatabase db) {
		// Stays -1 when filename is null or the database is closed; otherwise it takes
		// SQLiteDatabase.insert's result, the new row id, or -1 on failure.
		long returnValue = -1;

		if (fileDownloadVO.getFilename() == null) {
		} else {
			ContentValues value = new ContentValues();
			value.put(TableDownload.COLUMN_FILENAME, fileDownloadVO.getFilename());
			value.put(TableDownload.COLUMN_URL, fileDownloadVO.getUrl());
			value.put(TableDownload.COLUMN_DOWLOADEDSIZE, fileDownloadVO.getDownloadedSize());
			value.put(TableDownload.COLUMN_TOTALSIZE, fileDownloadVO.getTotalSize());
			value.put(TableDownload.COLUMN_LOCALPATH, fileDownloadVO.getLocalPath());
			value.put(TableDownload.COLUMN_STATUS, fileDownloadVO.getStatus());

			// 数据库已打开时写入
			if (db.isOpen()) {
				returnValue = db.insert(TableDownload.TABLE_NAME, null, value);
			}
		}
		return returnValue;
	}

	/**
	 * 删除文件资料
	 */
	public boolean delete(FileDownloadVO fileDownloadVO, SQLiteDatabase db ) {

		// Returns true whenever an id is present, whether or not the database was open or a row
		// matched.
		if (fileDownloadVO.getId() == null) {
			return false;
		} else {
			String whereClause = null;
			String[] whereArgs = null;

			whereClause = TableDownload._ID + "=?";
			whereArgs = new String[] { fileDownloadVO.getId().toString() };

			// 数据库已打开时删除
			if (db.isOpen()) {
				db.delete(TableDownload.TABLE_NAME, whereClause, whereArgs);
			}
		}

		return true;
	}

	

	/**
	 * 更新文件资料 especially for update download history values.
	 */
	public boolean update(FileDownloadVO fileDownloadVO,SQLiteDatabase db) {
		if (fileDownloadVO == null || fileDownloadVO.getId() == null) {
			return false;
		} else {

			String whereClause = TableDownload._ID + "=?";
			String[] whereArgs = { fileDownloadVO.getId().toString() };
			ContentValues value = new ContentValues();
			// Only non-null progress fields are written, and filename, url and localPath are never
			// changed here; a VO with only status set updates just that column, and with none set
			// no update runs but true is still returned.
			if (fileDownloadVO.getDownloadedSize() != null) {
				value.put(TableDownload.COLUMN_DOWLOADEDSIZE, fileDownloadVO.getDownloadedSize());
			}
			if (fileDownloadVO.getTotalSize() != null) {
				value.put(TableDownload.COLUMN_TOTALSIZE, fileDownloadVO.getTotalSize());
			}
			if (fileDownloadVO.getStatus() != null) {
				value.put(TableDownload.COLUMN_STATUS, fileDownloadVO.getStatus());
			}

			// 数据库已打开时更新
			if (db.isOpen() && value.size() > 0) {
				db.update(TableDownload.TABLE_NAME, value, whereClause, whereArgs);
			}

		}

		return true;
	}

	/**
	 * 根据url获取下载的情况，没有记录时返回null
	 */
	public FileDownloadVO getEntityByUrl(String url,SQLiteDatabase db) {
	    FileDownloadVO fileDownloadVO = null;
		FileDownloadVO queryVO = new FileDownloadVO();
		queryVO.setUrl(url);

		if (db != null && db.isOpen()) {
			// Rows come back sorted by _id descending, so when several share the url the newest is
			// returned; with a null url the filter is empty and the newest row overall is
			// returned.
			Cursor cursor = query(queryVO, db);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					Log.v("HHH0", "Cache"+cursor.getCount());
					fileDownloadVO = getEntityFromCursor(cursor);
				}
				cursor.close();

			}
		}
		return fileDownloadVO;
	}

	/**
	 * 根据Id获取下载记录，没有记录时返回null
	 */
	public FileDownloadVO getEntityById(long id,SQLiteDatabase db) {
		FileDownloadVO fileDownloadVO = null;

		FileDownloadVO queryVO = new FileDownloadVO();
		queryVO.setId(id);
		Cursor cursor = query(queryVO, db);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				fileDownloadVO = getEntityFromCursor(cursor);
			}
			cursor.close();
		} 
				
		return fileDownloadVO;
	}

	/**
	 * generating FileDownload entity from Database cursor
	 */
	public FileDownloadVO getEntityFromCursor(Cursor cursor) {
		FileDownloadVO fileDownloadVO = new FileDownloadVO();

		// Positional indexes hold because query passes null for the column list, which yields
		// every column in creation order.
		fileDownloadVO.setId(cursor.getLong(0));

		if (!cursor.isNull(1)) {
			fileDownloadVO.setFilename(cursor.getString(1));
		}
		if (!cursor.isNull(2)) {
			fileDownloadVO.setUrl(cursor.getString(2));
		}
		if (!cursor.isNull(3)) {
			fileDownloadVO.setDownloadedSize(cursor.getLong(3));
		}
		if (!cursor.isNull(4)) {
			fileDownloadVO.setTotalSize(cursor.getLong(4));
		}
		if (!cursor.isNull(5)) {
			fileDownloadVO.setLocalPath(cursor.getString(5));
		}
		if (!cursor.isNull(6)) {
			fileDownloadVO.setStatus(cursor.getInt(6));
		}

		return fileDownloadVO;
	}

	public Cursor query(FileDownloadVO fileDownloadVO, SQLiteDatabase db) {
		Cursor cursor = null;

		String selection = null;
		String[] selectionArgs = null;
		if (fileDownloadVO != null) {
			StringBuilder selectionSb = new StringBuilder();
			List<String> selectionArgsList = new ArrayList<String>();

			// Each criterion appends a clause ending in " or " plus its argument; id 5 and url u
			// give "_id = ? or url = ? or ", trimmed below to "_id = ? or url = ?" with args ["5",
			// u].
			if (fileDownloadVO.getId() != null) {
				selectionSb.append(TableDownload._ID).append(" = ? or ");
				selectionArgsList.add(fileDownloadVO.getId().toString());
			}

			if (fileDownloadVO.getUrl() != null) {
				selectionSb.append(TableDownload.COLUMN_URL).append(" = ? or ");
				selectionArgsList.add(fileDownloadVO.getUrl());
			}

			// 去掉末尾多余的 " or "
			if (selectionArgsList.size() > 0) {
				// Removes the four characters of the trailing " or "; when neither id nor url is
				// set, selection stays null and every row is returned.
				selectionSb.delete(selectionSb.length() - 4, selectionSb.length());
				selection = selectionSb.toString();
				selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
			}
		}

		// 数据库已打开时查询
				if (db.isOpen()) {
					// The cursor stays null when the database is closed, and callers treat that as
					// no record.
					cursor = db.query(TableDownload.TABLE_NAME, null, selection, selectionArgs, null, null, TableDownload._ID + " desc", null);
				}
				return cursor;
	}

}

/*
 * Reads offline-reading data for callers. Directory HTML and the directory list come from the
 * database opened by OffLineReadingHelper, while update flags, flagged downloads and update-check
 * entries come from the database opened by AppDatabaseHelper. Each public method opens its own
 * database, asks OfflineReadingDao for a Cursor, and copies the rows it needs into a string or an
 * entity list. It then closes the cursor and the database before returning, so no connection is
 * held between calls. When the DAO returns a null cursor, which it does for a database that is not
 * open, every method except getMaxDirId returns null, so callers must tell null apart from an
 * empty result.
 */
package com.huawei.support.mobile.module.offlinereading.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.entity.OffLineDirectoriesEntity;
import com.huawei.support.mobile.common.entity.OffLineUpdateEntity;
import com.huawei.support.mobile.common.entity.ReqCheckOfflineUpdateBodyEntity;
import com.huawei.support.mobile.db.AppDatabaseHelper;
import com.huawei.support.mobile.db.DBUtil;
import com.huawei.support.mobile.module.offlinereading.dao.OfflineReadingDao;
import com.huawei.support.mobile.module.offlinereading.databasehelping.OffLineReadingHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineReadingManager {
	/**
	 * Created lazily by the first getInstance call and then reused by all later calls.
	 */
	private static OfflineReadingManager instance = null;
	private OfflineReadingDao dao = new OfflineReadingDao();

	public static OfflineReadingManager getInstance() {
		if (instance == null) {
			instance = new OfflineReadingManager();
		}
		return instance;
	}

	
	/**
	 * An empty dirId makes the DAO match directory "1", and the string "getOffLineDir" drops the
	 * directory filter. If several rows match, the loop keeps the last row's dirHtml, and no match
	 * returns the empty string.
	 */
	public String getDirHtml(String docId,String dirId,Context context){
		String dirHtml ="";
		SQLiteDatabase db = new OffLineReadingHelper(context).getDB();	
		Cursor cursor = dao.queryByDocIdAndDirectoryid(docId,dirId,db);
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					dirHtml= cursor.getString(cursor.getColumnIndex("dirHtml"));
				}					
			}			
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return dirHtml;
	}	
	
	/**
	 * Scans downloadinfo rows whose fileType is "zip". It returns "1" as soon as any row has
	 * isHasUpdate "1"; otherwise it returns the last row's value, or "0" when no row matches.
	 */
	public String getIsHasUpdate(Context context) {
		String isHasUpdate ="0";
		SQLiteDatabase db = new AppDatabaseHelper(context).getDB();	
		Cursor cursor = dao.queryByDocIdDownload("zip",db);
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {						
					isHasUpdate= cursor.getString(cursor.getColumnIndex("isHasUpdate"));
					if("1".equals(isHasUpdate)){
						break;
					}else{
						continue;
					}
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return isHasUpdate;
	}	

	
	/**
	 * Uses the same lookup keyed by docId but has no early exit, so the last matching row's flag
	 * wins and no match gives the empty string. Passing "zip" as docId switches the DAO to the
	 * fileType filter instead.
	 */
	public String getIsHasUpdate(String docId,Context context) {
		String isHasUpdate = "";
		SQLiteDatabase db = new AppDatabaseHelper(context).getDB();	
		Cursor cursor = dao.queryByDocIdDownload(docId,db);
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {						
					isHasUpdate= cursor.getString(cursor.getColumnIndex("isHasUpdate"));					
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return isHasUpdate;
	}	
	/**
	 * Builds one OffLineUpdateEntity per downloadinfo row flagged isHasUpdate = "1", mapping
	 * savePath to pathurl, fileLength to size, fileName to title and downStatus to status. No
	 * matching rows gives an empty list.
	 */
	public List<OffLineUpdateEntity> getIsHasUpdateList(Context context) {
		OffLineUpdateEntity	entity=null;
		SQLiteDatabase db = new AppDatabaseHelper(context).getDB();	
		Cursor cursor = dao.queryByIsHadUpdate(db);
		List<OffLineUpdateEntity> list = new ArrayList<OffLineUpdateEntity>();;
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {						
					String pathurl = cursor.getString(cursor.getColumnIndex("savePath"));	
					String size =cursor.getString(cursor.getColumnIndex("fileLength"));
					String title =cursor.getString(cursor.getColumnIndex("fileName"));
					String updateStatus =cursor.getString(cursor.getColumnIndex("downStatus"));
					String docId = cursor.getString(cursor.getColumnIndex("docId"));
					String fileType=cursor.getString(cursor.getColumnIndex("fileType"));
					String isHasUpdate=cursor.getString(cursor.getColumnIndex("isHasUpdate"));
					entity = new OffLineUpdateEntity();
					entity.setPathurl(pathurl);
					entity.setSize(size);
					entity.setTitle(title);
					entity.setStatus(updateStatus);
					entity.setDocId(docId);
					entity.setFileType(fileType);
					entity.setIsHasUpdate(isHasUpdate);
					list.add(entity);
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return list;
	}	
	
	//同 getIsHasUpdateList
	public String  getIsHasUpdateNum(Context context) {
		String isHasUpdate="";
		SQLiteDatabase db = new AppDatabaseHelper(context).getDB();	
		Cursor cursor = dao.queryByIsHadUpdate(db);
		// Counts the flagged rows by stepping through the cursor, so three rows give "3" and none
		// gives "0".
		int i=0;
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {									
					i=i+1;
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
			 isHasUpdate = String.valueOf(i);
		}				
		return isHasUpdate  ;
	} 
	
	/**
	 * Reads directoryid from the last row returned for docId, in whatever order the query yields,
	 * since no ORDER BY is passed. A null cursor, no rows or a non-numeric id all leave the result
	 * at 0.
	 */
	public int getMaxDirId(String docId,Context context) {
		int dirId = 0;
		SQLiteDatabase db = new OffLineReadingHelper(context).getDB();	
		Cursor cursor = dao.queryByDocId(docId,db);
		if (cursor == null) {
			DBUtil.closeDB(db);
		} else {
			if (cursor.getCount() > 0) {
				cursor.moveToLast();
				String dir = cursor.getString(cursor.getColumnIndex("directoryid"));	
				try {
					dirId = Integer.parseInt(dir);
				} catch (NumberFormatException e) {
					Log.e("tag","NumberFormatException");
				}
			}
			cursor.close();
			DBUtil.closeDB(db);
		}
		return dirId ;
	}
	
	
	public List<OffLineDirectoriesEntity> getOffLineDir(String docId,Context context) {
		String NodeId ="";
		String Name="";
		SQLiteDatabase db = new OffLineReadingHelper(context).getDB();	
		OffLineDirectoriesEntity entity=null;
		// The marker "getOffLineDir" in place of a directory id makes the DAO return every
		// directory row of docId.
		Cursor cursor = dao.queryByDocIdAndDirectoryid(docId,"getOffLineDir",db);
		List<OffLineDirectoriesEntity> list = new ArrayList<OffLineDirectoriesEntity>();;
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {						
					NodeId = cursor.getString(cursor.getColumnIndex("directoryid"));	
					Name = cursor.getString(cursor.getColumnIndex("directoryname"));
					entity = new OffLineDirectoriesEntity();
					entity.setDirectoryid(NodeId);
					// Removes one trailing page extension from the display name, so "intro.html"
					// becomes "intro" and "a.htm" becomes "a". A name ending in ".html" never ends
					// in ".htm", so the two branches cannot overlap.
					if (Name.endsWith(".htm")) {
						Name= Name.substring(0, Name.length()-4);
					} else if (Name.endsWith(".html")) {
						Name= Name.substring(0, Name.length()-5);
					}
					entity.setDirectoryname(Name );
					list.add(entity);
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return list;
	}
	
	
	/**
	 * Turns downloadinfo rows whose fileType is "1" into request-body entities, with docId stored
	 * as nodeId alongside partNo and lastUpdateTime.
	 */
	public List<ReqCheckOfflineUpdateBodyEntity> getOffLineDownloadZip(Context context) {
		String NodeId ="";
		String partNo="";
		String lastUpdateTime="";
		OfflineReadingDao dao = new OfflineReadingDao();
		SQLiteDatabase db = new AppDatabaseHelper(context).getDB();	
		ReqCheckOfflineUpdateBodyEntity  entity=null;
		Cursor cursor = dao.queryDownloadDb(db);
		List<ReqCheckOfflineUpdateBodyEntity>  list = new ArrayList<ReqCheckOfflineUpdateBodyEntity> ();;
		if (cursor == null) {
			DBUtil.closeDB(db);
			return null;
		} else {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {						
					NodeId = cursor.getString(cursor.getColumnIndex("docId"));					
					partNo = cursor.getString(cursor.getColumnIndex("partNo"));
					lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
					entity = new ReqCheckOfflineUpdateBodyEntity ();					
					entity.setNodeId( NodeId);	
					entity.setPartNo(partNo );
					entity.setLastUpdateTime(lastUpdateTime);
					list.add(entity);
				}				
			}
			cursor.close();
			DBUtil.closeDB(db);
		}	
		return list;
	}

	
}

/*
 * Reads document rows for a user and language through DocDao, turns each cursor row into a
 * DocDatabaseEntity with DocDaoUtils, and condenses the "status" column into one code. Every
 * method closes the cursor it receives, and returns null or "2" when there is nothing to read. A
 * lazily created shared instance is offered, but the public default constructor is also used
 * directly.
 */
package com.huawei.support.mobile.module.docupdata.docdatabasehelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.module.docupdata.entity.DocDatabaseEntity;

import java.util.ArrayList;

public class DocContentDatabaseManager {
       
       /**
        * Created on the first getInstance call; the method is synchronized so two threads cannot
        * each create one.
        */
       private static DocContentDatabaseManager instance; 
       
       private DocDao dao = new DocDao();
       private DocDaoUtils docDaoUtils = new DocDaoUtils();
       public synchronized static DocContentDatabaseManager getInstance() {
           if (instance == null) {
               instance = new DocContentDatabaseManager();
           }
           return instance;
       }


   	    /**
   	     * Returns null rather than an empty list when the query gives no cursor or zero rows, so
   	     * callers must null-check; otherwise one entity per row in cursor order.
   	     */
   	    public ArrayList<DocDatabaseEntity> getDownloadList(String userId,String lang,String isDoc,SQLiteDatabase db) {

   	    	 ArrayList<DocDatabaseEntity> contentDatabaseEntityList = null;
   	    	Cursor c = dao.query(lang,isDoc,userId,db);
   	    	if (c != null) {
   	    		if (c.getCount() > 0) {

   	    			contentDatabaseEntityList = new ArrayList<DocDatabaseEntity>();

   	    			while (c.moveToNext()) {
   	    				DocDatabaseEntity dfs = docDaoUtils.getEntityFromCursor(c);
   	    				contentDatabaseEntityList.add(dfs);
   	    			}

   	    		}
   	    		c.close();
   	    	}
   	    	return contentDatabaseEntityList;
   	    }

		public ArrayList<DocDatabaseEntity> getLastUpdateTimeList(String userId,String language,SQLiteDatabase db) {


	    	ArrayList<DocDatabaseEntity> contentDatabaseEntityList = null;
	    	// The filter value "00" is fixed here, whatever the caller wants.
	    	Cursor c = dao.queryByLastUpdateTime(language,userId,"00",db);
	    	if (c != null) {
	    		if (c.getCount() > 0) {

	    			contentDatabaseEntityList = new ArrayList<DocDatabaseEntity>();

	    			while (c.moveToNext()) {
	    				DocDatabaseEntity dfs = docDaoUtils.getEntityFromCursor(c);
	    				contentDatabaseEntityList.add(dfs);
	    			}

	    		}
	    		c.close();
	    	}
	    	return contentDatabaseEntityList;
	    }
		
		/**
		 * Trace of the codes: a null cursor or zero rows gives "2"; statuses "1","0" give "0"
		 * because any "0" wins; statuses all "1" give "1". The cursor is closed before the
		 * collected statuses are scanned.
		 */
		public String getByStatus(String userid,String lang,String isDoc,SQLiteDatabase db) {
	    	Cursor c = dao.queryByLastUpdateTime(lang,userid,isDoc,db);
	    	if (c == null) {
	    		return "2";
	    	} else {
	    		if (c.getCount() > 0) {
	    			ArrayList<String> list = new ArrayList<String>();
	    			while (c.moveToNext()) {
	    				String readStatus = c.getString(c.getColumnIndex("status"));
	    				list.add(readStatus);
	    			}
	    			if (c != null) {
	    				c.close();
	    			}
	    			for (int i = 0; i < list.size(); i++) {
	    				if ("0".equals(list.get(i))) {
	    					return "0";
	    				}
	    			}
	    			return "1";
	    		} else {
	    			if (c != null) {
	    				c.close();
	    			}
	    			return "2";
	    		}

	    	}


	    }
	    


	   
	   
   }

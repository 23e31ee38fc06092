/*
 * Reads and writes rows of the downloadinfo table, using one eagerly created instance that holds
 * no per-call state. Most methods get a handle from DBUtil.getDB and wrap their work in
 * beginTransaction, setTransactionSuccessful and endTransaction. They close that handle in
 * finally, so no handle is reused across calls. isDownloadStatus and getSearcherCompleteFile
 * instead query the info table through a handle the caller passes in, and they leave it open. The
 * list and single-row lookups use a fixed thirteen-column projection and turn each row into a
 * DownloadEntity with DownloadDaoUtil.fromCursor.
 */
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

public class DownloadDaoUtilAdd {
	/**
	 * Created once at class load and returned by getInstance; the class has no instance fields, so
	 * calls share no state through it.
	 */
	private static final DownloadDaoUtilAdd single = new DownloadDaoUtilAdd();
	private static final String TAG="DownloadDaoUtilAdd";
	 private DownloadDaoUtilAdd(){
		 
	    }
   public static DownloadDaoUtilAdd getInstance() {
	        return single;
	    }
   /**
    * Counts rows whose downLoadtype equals type. A COUNT query always yields exactly one row, so
    * the getCount check only matters for a null cursor. The value is read by its literal column
    * name count(_id).
    */
   public int queryDownLoadCompele(Context mCotext,int type){
	   int count = 0;
	   SQLiteDatabase db = null;
	   db = DBUtil.getDB(mCotext);
       Cursor cur = null;
       try {
           db.beginTransaction();
           cur = db.rawQuery("select count(_id) from downloadinfo where downLoadtype= ?",
                   new String[] {String.valueOf(type) });
           if(cur!=null&&cur.getCount()>0){
           	cur.moveToFirst();
           	count = cur.getInt(cur.getColumnIndex("count(_id)"));
           	}
           if (cur!=null) {
               cur.close();
           }
           // Marking success lets endTransaction commit; if rawQuery throws first, finally still
           // ends the transaction and closes the handle.
           db.setTransactionSuccessful();
       } finally {
           if (db != null) {
               db.endTransaction();
               db.close();

           }

       }
       return count;
   }
   
   /**
    * Counts rows of the given downLoadtype whose fileName contains key as a literal substring; key
    * must be non-null because replace is called on it.
    */
   public int queryDownLoadSercher(Context mCotext,int type,String key){
	   int count_query = 0;
	   SQLiteDatabase db_query = null;
	   db_query = DBUtil.getDB(mCotext);
       Cursor cur_query = null;
       try {
           // For key 50%_off the bound pattern is %50\%\_off%, so % and _ typed by the user match
           // only themselves, while the outer % signs allow any prefix and suffix.
           db_query.beginTransaction();
           // escape LIKE wildcards in the keyword and match it anywhere in the name
           cur_query = db_query.rawQuery("select count(_id) from downloadinfo where downLoadtype= ? AND fileName LIKE ? ESCAPE '\\'",
                   new String[] {String.valueOf(type),"%" + key.replace("%", "\\%").replace("_", "\\_") + "%"});
           if(cur_query.getCount()>0){
           	cur_query.moveToFirst();
           	count_query= cur_query.getInt(cur_query.getColumnIndex("count(_id)"));
           	}
           db_query.setTransactionSuccessful();
       } finally {
           if (db_query != null) {
               db_query.endTransaction();
               db_query.close();
           }
           if(cur_query!=null){
        	   cur_query.close();
           }
       }
       return count_query;
   }
   
   
   /**
    * Runs the same count by downLoadtype as queryDownLoadCompele, closing the cursor in finally
    * rather than inside the try.
    */
   public int queryDownLoading(Context mCotext,int type){
	   int count = 0;
	   SQLiteDatabase db = null;
	   db = DBUtil.getDB(mCotext);
       Cursor cur = null;
       try {
           db.beginTransaction();
           cur = db.rawQuery("select count(_id) from downloadinfo where downLoadtype= ?",
                   new String[] {String.valueOf(type) });
           if(cur.getCount()>0){
           	cur.moveToFirst();
           	count = cur.getInt(cur.getColumnIndex("count(_id)"));
           	}
           db.setTransactionSuccessful();
       } finally {
           if (db != null) {
               db.endTransaction();
               db.close();
           }
           if(cur!=null){
        	   cur.close();
           }
       }
       return count;
   }
   
   
   /**
    * Reports whether the caller's database holds any row in the info table with the given
    * downStatus; moveToFirst fails only on an empty result. The handle stays open, so the caller
    * keeps ownership of it.
    */
   public boolean isDownloadStatus(SQLiteDatabase dbt,int status){
	   Cursor c=null;
		try{
			c= dbt.rawQuery("SELECT downloadId, fileName, savePath,fileLength,downLoadedBytes,downStatus,downLoadDate FROM info WHERE downStatus=?", new String[]{String.valueOf(status)});
			if(c != null){
				if(!c.moveToFirst()){
					return false;
				}
				return true;
			}
			return false;
		}
		finally{
			if(c != null){
				c.close();
			}
		}
	   
   }
   
   public List<DownloadEntity> getSearcherCompleteFile(SQLiteDatabase dbt,String keyword){
	   Cursor c=null;
		try{
			// escape LIKE wildcards in the keyword and match it anywhere in the name
			c= dbt.rawQuery("SELECT downloadId, fileName, savePath,fileLength,downLoadedBytes,downStatus,downLoadDate FROM info WHERE fileName LIKE ? ESCAPE '\\'", new String[]{"%" + keyword.replace("%", "\\%").replace("_", "\\_") + "%"});
			if(c != null){
				if(!c.moveToFirst()){
					return null;
				}
			}
			return null;
		}
		finally{
			if(c != null){
				c.close();
			}
		}
   }
   
   
   /**
    * 获取所有集合
    */
   public ArrayList<DownloadEntity> queryDownLoadByType(Context mcontext, int downLoadtype){
		// Returns every row of the given downLoadtype ordered by downLoadDate ascending. An empty
		// match yields an empty list, not null.
		ArrayList<DownloadEntity> downloadEntitys = null;
		Cursor cursor = null;
		SQLiteDatabase dbo = DBUtil.getDB(mcontext);
		try {
			downloadEntitys=new ArrayList<DownloadEntity>();
			dbo.beginTransaction();
			String[] downprojedt = new String[]{"_id","downloadId", "fileName",
		            "savePath", "fileLength", "downLoadedBytes","downStatus","downLoadDate","downLoadtype","downLoadtypeid","isexit","fileType","docId" };
			cursor = dbo.query("downloadinfo", downprojedt, "downLoadtype=? ",
		            new String[] { String.valueOf(downLoadtype) }, null, null, "downLoadDate ASC");
	        // The result of moveToFirst is ignored: on an empty cursor isAfterLast is already
	        // true, so the loop body never runs.
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	            downloadEntitys.add(DownloadDaoUtil.getInstance().fromCursor(cursor));
	            cursor.moveToNext();
	        }
	        Log.v(TAG, "DownloadEntity------"+cursor.getCount());
			dbo.setTransactionSuccessful();
		} finally {
			if(dbo != null){
				dbo.endTransaction();
				dbo.close();
			}
			if(cursor!=null)
			{
				cursor.close();
			}
		}	
		return downloadEntitys;

	}
   
   /**
    * update
    */
   
   public void updateIseixtById(int _id,Context mcontext,int isexit){
	   // Sets isexit on the row whose downloadId column equals the _id argument. An SQLException
	   // is logged and not rethrown, and endTransaction then rolls back because success was never
	   // marked.
	   SQLiteDatabase dbt = DBUtil.getDB(mcontext);
	   try{
		   dbt.beginTransaction();
		   dbt.execSQL("UPDATE downloadinfo SET isexit=? WHERE downloadId=? ", new Object[]{ String.valueOf(isexit),String.valueOf(_id)});
			dbt.setTransactionSuccessful();
	   }catch(SQLException e){
		   Log.e(TAG, "update", e);
	   }finally{
		   if(dbt != null){
			   dbt.endTransaction();
			   dbt.close();
		   }
	   }
   }
   
   
   /**
     * query一个
     * @param mcontext
     * @param downloadId
     * @return
     */

    public  DownloadEntity queryDownloadById(Context mcontext,int downloadId) {
    	// Looks up rows by downloadId without a transaction and returns the entity only when
    	// exactly one row matched; zero or several matches give null.
    	List<DownloadEntity> beans=new ArrayList<DownloadEntity>();
        SQLiteDatabase db = DBUtil.getDB(mcontext);
        Cursor c = null;
        String[] downprojedt = new String[]{"_id","downloadId", "fileName",
        "savePath", "fileLength", "downLoadedBytes","downStatus","downLoadDate","downLoadtype","downLoadtypeid","isexit","fileType","docId" };
        if (db != null) {
            c = db.query("downloadinfo", downprojedt, "downloadId=?",
            new String[] { String.valueOf(downloadId)}, null, null, "downloadId ASC");
        }
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                beans.add(DownloadDaoUtil.getInstance().fromCursor(c));
                c.moveToNext();
            }
            if (db != null)
            {
                db.close();
            }
            c.close();
        }
        return beans.size()==1?(beans.get(0)):null;
    }
    
    
    /**
     * update
     */
    public void updateId(int s,Context mcontext){
    	// Both bind values are s, so the row whose _id is s gets downloadId s; for example, s=7
    	// sets downloadId 7 on row 7 and leaves other rows untouched.
    	SQLiteDatabase dbt = DBUtil.getDB(mcontext);
    	try{
    		dbt.beginTransaction();
    		dbt.execSQL("UPDATE downloadinfo SET downloadId=?  WHERE _id=? ", new Object[]{ String.valueOf(s),String.valueOf(s)});
			dbt.setTransactionSuccessful();
    	}catch(SQLException e){
    		Log.e(TAG, "update", e);
    	}finally{
    		if(dbt != null){
    			dbt.endTransaction();
    			dbt.close();
    		}
    	}
    }
    
    /**
     * Writes info.getDown() into downLoadedBytes of the row whose downloadId is info.getId(). A
     * null entity or a negative byte count closes the handle and returns false before any
     * transaction starts.
     */
    public boolean updateDownloadProgress(DownloadEntity info,Context mcontext ){
    	SQLiteDatabase dbo=DBUtil.getDB(mcontext);
    	if(info == null){
    		if(dbo != null)
    			dbo.close();
			return false;
		}else if(info.getDown()<0){
			if(dbo != null)
				dbo.close();
			return false;
		}
		try {
			dbo.beginTransaction();
			String table = "downloadinfo";
			String whereClause = "downloadId" + "=?";
			String[] whereArgs = new String[]{String.valueOf(info.getId())};
			ContentValues values = new ContentValues();
				values.put("downLoadedBytes", info.getDown());
				dbo.update(table, values, whereClause, whereArgs);
				dbo.setTransactionSuccessful();
		} catch (SQLException ex) {
			Log.e(TAG, "update", ex);
			// This return still runs the finally block, whose endTransaction rolls back the update
			// because setTransactionSuccessful was not reached.
			return false;
		} finally {
			if (dbo != null) {
				dbo.endTransaction();
				dbo.close();
			}
		}
		return true;

	}
    
    /*******************************************************************************
     * 过程: 单条件进行更新<br>
     ******************************************************************************/
    
    
    public boolean updateDownloadProgress(DownloadEntity dn,Context mcontext,int getDownloadId){
    	// Does the same update as the two-argument overload, matching the row by dn.getId(), but
    	// the value written to downLoadedBytes is the third argument. A null entity or a negative
    	// third argument returns false without touching the table.
    	SQLiteDatabase dbt = DBUtil.getDB(mcontext);
    	if(dn==null || getDownloadId<0){
    		if(dbt != null){
				dbt.close();
			}
			return false;
    	}
    	try{
    		dbt.beginTransaction();
    		
    		String table = "downloadinfo";
			String whereClause = "downloadId" + "=?";
			String[] whereArgs = new String[]{String.valueOf(dn.getId())};
			
			ContentValues values = new ContentValues();
				values.put("downLoadedBytes",getDownloadId);
				dbt.update(table, values, whereClause, whereArgs);
				dbt.setTransactionSuccessful();
    		
    	}catch(SQLException e){
    		Log.e(TAG, "update", e);
    		return false;
    	}finally{
    		if(dbt != null){
    			dbt.endTransaction();
    			dbt.close();
    		}
    	}
    	return true;
    }
    
   
    
    
    
    /**
	 * 获取文件的保存ID的最大值
	 * 
	 *
	 */


	public int  quryMaxId(Context mcontext){
		// Returns the largest downloadId in downloadinfo. Because MAX is an aggregate, the cursor
		// always has one row; on an empty table that row holds NULL. The value is read by its
		// literal column name MAX(downloadId).
		SQLiteDatabase dbt = DBUtil.getDB(mcontext);
		int downId=0;
		Cursor c = null;
		String sql="select MAX(downloadId) from downloadinfo";
		String[] selectionArgs=null;
		try{
			dbt.beginTransaction();
			c = dbt.rawQuery(sql, selectionArgs);
			if(c.getCount()>0){
				c.moveToFirst();
				downId=c.getInt(c.getColumnIndex("MAX(downloadId)"));
			}
			dbt.setTransactionSuccessful();
		}finally{
			if(c!=null){
				c.close();
			}
			if(dbt!=null){
				dbt.endTransaction();
				dbt.close();
			}
		}
		return downId;
		
	}
	
	
	
	
	/**
	 * 删除
	 */
	
	public boolean deleteDownload(DownloadEntity dn,Context mcontext){
		// Deletes by dn.getId(), bound as an Object; dn must be non-null because getId is called
		// before the try. Returns true even when no row matched, unlike deleteDownloadById.
		SQLiteDatabase dbt = DBUtil.getDB(mcontext);
		String sql="DELETE FROM downloadinfo WHERE downloadId=?";
		Object[] bindArgs={dn.getId()};
		try{
			dbt.beginTransaction();
			dbt.execSQL(sql,bindArgs);
			dbt.setTransactionSuccessful();
		}catch(SQLException e){
			Log.e(TAG, "delete", e);
			return false;
		}finally{
			if(dbt != null){
				dbt.endTransaction();
				dbt.close();
			}
		}
		return true;
	}
	 public boolean deleteDownloadById(int downloadId,Context mcontext){
		 int count= 0;
		 SQLiteDatabase dbt = DBUtil.getDB(mcontext);
		 try{
			 dbt.beginTransaction();
			 count = dbt.delete("downloadinfo", "downloadId=? ",new String[]{String.valueOf(downloadId)});
			 // A zero count returns false without marking success, so endTransaction in finally
			 // rolls back; nothing was deleted in that case anyway.
			 if(count==0){
				 Log.e(TAG, "delete"+count);
				 return false;
			 }
			 dbt.setTransactionSuccessful();
		 }catch(SQLException e){
			 Log.e(TAG, "delete", e); 
			 return false;
		 }finally{
			 if(dbt != null){
				 dbt.endTransaction();
				 dbt.close();
			 }
		 }
		 return true;
	 }
}

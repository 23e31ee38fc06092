/*
 * Stores string data under keys through DataCacheDao and builds the shared cache operations on its
 * queries. Each method builds a DataCacheEntity as a filter or a record, passes it with the
 * caller's database to the dao, and closes any cursor it gets back. saveDataCache updates or
 * inserts depending on whether the key is found, and clearCache hands off to the dao's
 * createTable.
 */
package com.huawei.support.mobile.module.cache.biz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.entity.BaseCacheEntity;
import com.huawei.support.mobile.common.entity.DataCacheEntity;
import com.huawei.support.mobile.module.cache.dao.DataCacheDao;

import java.util.ArrayList;

public class DataCacheBiz implements BaseCacheBiz {
	
	private DataCacheDao dao = new DataCacheDao();
	
	/**
	 * 
	 * 保存数据
	 * 
	 * @param key
	 * @param data
	 * @return
	 * 
	 */
	public boolean saveDataCache(String key,String data,SQLiteDatabase writableDatabase) {

		DataCacheEntity entity = new DataCacheEntity();
		entity.setKey(key);
		// The query runs before the data is set, so the data takes no part in the lookup; a row
		// found for this key leads to an update, no row to an insert.
		Cursor c=dao.queryEntities(entity,writableDatabase);
		entity.setData(data);
		boolean result = false;
		// A null cursor skips both writes and returns false.
		if (c != null){
			if(c.moveToFirst()){
				result = dao.updateEntity(entity,writableDatabase);
			} else {
				result = dao.insertEntity(entity,writableDatabase);
			}
			c.close();
		}
		return result;
	}

	/**
	 * 
	 * 更新数据
	 * 
	 * @param cache
	 * 
	 */
	public void updateDataCache(DataCacheEntity cache,SQLiteDatabase writableDatabase) {
		dao.updateEntity(cache,writableDatabase);
	}

	/**
	 * 
	 * 读取数据
	 * 
	 * @param key
	 * @param limitTime
	 * @return
	 * 
	 */
	public DataCacheEntity getCacheData(String key,Long limitTime,SQLiteDatabase readableDatabase){
		DataCacheEntity entity = new DataCacheEntity();
		entity.setKey(key);
		entity.setLimitTime(limitTime);
		Cursor c = dao.queryEntities(entity,readableDatabase);
		DataCacheEntity dc = null;
		if (c != null) {
			// Only the first matching row is read; an empty result closes the cursor and returns
			// null.
			c.moveToFirst();
			if(c.getCount() == 0){
				c.close();
			} else {
				dc = dao.readEntity(c);
				c.close();
			}
		}
		return dc;
	}

	@Override
	public long getTotalCacheSize(SQLiteDatabase readableDatabase) {
		return dao.querySumSize(readableDatabase);
	}

	@Override
	public ArrayList<BaseCacheEntity> getOverflowCacheList(int overflowSize,SQLiteDatabase readableDatabase) {
		ArrayList<BaseCacheEntity> list = new ArrayList<BaseCacheEntity>();
		long countSize = 0;
		// The query uses no filter entity; a null cursor yields an empty list.
		Cursor c = dao.queryEntities(null,readableDatabase);
		if(c != null){
			// Positioning at getCount(), one past the last row, makes the first moveToPrevious
			// land on the last row.
			c.moveToPosition(c.getCount());
			// Rows arrive newest first and are read from the end, so the oldest are collected
			// first. Collection stops once the summed size reaches
			// overflowSize, and the row that reaches it is included: sizes 60 and 50 against 100
			// are both listed.
			while(countSize < overflowSize && c.moveToPrevious()){
				DataCacheEntity entiy = dao.readEntity(c);
				// A null or non-positive size adds nothing to the total, but the entry is still
				// listed.
				if(entiy.getSize() != null && entiy.getSize() > 0){
					countSize += entiy.getSize();
				}
				list.add(entiy);
			}
			c.close();
		}
		return list;
	}

	@Override
	public boolean deleteCache(BaseCacheEntity cache,SQLiteDatabase writableDatabase) {
		// The cast requires a DataCacheEntity; any other subtype throws ClassCastException.
		return dao.deleteEntity((DataCacheEntity)cache,writableDatabase);
	}
	
	@Override
	public boolean clearCache(SQLiteDatabase writableDatabase) {
		// The result of the dao's createTable is returned unchanged as the clear result.
		return dao.createTable(writableDatabase);
	}
	
	@Override
	public boolean deleteOutOfDateCache(Long limitTime,SQLiteDatabase writableDatabase) {
		DataCacheEntity entity = new DataCacheEntity();
		// Only the limit time is set on the filter entity passed to deleteEntity.
		entity.setLimitTime(limitTime);
		return dao.deleteEntity(entity,writableDatabase);
	}
	
}

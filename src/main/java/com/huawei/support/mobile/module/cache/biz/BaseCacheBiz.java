/*
 * Declares the operations a cache store offers for managing its size: the total size, the entries
 * to evict past a size limit, clearing everything, deleting one entry and deleting entries older
 * than a time limit.
 */
package com.huawei.support.mobile.module.cache.biz;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.entity.BaseCacheEntity;

import java.util.ArrayList;

public interface BaseCacheBiz {
	
	/** 查询整个缓存占用的空间大小 */
	public long getTotalCacheSize(SQLiteDatabase readableDatabase);
	
	/** 获取超出限制大小的数据集合 */
	public ArrayList<BaseCacheEntity> getOverflowCacheList(int overflowSize,SQLiteDatabase readableDatabase);

	/** 清空缓存 */
	public boolean clearCache(SQLiteDatabase writableDatabase);
	
	/** 删除指定数据 */
	boolean deleteCache(BaseCacheEntity cache, SQLiteDatabase writableDatabase);
	
	/** 删除过期数据 */
	boolean deleteOutOfDateCache(Long limitTime, SQLiteDatabase writableDatabase);
	
}

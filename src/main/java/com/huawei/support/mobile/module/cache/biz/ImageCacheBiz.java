/*
 * Tracks an image cache kept as files in one directory on external storage, holding a running byte
 * total in an AtomicLong; the database parameters are ignored. The constructor makes sure the
 * directory exists and queues a background scan on a single-thread executor that sets the total.
 * put, deleteCache, deleteOutOfDateCache and clearCache then adjust that total. Overflow and
 * expiry pruning order files by last-modified time, oldest first, and put stamps each file with
 * the current time so it sorts as newest.
 */
package com.huawei.support.mobile.module.cache.biz;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.BaseCacheEntity;
import com.huawei.support.mobile.common.entity.ImageCacheEntity;
import com.huawei.support.mobile.common.utils.SdcardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ImageCacheBiz implements BaseCacheBiz {
	
	protected static final String TAG = "ImageCacheBiz";
	/**
	 * Byte total shared between the executor thread and callers, hence atomic.
	 */
	private final AtomicLong cacheSize;
	private File cacheDir;
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public ImageCacheBiz(){
		cacheSize = new AtomicLong();
		if (SdcardUtil.hasSdcard()) {
			cacheDir = new File(AppConstants.APP_CACHE_DIR);
			// 如存在缓存文件夹，判断存在是否是目录
			if (cacheDir.exists()) {
				// A plain file at the cache path is deleted and replaced with a directory.
				if (!cacheDir.isDirectory()) {
					cacheDir.delete();
					if (!cacheDir.mkdirs()) {
						Log.v(TAG, "创建目录失败");
					}
				}
			} else {// 如不存在缓存文件夹
				if (!cacheDir.mkdirs()) {
					Log.v(TAG, "创建目录失败");
				}
			}
		}
		calculateCacheSize();
	}
	 
	/**  把整个缓存图片文件夹的大小计算出来 */
    private void calculateCacheSize() {
        executorService.execute(new Runnable(){
			@Override
			public void run() {
				long size = 0;
				File[] cachedFiles = null;
				if(cacheDir != null){
					cachedFiles = cacheDir.listFiles();
				}
				// If the directory cannot be listed, the total keeps its current value.
				if(cachedFiles != null){
					for (File cachedFile : cachedFiles) {
					    size += cachedFile.length();
					}
					cacheSize.set(size);
				}
			}
        });
    }
	 
	/** 缓存图片 */
	public void put(String url, File file) {
	    int valueSize = (int)file.length();
	    cacheSize.addAndGet(valueSize);
	    // Stamping the current time makes this file the newest in the time ordering used for
	    // pruning.
	    Long currentTime = System.currentTimeMillis();
		file.setLastModified(currentTime);
	}
	
	@Override
	public long getTotalCacheSize(SQLiteDatabase readableDatabase) {
		return cacheSize.get();
	}
	
	@Override
	public ArrayList<BaseCacheEntity> getOverflowCacheList(int overflowSize,SQLiteDatabase db) {
		ArrayList<BaseCacheEntity> list = new ArrayList<BaseCacheEntity>();
		if(SdcardUtil.hasSdcard() && cacheDir != null){
			File[] cachedFiles = cacheDir.listFiles();
			if(cachedFiles != null){
				// Sorted oldest first, so the least recently stamped files are listed first.
				Arrays.sort(cachedFiles, new ComparatorByTime());
				int size = 0;
				for(File cachedFile : cachedFiles){
					if(cachedFile.isFile()){
						ImageCacheEntity entity = new ImageCacheEntity();
						entity.setLastTime(cachedFile.lastModified());
						entity.setSize(cachedFile.length());
						entity.url = cachedFile.getAbsolutePath();
						list.add(entity);
						size += cachedFile.length();
					}
					// The check follows the add, so the file that pushes the sum past overflowSize
					// is included; with 60 and 50 against 100 both are listed, while with 60 and
					// 40 the sum equals 100 and the next file is still examined.
					if(size > overflowSize){
						break;
					}
				}
			}
		}
		return list;
	}
	
	@Override
	public boolean clearCache(SQLiteDatabase db) {
	    // The total is reset before any delete runs, and true is returned whatever each delete
	    // does, including when there is no directory.
	    cacheSize.set(0l);
	    if(cacheDir == null){
	        return true;
	    }
	    File[] files = cacheDir.listFiles();
	    if(files != null){
	        for(File f : files){
		        f.delete();
	        }
	    }
		return true;
	}
	
	@Override
	public boolean deleteCache(BaseCacheEntity cache,SQLiteDatabase db) {
		boolean result = false;
		File f = new File(((ImageCacheEntity)cache).url);
		if(f.isFile()){
			// The length is read before deleting, since a deleted file reports 0.
			long size = f.length();
			if(f.delete()){
				cacheSize.addAndGet(-(int)size);
				result = true;
			}
		}
		return result;
	}
	
	/** 删除过期的缓存 */
	@Override
	public boolean deleteOutOfDateCache(Long limitTime,SQLiteDatabase db) {
		boolean result = true;
		if(SdcardUtil.hasSdcard() && cacheDir != null){
			File[] cachedFiles = cacheDir.listFiles();
			if(cachedFiles != null){
				Arrays.sort(cachedFiles, new ComparatorByTime());
				for(int i=0; i<cachedFiles.length; i++){
					// With files sorted oldest first, the loop stops at the first file not older
					// than limitTime.
					if(cachedFiles[i].lastModified() < limitTime){
						long size = cachedFiles[i].length();
						if(cachedFiles[i].delete()){
							// Only files actually deleted are taken off the total.
							cacheSize.addAndGet(-size);
						}
					} else {
						break;
					}
				}
			}
		} else {
			// A missing sdcard or directory returns false; otherwise the result is true whatever
			// the individual deletes return.
			result = false;
		}
		return result;
	}
	
	public class ComparatorByTime implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			// Returns 1, -1 or 0 by comparing last-modified times, so sorting puts the oldest
			// first.
			return (f1.lastModified() > f2.lastModified()) ? 1 : (f1.lastModified() < f2.lastModified() ? -1 : 0);
		}
	}

}

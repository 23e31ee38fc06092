/*
 * Manages an image cache kept as plain files in one directory on external storage, with the total
 * byte size held in an AtomicLong. The constructor prepares the directory and starts a background
 * scan on a single-thread executor that sets the counter from the files present. Deletes and
 * recorded writes then adjust the counter. Files are ordered by last-modified time, oldest first,
 * so listing and expiry work from the oldest files, and recordFileWrite refreshes that time on
 * each write.
 */
package com.huawei.support.mobile.module.cache.manager;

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

public class ImageCacheBiz {

    private File cacheDir;

    private final AtomicLong cacheSize = new AtomicLong();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageCacheBiz() {

        // Without external storage cacheDir stays null, and the methods that list the directory
        // then find no files.
        if (SdcardUtil.hasSdcard()) {
            cacheDir = new File(AppConstants.APP_CACHE_DIR);
            if (cacheDir.exists()) {
                // A plain file occupying the cache path is deleted so the directory can be created
                // in its place.
                if (!cacheDir.isDirectory()) {
                    cacheDir.delete();
                    if (!cacheDir.mkdirs()) {
                        Log.v("ImageCacheBiz", "创建目录失败");
                    }

                }
            } else {
                if (!cacheDir.mkdirs()) {
                    Log.v("ImageCacheBiz", "创建目录失败");
                }

            }
        }

        scanCacheSize();
    }

    /**
     * Runs asynchronously, so the counter reads 0 until the scan finishes. The scan then replaces
     * the value with the summed lengths of all entries directly in the directory.
     */
    private void scanCacheSize() {

        executor.execute(new Runnable() {
            public void run() {
                File[] files = null;
                if (cacheDir != null) {
                    files = cacheDir.listFiles();
                }
                if (files != null) {
                    long size = 0;
                    for (File file : files) {
                        size += file.length();
                    }
                    cacheSize.set(size);
                }
            }
        });
    }

    public long getCacheSize(SQLiteDatabase db) {

        return cacheSize.get();
    }

    /**
     * Adds files oldest first until the running total exceeds size, and includes the file that
     * crosses the limit. With size 100 and files of 60, 50 and 30 bytes, the first two are
     * returned (110). Subdirectories are skipped, but the limit is still checked after each entry.
     */
    public ArrayList<BaseCacheEntity> listCacheEntries(int size, SQLiteDatabase db) {

        int totalSize = 0;
        ArrayList<BaseCacheEntity> entries = new ArrayList<BaseCacheEntity>();

        if (SdcardUtil.hasSdcard() && cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                Arrays.sort(files, new FileTimeComparator());

                ImageCacheEntity entry;
                for (File file : files) {
                    if (file.isFile()) {
                        entry = new ImageCacheEntity();
                        entry.setLastTime(file.lastModified());
                        entry.setSize(file.length());
                        entry.setUrl(file.getAbsolutePath());
                        entries.add(entry);
                        totalSize += file.length();
                    }

                    if (totalSize > size) {
                        break;
                    }
                }
            }
        }

        return entries;
    }

    /**
     * Adds the file's length, narrowed to int, to the counter. It also stamps the file with the
     * current time so it sorts as the newest.
     */
    public void recordFileWrite(String filename, File file) {
        int fileSize = (int) file.length();
        cacheSize.addAndGet(fileSize);
        file.setLastModified(Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Deletes the file at the entity's url path and lowers the counter only when the delete
     * succeeds. Anything that is not a regular file gives false.
     */
    public boolean deleteEntity(BaseCacheEntity entity, SQLiteDatabase db) {
        boolean result = false;
        ImageCacheEntity imageEntity = (ImageCacheEntity) entity;
        File file = new File(imageEntity.getUrl());
        if (file.isFile()) {
            long fileSize = file.length();
            result = file.delete();
            if (result) {
                cacheSize.addAndGet(-(int) fileSize);
            }
        }

        return result;
    }

    /**
     * Because files are sorted oldest first, the loop stops at the first file modified at or after
     * limitTime, since every later file is at least as new. A file that fails to delete stays in
     * place but does not stop the loop. Returns true whenever storage is present and the directory
     * is set, even if nothing was deleted.
     */
    public boolean deleteExpiredFiles(Long limitTime, SQLiteDatabase db) {
        boolean result = false;

        if (SdcardUtil.hasSdcard() && cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                Arrays.sort(files, new FileTimeComparator());
                int i = 0;
                for (; i < files.length; i++) {
                    if (files[i].lastModified() < limitTime) {
                        long fileSize = files[i].length();
                        if (files[i].delete()) {
                            cacheSize.addAndGet(-fileSize);
                        }
                    } else {
                        break;
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Zeroes the counter before deleting, and deletes the direct entries without checking each
     * result.
     */
    public boolean clearAll(SQLiteDatabase db) {
        cacheSize.set(0);
        File[] files = cacheDir != null ? cacheDir.listFiles() : null;
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }

        return true;
    }

    /**
     * Orders files by last-modified time, oldest first.
     */
    public class FileTimeComparator implements Comparator {

        /**
         * Returns -1, 0 or 1 from direct comparisons of the two timestamps, so no long difference
         * is narrowed to int.
         */
        public int compareModified(File object1, File object2) {
            int re = 0;
            if (object1.lastModified() > object2.lastModified()) {
                re = 1;
            } else if (object1.lastModified() < object2.lastModified()) {
                re = -1;
            } else {
                re = 0;
            }
            return re;
        }

        @Override
        public int compare(Object object1, Object object2) {
            // The raw Comparator receives Objects, and the casts assume it only sorts File arrays,
            // as in this class.
            return compareModified((File) object1, (File) object2);
        }
    }
}

/*
 * Acts as a cache front end: string data lives in a SQLite table through DataCacheManager, and
 * images are downloaded by FileDownloadManager into files named by the MD5 of their URL. Writes
 * trigger eviction. setDataCache and each finished download call deleteLimitCache, which first
 * drops expired entries and then, if the combined size is over maxCacheSize, deletes entries
 * picked by getOverflowCacheList. Callers pass an open database into every call, except the
 * download listener, which opens and closes its own.
 */
package com.huawei.support.mobile.module.cache.jsintf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.support.mobile.common.component.filedownload.FileDownloadListener;
import com.huawei.support.mobile.common.component.filedownload.FileDownloadManager;
import com.huawei.support.mobile.common.component.filedownload.FileDownloadVO;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.BaseCacheEntity;
import com.huawei.support.mobile.common.entity.DataCacheEntity;
import com.huawei.support.mobile.common.entity.ImageCacheEntity;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.db.DBUtil;
import com.huawei.support.mobile.module.cache.manager.DataCacheManager;
import com.huawei.support.mobile.module.cache.manager.ImageCacheBiz;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CacheManagerJsIntf {

    private static final String CACHE_SUFFIX = ".png";

    /**
     * Share of maxCacheSize freed beyond the overflow, so one eviction pass leaves headroom; 0.01
     * of 1000 is 10.
     */
    private static final float EXTRA_SIZE_PRCENT = 0.01f;

    /**
     * Expiry age passed to both cache managers and to lookups; it is unboxed in deleteLimitCache,
     * so it must not be null, and zero or less skips the expiry step there.
     */
    private Long limitTime;

    private Application app;

    private DataCacheManager mDataCacheBiz;

    private ImageCacheBiz mImageCacheBiz;

    private int maxCacheSize;

    public CacheManagerJsIntf(Application app, Long maxcacheTime, int maxCacheSize) {
        this.app = app;
        this.limitTime = maxcacheTime;
        this.maxCacheSize = maxCacheSize;
        this.mDataCacheBiz = new DataCacheManager();
        this.mImageCacheBiz = new ImageCacheBiz();
        // The download manager is set up here because setImageCache, getImageCachePath and the
        // listener all use fdm without a null check.
        fdm = FileDownloadManager.getInstance();
        fdm.init(app, null, 5);
    }

    /**
     * Expired entries go first, so the size measured afterwards already excludes them. Size
     * eviction runs only when the "isClearCache" preference is 0, its default as in the app's
     * settings.
     */
    private void deleteLimitCache(SQLiteDatabase db) {
        if (limitTime > 0) {
            deleteOutOfDateCache(db);
        }
        long totalSize = getTotalCacheSize(db);

        SharedPreferences setting = app.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        int cleancache = setting.getInt("isClearCache", 0);

        if (cleancache == 0) {
            if (totalSize > maxCacheSize) {
                // free the overflow plus a small extra share of the maximum size
                int deleteQuota = (int) (totalSize - maxCacheSize + maxCacheSize * EXTRA_SIZE_PRCENT);

                // For example, maxCacheSize 1000 and totalSize 1200 give a quota of 1200 - 1000 +
                // 10 = 210.
                ArrayList<BaseCacheEntity> cacheList = getOverflowCacheList(deleteQuota, db);
                if (cacheList != null && cacheList.size() > 0) {
                    for (int i = 0; i < cacheList.size(); i++) {
                        BaseCacheEntity entity = cacheList.get(i);
                        // Each entity goes to the manager that owns its storage; an entity of any
                        // other subtype is not deleted.
                        if (entity instanceof DataCacheEntity) {
                            mDataCacheBiz.deleteEntity(entity, db);
                        } else if (entity instanceof ImageCacheEntity) {
                            mImageCacheBiz.deleteEntity(entity, db);
                        }
                    }
                }
            }
        }
    }

    private void deleteOutOfDateCache(SQLiteDatabase db) {
        mDataCacheBiz.deleteExpired(limitTime, db);
        mImageCacheBiz.deleteExpiredFiles(limitTime, null);
    }

    private String generateImageName(String url) {
        return MD5.getMD5Str(url) + CACHE_SUFFIX;
    }

    /**
     * Gathers candidates from both caches, sorts them in BaseCacheEntity's natural order and takes
     * them from the front until their sizes add up to more than size. The entity that crosses the
     * quota is kept, so for sizes 100, 150, 50 and a quota of 210 it returns the first two (250).
     * If the total never passes the quota, every candidate is returned.
     */
    private ArrayList<BaseCacheEntity> getOverflowCacheList(int size, SQLiteDatabase db) {
        // The image entries are appended to this list, so the list returned here must accept
        // additions.
        ArrayList<BaseCacheEntity> l_entity = mDataCacheBiz.loadEntitiesBySize(size, db);

        l_entity.addAll(mImageCacheBiz.listCacheEntries(size, db));

        Collections.sort(l_entity);

        ArrayList<BaseCacheEntity> l_deleteList = new ArrayList<BaseCacheEntity>();
        int totalSize = 0;

        Iterator<BaseCacheEntity> it = l_entity.iterator();
        while (it.hasNext()) {
            BaseCacheEntity entity = it.next();
            totalSize += entity.getSize();
            l_deleteList.add(entity);

            if (totalSize > size) {
                break;
            }
        }

        return l_deleteList;

    }

    /**
     * Empties both caches at once and reports true whatever the managers do.
     */
    public boolean clearCache(SQLiteDatabase db) {
        mDataCacheBiz.resetTable(db);
        mImageCacheBiz.clearAll(null);
        return true;
    }

    /**
     * Deletes keys in order, reusing one entity with its key swapped, and stops at the first
     * failed delete, leaving later keys in place. Null or empty keys give false; otherwise the
     * result is that of the last delete tried.
     */
    public boolean delDataCache(ArrayList<String> keys, SQLiteDatabase db) {
        boolean ret = false;
        if (keys != null) {
            DataCacheEntity entity = new DataCacheEntity();
            for (int i = 0; i < keys.size(); i++) {
                entity.setKey(keys.get(i));
                ret = mDataCacheBiz.deleteEntity(entity, db);
                if (!ret) {
                    return ret;
                }
            }
        }
        return ret;
    }

    public String getDataCache(String key, SQLiteDatabase db) {
        // A hit with non-null data has its last time set to now and saved; a miss returns null.
        DataCacheEntity entity = mDataCacheBiz.findEntity(key, limitTime, db);
        if (entity != null) {
            if (entity.getData() != null) {
                entity.setLastTime(System.currentTimeMillis());
                mDataCacheBiz.updateEntity(entity, db);
            }
            return entity.getData();
        } else {
            return null;
        }
    }

    public String getImageCachePath(final String url) {
        FileDownloadVO fileDownloadVO = fdm.getFileDownloadVOByUrl(url);
        if (fileDownloadVO != null) {
            if (fileDownloadVO.getStatus().intValue() == 0
                    || fileDownloadVO.getStatus().intValue() == 1) {
            } else {
                if (NetAndLangUtil.getCurrentNetType(app) == NetAndLangUtil.NETWORK_TYPE_WIFI) {
                    fdm.restart(fileDownloadVO.getId(), listener);
                }
            }
        } else {
            String cacheFileName = generateImageName(url);
            // Must match the path built in setImageCache, since both derive it from the URL the
            // same way.
            String path = AppConstants.APP_CACHE_DIR + File.separator + cacheFileName;

            File file = new File(path);
            if (file.isFile()) {
                file.setLastModified(System.currentTimeMillis());
                return "file://" + path;
            }
        }
        return "";
    }

    public long getTotalCacheSize(SQLiteDatabase db) {
        long ret = mDataCacheBiz.getTotalSize(db) + mImageCacheBiz.getCacheSize(null);
        return ret;
    }

    public boolean setDataCache(String key, String data, SQLiteDatabase db) {
        boolean ret = false;
        if (key == null) {
            return false;
        }

        // Eviction runs after the save, so the new entry counts toward the size limit.
        mDataCacheBiz.saveData(key, data, db);
        ret = true;
        deleteLimitCache(db);
        return ret;
    }

    public void setLimitTime(Long limitTime) {
        this.limitTime = limitTime;
    }

    public void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    private FileDownloadManager fdm;

    /**
     * Returns false only for a null URL. A record with status 0 or 1 is left as is, any other
     * record is restarted on any network, and an unknown URL is queued to download into its
     * MD5-named file in the cache directory.
     */
    public boolean setImageCache(final String url, SQLiteDatabase db) {
        boolean ret = true;
        FileDownloadVO fileDownloadVO = null;
        if (url == null) {
            ret = false;
        } else {
            fileDownloadVO = fdm.getFileDownloadVOByUrl(url);
            if (fileDownloadVO != null) {
                if (fileDownloadVO.getStatus().intValue() == 0
                        || fileDownloadVO.getStatus().intValue() == 1) {
                    return true;
                } else {
                    fdm.restart(fileDownloadVO.getId(), listener);
                }
            } else {
                String cacheFileName = generateImageName(url);
                String path = AppConstants.APP_CACHE_DIR + File.separator + cacheFileName;

                fdm.add(url, cacheFileName, path, listener);
            }
        }

        return ret;
    }

    /**
     * Shared by every download started here. On status 3 the record is removed, which lets
     * getImageCachePath reach its file branch for that URL; the file is then stamped with the
     * current time, recorded with the image cache, and eviction runs on a database opened and
     * closed for this call.
     */
    FileDownloadListener listener = new FileDownloadListener() {
        @Override
        public void onChange(FileDownloadVO fileDownloadVO) {
            if (fileDownloadVO.getStatus().intValue() == 3) {
                fdm.remove(fileDownloadVO.getId());
                File file = new File(fileDownloadVO.getLocalPath());
                file.setLastModified(System.currentTimeMillis());
                mImageCacheBiz.recordFileWrite(file.getName(), file);
                SQLiteDatabase db = DBUtil.getDB(app, true);
                deleteLimitCache(db);
                db.close();
            }
        }
    };

}

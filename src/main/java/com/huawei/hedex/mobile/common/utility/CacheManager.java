/*
 * Holds process-wide in-memory caches of bitmaps and drawables, whose byte limits come from the
 * app's memory budget, together with a cache directory path. All state is static: instanse must be
 * called with a context before the add and get methods run, because they use the caches that the
 * constructor creates. Later instanse calls return the same object and ignore their context.
 * setCacheDir can fill in an empty directory from that context only once the instance exists.
 */
package com.huawei.hedex.mobile.common.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;

public class CacheManager
{

    public final static long KB = 1024;

    /**
     * These units grow by powers of 1024, so MB is 1048576 and GB is 1073741824.
     */
    public final static long HEX = KB;

    public final static long MB = HEX * HEX;

    public final static long GB = HEX * HEX * HEX;

    public final static long TB = HEX * HEX * HEX * HEX;

    private static final String TAG = CacheManager.class.getSimpleName();

    private static Context context;

    /**
     * Resource entries use the id as a decimal string key, so an id of 42 is stored under "42".
     */
    private static LruCache<String, Bitmap> bitmapCache;

    private static LruCache<String, Drawable> drawableCache;

    private static CacheManager instance = null;

    private static String cacheDir = "";

    private CacheManager(Context context)
    {
        CacheManager.context = context;
        long memoryLong = getAppAvailibleMemory();

        // sizeOf is overridden below to count bytes, so this value limits the total size of the
        // entries in bytes. A null context gives 0, which LruCache rejects.
        int cacheSize = (int)(memoryLong / 8); // 1/8 of app available memory

        // The estimate goes negative when the process already uses more than its memory class; the
        // fallback uses a tenth of the class, so a 64 MB class gives 65536 * 1024 / 10 = 6710886
        // bytes.
        if (cacheSize < 0)
        {
            memoryLong = getAppMemory();
            cacheSize = (int)(memoryLong * KB / 10); // 1/10 of app total memory
        }

        bitmapCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // The weight is the bitmap's pixel bytes, which makes the cache limit a byte
                // count.
                return value.getRowBytes() * value.getHeight();
            }
        };
        drawableCache = new LruCache<String, Drawable>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Drawable value)
            {
                Bitmap bitmap = (value instanceof BitmapDrawable) ? ((BitmapDrawable)value).getBitmap() : null;
                // A drawable that is not backed by a bitmap counts as a single byte, so these
                // drawables barely use up the limit.
                return null != bitmap ? bitmap.getRowBytes() * bitmap.getHeight() : 1;
            }
        };

    }

    public static boolean addCacheBitmap(int resourceId, Bitmap bitmap)
    {
        // put replaces any earlier entry for the same id and may evict the least recently used
        // entries; the method returns true in every case.
        bitmapCache.put("" + resourceId, bitmap);
        return true;
    }

    public static boolean addCacheDrawable(int resourceId, Drawable drawable)
    {

        drawableCache.put("" + resourceId, drawable);

        return true;
    }

    public static long getAppAvailibleMemory()
    {

        long result = 0;

        if (null != context)
        {

            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            // The memory class is given in megabytes; multiplying by KB converts it to kilobytes,
            // the same unit as the PSS and dirty figures.
            long appMemoryMax = activityManager.getMemoryClass() * KB;

            long availibleMemory = 0;

            android.os.Debug.MemoryInfo[] apps = activityManager.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});

            android.os.Debug.MemoryInfo appdetail = (null != apps && apps.length > 0) ? apps[0] : null;
            if (null != appdetail)
            {

                long pss = appdetail.getTotalPss();

                long private_dirty = appdetail.getTotalPrivateDirty();

                long shared_dirty = appdetail.getTotalSharedDirty();

                // With a 64 MB class (65536 KB), 20000 KB PSS, 15000 KB private dirty and 2000 KB
                // shared dirty, this gives 28536 KB.
                availibleMemory = appMemoryMax - pss - private_dirty - shared_dirty;

            }

            Debug.d(TAG, "[getAvailibleMemory] result(kb) : " + availibleMemory);

            // This converts kilobytes to bytes, so 28536 KB becomes 29220864 bytes and the
            // constructor's one-eighth share is 3652608 bytes.
            result = availibleMemory * KB;

        }

        return result;
    }

    public static long getAppMemory()
    {

        long result = 0;

        if (null != context)
        {

            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            long appMemoryMax = activityManager.getMemoryClass() * KB;

            result = appMemoryMax;

        }

        return result;
    }

    public static Bitmap getCacheBitmap(int resourceId)
    {
        // Returns null when the id was never added or its entry has been evicted.
        return bitmapCache.get("" + resourceId);
    }

    public static Bitmap getCacheBitmap(String url)
    {

        String keyString = getCacheFileName(url);

        return bitmapCache.get(keyString);
    }

    public static String getCacheDir()
    {
        return cacheDir;
    }

    public static Drawable getCacheDrawable(int resourceId)
    {
        return drawableCache.get("" + resourceId);
    }

    public static final String getCacheFileName(String url)
    {

        String fileName = "";

        // The key is the URL's hashCode in decimal, and an empty or null URL gives the empty key.
        fileName = TextUtils.isEmpty(url) ? "" : (url.hashCode() + "");

        return fileName;
    }

    public static CacheManager instanse(Context context)
    {

        // Only the first call builds the caches, and the context passed then is the one kept.
        if (null == instance)
        {
            instance = new CacheManager(context);
        }

        return instance;
    }

    public static void setCacheDir(String dir)
    {

        File file = null != context ? context.getExternalCacheDir() : null;

        // A default is filled in only for an empty dir and only once the instance, the context and
        // its external cache dir all exist; in every other case dir is stored exactly as given.
        if (TextUtils.isEmpty(dir) && null != CacheManager.instance && null != context && null != file)
        {

            // The external cache dir is used when the sdcard is writable, and the internal one
            // otherwise; if neither applies, dir stays empty.
            if (FileUtil.isSdcardWritable())
            {
                dir = file.getPath();
            }
            else if (null != context.getCacheDir())
            {
                dir = context.getCacheDir().getPath();
            }

        }

        CacheManager.cacheDir = dir;
    }

}

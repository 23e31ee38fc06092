/*
 * Loads bitmaps for a URL through one shared instance. loadImage first asks
 * BitmapResponseConverter for a local copy and reports it at once; otherwise it starts a GET on
 * the shared thread pool, and the converter turns the response into a Bitmap. A fetched bitmap is
 * reported on a pool thread and stored in bitmapCache as a soft reference keyed by URL. The cache
 * is emptied whenever a single bitmap is larger than getMemoryCacheLimit. Failures reach the
 * listener with type 0 for a bad URL, 1 for a failed request and 2 for an unusable bitmap.
 */
package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.component.http.HttpResponseCallback;
import com.huawei.hedex.mobile.common.component.http.async.HttpAsyncTask;
import com.huawei.hedex.mobile.common.component.http.async.HttpRequestEntity;
import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 加载图片的方法
 *
 */
public class ImageUtils
{
    private static ExecutorService executor = BaseThreadPoolManager.getThreadPoolExecutor();

    private static ImageUtils instance = null;

    /**
     * 内存缓存
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    android.app.ActivityManager activityManager;
    private Context context = null;


    private ImageUtils(Context context)
    {
        this.context = context;
        activityManager = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
    }
    
    /**
     * 获取图片大小
     */
    private long getBitmapByteSize(Bitmap bitmap)
    {
        // The long cast keeps the product from overflowing an int. A 1080x1920 ARGB_8888 bitmap
        // has 4320 bytes per row, so 4320 * 1920 = 8,294,400 bytes.
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    /**
     * 加载图片
     */
    private Bitmap loadBitmapAsync(final String url, String name, final LoadImageListener listener, final BitmapResponseConverter converter)
    {
        fetchBitmap(url, new HttpResponseCallback<Bitmap>()
        {
            @Override
            public void onSuccess(final Bitmap bitmap)
            {
                handleBitmap(bitmap);
            }
            
            @Override
            public void onFail(int statusCode, String strMsg, String e)
            {
                notifyFailed(1, " get image failed .", url, listener);
            }
            
            private void handleBitmap(final Bitmap bitmap)
            {
                // The listener call and the cache update run on a pool thread, not on the thread
                // that called loadImage.
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (ImageUtil.isBitmapValid(bitmap))
                        {
                            notifySuccess(bitmap, url, listener);

                            // 保存图片
                            SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
                            if (getBitmapByteSize(bitmap) > getMemoryCacheLimit())
                            {
                                clear();
                            }
                            
                            bitmapCache.put(url, softRef);
                        }
                        else
                        {
                            notifyFailed(2, "bitmap not available .", url, listener);
                        }
                    }
                });
            }
        }, converter);
        
        return null;
    }
    
    /**
     * 设置图片加载失败的信息
     */
    private void notifyFailed(final int errorType, final String message, final String destUrl, final LoadImageListener listener)
    {
        if (listener != null)
        {
            listener.onFailed(destUrl, errorType, message);
        }
    }
    
    /**
     * 设置图片加载成功的回调监听
     * @param bitmap 位图
     * @param destUrl 目标地址
     */
    private void notifySuccess(final Bitmap bitmap, final String destUrl, final LoadImageListener listener)
    {
        if (listener != null)
        {
            listener.onSuccessed(destUrl, bitmap);
        }
    }

    /**
     * 图片的加载
     */
    private void fetchBitmap(String url, HttpResponseCallback<Bitmap> callback, final BitmapResponseConverter converter)
    {
        HttpRequestEntity entity = new HttpRequestEntity();
        entity.setRequestType(HttpRequestEntity.RequestType.GET);
        entity.setRequestUrl(url);
        
        // The request and the later handleBitmap work both run on this same executor.
        new HttpAsyncTask<Bitmap>(converter, callback).executeOnExecutor(executor, entity);
    }
    
    private long getMemoryCacheLimit()
    {
        android.app.ActivityManager.MemoryInfo memInfo = new android.app.ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        
        // 除去系统不可用内存
        long allocatedMemory = memInfo.availMem - memInfo.threshold;
        
        // For example, 900 MB available and a 300 MB threshold leave 600 MB, and two thirds of
        // that, 400 MB, is the limit.
        return allocatedMemory * 2 / 3;
    }

    /**
     * The first context is kept for the instance's whole life, and later ones are ignored. It must
     * be an Activity, since loadImage casts it.
     */
    public static ImageUtils getInstanse(Context context)
    {
        if (instance == null)
        {
            instance =  new ImageUtils(context);
        }
        return  instance;
    }

    public void clear()
    {
        bitmapCache.clear();
    }

    /**
     * 加载图片
     * @param fullUrl 绝对路径
     * @param bortherName 名字
     * @param listener 加载图片的监听方法
     */
    public boolean loadImage(final String fullUrl, final String bortherName, final LoadImageListener listener)
    {
        boolean isDone = false;

        // The literal text "null" is rejected as well as an empty URL.
        if (TextUtils.isEmpty(fullUrl) || "null".equals(fullUrl))
        {
            notifyFailed(0, "url is null .", "", listener);
            return false;
        }
        
        BitmapResponseConverter converter = new BitmapResponseConverter((Activity) context);
        converter.setUrl(fullUrl);
        
        // 加载本地图片
        Bitmap bitmap = converter.getLoaclImage(fullUrl);
        
        if (ImageUtil.isBitmapValid(bitmap))
        {
            notifySuccess(bitmap, fullUrl, listener);
            isDone = true;
        }
        else
        {
            // 异步加载网络图片
            loadBitmapAsync(fullUrl, bortherName, listener, converter);
            
            // true is returned while the network load is still pending; the outcome arrives only
            // through the listener.
            isDone = true;
        }
        
        return isDone;
    }
}

/*
 * Loads images into ImageViews through a process-wide cache of soft references. displayBmp picks a
 * path, preferring the thumbnail over the original, and serves a cached bitmap synchronously when
 * one is still held. Otherwise it clears the view and decodes the image on the shared thread pool
 * with revitionImageSize, which downsamples by a power of two. A successful decode is stored with
 * put and delivered to the callback through handler. A failed decode calls the callback's delete.
 * picBimap is a separate static slot, written by createPicBimap and read by getPicBimap.
 */
package com.huawei.hedexmobile.image.choose.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * handler is created when the instance is constructed, so it posts to the looper of the thread
 * that constructed it.
 */
public class BitmapCache extends Activity {

    /**
     * log tag
     */
    private static final String logTag = BitmapCache.class.getSimpleName();

    /**
     * 缩放比例. 越大，缩放倍数越小
     */
    public static final int INSAMPLESIZE = 256;

    /**
     * 加载图片的线程池
     */
    private ExecutorService threadPool;

    /**
     * 回调执行的handler
     */
    public Handler handler = new Handler();

    /**
     * 图片缓存
     */
    public static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Single static bitmap slot shared by all instances; each call to createPicBimap replaces it.
     */
    private static Bitmap picBimap = null;

    /**
     * 加载图片缓存
     *
     * @param imageView 需要显示图片的ImageView
     * @param urlT      thumbnail图片的路径
     * @param urlB      原图片的路径
     * @param imgCall   加载图片的回调接口
     * @param position  图片的position
     */
    public void displayBmp(final ImageView imageView, final String urlT,
                           final String urlB, final ImageCallback imgCall,
                           final int position) {

        // flag chooses the decode path: true means the thumbnail is tried first with the original
        // as fallback; false means only urlB is passed as the primary file.
        boolean flag = true;
        if (TextUtils.isEmpty(urlT) && TextUtils.isEmpty(urlB)) {
            Debug.d(logTag, "no paths pass in");
            flag = false;
        }

        final String path;
        // The cache key is the thumbnail path when present, otherwise the original path. A bitmap
        // decoded from the original because the thumbnail file was missing is still cached under
        // the thumbnail key.
        if (!TextUtils.isEmpty(urlT)) {
            path = urlT;
        } else if (!TextUtils.isEmpty(urlB)) {
            path = urlB;
            flag = false;
        } else {
            return;
        }

        SoftReference<Bitmap> softReference;
        synchronized (imageCache) {
            softReference = imageCache.get(path);
        }
        // A soft reference the collector has cleared counts as a miss and falls through to a fresh
        // decode.
        if (softReference != null) {
            Bitmap bmp = softReference.get();
            if (bmp != null) {
                if (imgCall != null) {
                    imgCall.imageLoad(imageView, bmp, urlB);
                }
                imageView.setImageBitmap(bmp);
                Debug.w(logTag, "hit cache");
                return;
            }
        }
        // Blanks the view so it shows nothing from earlier while the decode runs.
        imageView.setImageBitmap(null);

        threadPool = BaseThreadPoolManager.getThreadPoolExecutor();

        final boolean _flag = flag;
        threadPool.execute(new Runnable() {
            // Field rather than local, so the posted Runnable below can read the decoded result.
            Bitmap bitmap=null;

            @Override
            public void run() {

                try {
                    if (_flag) {
                        this.bitmap = revitionImageSize(urlT, urlB);
                    } else {
                        this.bitmap = revitionImageSize(urlB, "");
                    }
                } catch (IOException e) {
                    Debug.e(logTag, e);
                }

                // Missing files or a failed decode call delete on the pool thread, not through handler.
                if (bitmap == null) {
                    // This runs on the pool thread, so the delete callback must not touch views
                    // directly.
                    if (imgCall != null) {
                        imgCall.delete(position);
                    }
                } else {
                    Debug.d(logTag, "-------thumb------" + path);

                    // Cached before the callback is posted, so a later displayBmp for the same
                    // path hits the cache.
                    put(path, bitmap);
                    if (imgCall != null) {
                        // The callback is posted to handler, so it runs on the thread that created this
                        // instance.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imgCall.imageLoad(imageView, bitmap, urlB);
                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * 加入缓存图片
     *
     * @param url
     * @param bmp
     */
    public void put(String url, Bitmap bmp) {
        // Empty keys and null bitmaps are ignored, so the cache never holds a null referent at
        // insert time.
        if (!TextUtils.isEmpty(url) && bmp != null) {
            synchronized (imageCache) {
                imageCache.put(url, new SoftReference<Bitmap>(bmp));
            }
        }

    }

    /**
     * 将图片缩小到宽高均不超过INSAMPLESIZE
     *
     * @param urlT
     * @param urlB
     * @return
     * @throws IOException
     */
    public Bitmap revitionImageSize(String urlT, String urlB) throws IOException {

        File file = new File(urlT);
        // Falls back to urlB when urlT does not exist; returns null when neither file exists.
        if (!file.exists()) {
            file = new File(urlB);
            if (!file.exists()) {
                return null;
            }
        }

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The stream is then closed and reopened because
        // that pass has consumed it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // 计算采样倍数（2的i次方）
        while (true) {
            // Finds the smallest i at which both sides shifted right by i are at most
            // INSAMPLESIZE. For a 1000x600 image: i=0 gives 1000, i=1 gives 500, and i=2 gives 250
            // and 150, so i is 2 and inSampleSize is 4. If the bounds could not be read, the
            // outputs are -1 and the loop stops at i=0.
            if ((options.outWidth >> i <= INSAMPLESIZE)
                    && (options.outHeight >> i <= INSAMPLESIZE)) {
                break;
            }
            i += 1;
        }

        in = new BufferedInputStream(new FileInputStream(file));
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        // Returns null when the full decode fails, which displayBmp turns into a delete callback.
        Bitmap b = BitmapFactory.decodeStream(in, null, options);
        in.close();

        return b;
    }



    /**
     * 创建图片
     *
     * @param bitmap
     */
    public static void createPicBimap(Bitmap bitmap) {
        picBimap = bitmap;
    }

    /**
     * 得到图片
     *
     * @return
     */
    public static Bitmap getPicBimap() {
        return picBimap;
    }
}

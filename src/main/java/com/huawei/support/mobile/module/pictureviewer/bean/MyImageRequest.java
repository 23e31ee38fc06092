/*
 * Loads images for ImageShowContinueActivity through three lookups in turn: a soft-reference map
 * in memory, PNG files in the app image cache directory named by the MD5 of the URL, then an HTTP
 * GET on a fixed pool of five threads. request drives the lookup and reports through
 * DownloadImageListener. Downloaded images are written back to disk and put into the memory map,
 * and finish or error results are posted to the activity's UI thread. The memory map and cache
 * directory are shared by request and the download tasks.
 */
package com.huawei.support.mobile.module.pictureviewer.bean;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.huawei.hedexmobile.image.show.core.DownloadImageListener;
import com.huawei.hedexmobile.image.show.core.ImageRequstInf;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.module.pictureviewer.ui.ImageShowContinueActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 提供请求线程池，通过后台线程获取图片，并以回调接口的形式进行返回 
 */
public class MyImageRequest implements ImageRequstInf {
    public static final String TAG = "MyImageRequest";

    private ImageShowContinueActivity mContext;
    private ExecutorService threadPool;
    /**
     * Values are SoftReferences, so the garbage collector can reclaim bitmaps under memory
     * pressure; a cleared reference is treated as a miss and falls through to the disk cache.
     */
    private Map<String, SoftReference<Bitmap>> imageMap = new HashMap<String, SoftReference<Bitmap>>();
    private File mCacheDir;

    public MyImageRequest(ImageShowContinueActivity activity) {
        mContext = activity;
        mCacheDir = new File(AppConstants.APP_IMAGE_CACHE_DIR);//新建文件夹
        // If the .nomedia file cannot be created, the constructor returns before making the pool;
        // getPicFromNet then builds the pool lazily on first use.
        if (mCacheDir.exists() || mCacheDir.mkdirs()) {
            //新建.nomedia文件，使该文件夹下的图片文件在相册中不显示。
            File file = new File(AppConstants.APP_IMAGE_CACHE_DIR + File.separator + ".nomedia");
            if (file.exists()) {

            }
            else {
                try {
                    if (!file.createNewFile()) {
                        return;
                    }
                }
                catch (IOException e) {
                    return;
                }
            }
            threadPool = Executors.newFixedThreadPool(5);
        }
    }

    @Override
    public void request(String url, DownloadImageListener listener) {

        // 回调接口
        listener.onStart();
        SoftReference<Bitmap> bitmapSoftReference = imageMap.get(url);
        if (null != bitmapSoftReference) {
            Bitmap cacheBitmap = bitmapSoftReference.get();
            if (cacheBitmap != null) {
                Log.v("neicunhuanchun", "memory");
                listener.onFinished(cacheBitmap, null);
                return;
            }
        }
        // A missing or undecodable file yields null here, which sends the request to the network;
        // a disk hit is also promoted into the memory map.
        Bitmap bitmap = getBitmapFromCache(url);//从文件缓存中获取图片
        if (null == bitmap) {

            getPicFromNet(url, listener);//获取网络图片
        }
        else {
            // 回调接口
            listener.onFinished(bitmap, null);
            imageMap.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    @SuppressLint("NewApi")
    public Bitmap getBitmapFromCache(String url) {
        // The name must match the one writeBitmap2Cache uses, the MD5 of the URL plus .png, or
        // cached files are never found.
        File file = new File(mCacheDir, MD5.getMD5Str(url) + ".png");
        // Size in whole kilobytes by integer division; for example, a 1,536,000-byte file gives
        // 1500, which exceeds 1024 and selects inSampleSize 2, decoding at half width and half
        // height, about a quarter of the pixels.
        long fileSze = getFileSize(file) / 1024;
        Bitmap bm;
        //此处特殊处理防止内存溢出。
        // 如果温图大于1024k。
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the decoded
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        if (fileSze > 1024) {
            options.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        else {
            bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return bm;
    }

    /**
     * Returns the byte count reported by FileInputStream.available, or 0 when the file does not
     * exist or cannot be read.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            }
            catch (IOException e) {
                Log.e(TAG, "IOException");
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e) {
                        Log.e(TAG, "IOException");
                    }
                }
            }
        }
        return size;
    }

    public void getPicFromNet(String url, DownloadImageListener listener) {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(5);
        }
        // The fixed pool caps concurrent downloads at five; further tasks wait in its queue until
        // a thread is free.
        threadPool.submit(new DownLoadPic(url, listener));
    }

    /**
     * Saves the bitmap under the same MD5-based name that getBitmapFromCache reads, re-encoding it
     * as PNG through Bitmap2Bytes.
     */
    public void writeBitmap2Cache(String url, Bitmap bitmap) {
        File bitmapFile = new File(mCacheDir, MD5.getMD5Str(url) + ".png");
        if (!bitmapFile.exists()) {
            try {
                if (!bitmapFile.createNewFile()) {
                    return;
                }
            }
            catch (IOException e) {
                Log.v(TAG, "ioexception");
            }

        }
        // The path check result is only logged and does not change what follows.
        boolean ispath = FileUtils.isPathValid(bitmapFile.toString());
        if (!ispath) {
            Log.i("ispath::", ispath + "");
        }
        // Image bytes are written to bitmapFile only when its path contains "/VENDOR/ImageCache/" (AppConstants.APP_IMAGE_CACHE_DIR).
        boolean bCheckOpenFile = bitmapFile.toString().contains("/VENDOR/ImageCache/");
        byte[] byteArry = Bitmap2Bytes(bitmap);
        FileOutputStream out = null;
        try {
            if (!bCheckOpenFile) {
                // Mode 0 is MODE_PRIVATE, so this file is opened in the app's private files
                // directory rather than in mCacheDir.
                out = BaseApplication.getApplication().openFileOutput(bitmapFile.getName(), 0);
                out.flush();
                out.close();
            }
            else {
                out = new FileOutputStream(bitmapFile);
                out.write(byteArry);
                out.flush();
                out.close();
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException");

        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
        }
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 50 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * One download task per URL; it runs on a pool thread and posts all finish and error callbacks
     * back through mContext.runOnUiThread.
     */
    private class DownLoadPic implements Runnable {
        private String url;
        private DownloadImageListener listener;
        private HttpURLConnection con;
        private boolean isGifPhoto = false;
        private Bitmap mBitmap;

        public DownLoadPic(String url, DownloadImageListener listener) {
            super();
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            // onStart fires again here, on the pool thread, after request has already called it on
            // the caller's thread.
            listener.onStart();
            try {
                URL downUrl = new URL(url);
                con = (HttpURLConnection) downUrl.openConnection();
                // Connect and read each time out after 8000 ms; a timeout throws and ends in the
                // onError path below.
                con.setConnectTimeout(8000);
                con.setReadTimeout(8000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = con.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    // For URLs ending in .gif in any letter case, the decoded bitmap is re-encoded
                    // and decoded again, and that copy is what gets cached in memory and returned;
                    // the disk cache still receives the first decode.
                    if (url.toLowerCase().endsWith(".gif") && bitmap != null) {
                        mBitmap = compressImage(bitmap);
                        isGifPhoto = true;
                    }
                    // 将图片写入缓存中
                    if (bitmap != null) {
                        writeBitmap2Cache(url, bitmap);
                    }
                    // 回调接口
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && !isGifPhoto) {
                                imageMap.put(url, new SoftReference<Bitmap>(bitmap));
                                listener.onFinished(bitmap, null);
                            }
                            else if (mBitmap != null && isGifPhoto) {
                                imageMap.put(url, new SoftReference<Bitmap>(mBitmap));
                                listener.onFinished(mBitmap, null);
                            }
                            else {
                                listener.onError();
                            }
                        }
                    });
                    // The stream is closed right after posting, without waiting for the UI
                    // callback, which only uses the already decoded bitmap.
                    in.close();
                }
                else {
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onError();// 加载失败
                        }
                    });
                }
                con.disconnect();
            }
            catch (Exception e) {
                // Any failure, such as a malformed URL, a timeout or a read error, reports onError
                // on the UI thread and drops the connection if it was opened.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(); // 加载失败
                    }
                });
                if (con != null) {
                    con.disconnect();
                }
                Log.v(TAG, "exception");
            }
        }

        /**
         * Round-trips the bitmap through a PNG at quality 100 into a new Bitmap decoded with
         * default options rather than the RGB_565 options used above.
         */
        private Bitmap compressImage(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            Bitmap mCompBitmap = BitmapFactory.decodeStream(isBm, null, null);
            return mCompBitmap;
        }

    }

}

/*
 * Serves pictures for the viewer from three places in turn: a URL-keyed map of soft bitmap
 * references, PNG files in the app image cache directory named by the MD5 of the URL, and an HTTP
 * GET run on a five-thread pool. request answers memory and disk hits at once. On a miss, download
 * queues a DownloadTask, which decodes the response and writes the PNG through saveCachedBitmap.
 * Then, on the activity's UI thread, it stores the bitmap in memory and calls onFinished or
 * onError. loadCachedBitmap, saveCachedBitmap and cachedBytes derive the file name the same way
 * and must stay in step.
 */
package com.huawei.support.mobile.module.pictureviewer.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.huawei.hedexmobile.image.show.core.DownloadImageListener;
import com.huawei.hedexmobile.image.show.core.ImageRequstInf;
import com.huawei.hedexmobile.image.show.core.gifutils.Utils;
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

public class ImageCacheRequest implements ImageRequstInf {
    private ExecutorService executor;
    private ImageShowContinueActivity activity;
    private File cacheDir;

    /**
     * Creates the cache directory and a .nomedia marker, which tells Android's media scanner to
     * skip the folder. If either step fails, the early return leaves executor null and download
     * builds the pool later.
     */
    public ImageCacheRequest(ImageShowContinueActivity context) {
        this.activity = context;
        this.cacheDir = new File(AppConstants.APP_IMAGE_CACHE_DIR);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File file = new File(AppConstants.APP_IMAGE_CACHE_DIR + File.separator + ".nomedia");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Keyed by the full URL. The garbage collector can clear a soft reference under memory
     * pressure, and request then treats it as a miss. The map is written on request's calling
     * thread and on the UI thread.
     */
    private Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Returns 0 for a missing or unreadable file; for a freshly opened FileInputStream,
     * available() is the file's length.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                Log.e("MyImageRequest", "IOException");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e("MyImageRequest", "IOException");
                    }
                }
            }
        }
        return size;
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    @SuppressLint("NewApi")
    public Bitmap loadCachedBitmap(String url) {
        Bitmap bmp = null;
        // When there is no file, decodeFile returns null, which request takes as a disk miss.
        File file = new File(cacheDir, MD5.getMD5Str(url) + ".png");
        long size = getFileSize(file);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Files larger than 1 MB are decoded at half resolution
        if (size / 1024 > 1024) {
            // Integer division puts the threshold at 1,049,600 bytes: a file of exactly 1,048,576
            // bytes gives 1024, which is not above 1024, so it decodes at full size.
            opt.inSampleSize = 2;
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        } else {
            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        }

        return bmp;
    }

    public void saveCachedBitmap(String url, Bitmap bmp) {
        File file = new File(cacheDir, MD5.getMD5Str(url) + ".png");
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                Log.v("MyImageRequest", "ioexception");
            }
        }
        boolean isPath = FileUtils.isPathValid(file.toString());
        if(!isPath){
            Log.i("ispath::",""+isPath);
        }
        byte[] data = toPngBytes(bmp);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("MyImageRequest", "FileNotFoundException");
        } catch (IOException e) {
            Log.e("MyImageRequest", "IOException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("MyImageRequest", "IOException");
                }
            }
        }
    }
    /**
     * Returns at once; executor is created here if the constructor returned before making it.
     */
    public void download(String url, DownloadImageListener listener) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);

        }
        this.executor.submit(new DownloadTask(url, listener));
    }

    /**
     * Lookup order is memory, then disk, then network. Memory and disk hits call onFinished on the
     * caller's thread with the picture's bytes, and the disk decode also runs there.
     */
    @Override
    public void request(String url, DownloadImageListener listener) {
        listener.onStart();
        Bitmap bmp = null;

        // A missing key and a cleared reference both leave bmp null and fall through to the disk
        // lookup.
        SoftReference<Bitmap> ref = memoryCache.get(url);
        if (ref != null) {
            bmp = ref.get();
        }

        if (bmp != null) {
            Log.v("neicunhuanchun", "memory");
            listener.onFinished(bmp, cachedBytes(url, bmp));
            return;
        }

        bmp = loadCachedBitmap(url);
        if (bmp != null) {
            listener.onFinished(bmp, cachedBytes(url, bmp));
            // Promoted to memory after the callback, so the next request for this URL skips the
            // disk decode.
            memoryCache.put(url, new SoftReference<Bitmap>(bmp));
            return;
        }
        download(url, listener);
    }

    /**
     * The picture's bytes as a download hands them on (the zoom view keeps them as its page file):
     * the cached file, or the bitmap as PNG when the file is gone. Both are PNG, so a GIF comes as
     * its re-encoded still bitmap and the zoom view does not render GIF frames from these bytes.
     */
    private byte[] cachedBytes(String url, Bitmap bmp) {
        try {
            return Utils.fileToBytes(new File(cacheDir, MD5.getMD5Str(url) + ".png"));
        } catch (IOException e) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }

    /**
     * Handles one URL. conn is a field so the catch block can disconnect it, and isGif and
     * gifBitmap are set before the UI runnable that reads them is posted.
     */
    private class DownloadTask implements Runnable {
        private String url;
        private DownloadImageListener listener;
        private HttpURLConnection conn;
        private Bitmap gifBitmap;
        private boolean isGif = false;

        public DownloadTask(String url, DownloadImageListener listener) {
            this.url = url;
            this.listener = listener;
        }

        /**
         * Round-trips through PNG and decodes with default options, giving a separate bitmap that
         * is not limited to RGB_565; returns null if that decode fails.
         */
        private Bitmap reencodeBitmap(Bitmap source) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            ByteArrayInputStream bs = new ByteArrayInputStream(bytes);
            return BitmapFactory.decodeStream(bs, null, null);
        }

        @Override
        public void run() {
            // Called on the pool thread, while the outcome callbacks below are posted to the UI
            // thread.
            listener.onStart();
            try {
                URL urls = new URL(url);
                conn = (HttpURLConnection) urls.openConnection();
                // 8000 ms each for connect and read; a timeout throws into the catch block and
                // ends as onError.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                if (conn.getResponseCode() == 200) {
                    InputStream in = conn.getInputStream();

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    // Null when the body is not a decodable image; nothing is then cached and the
                    // UI runnable calls onError.
                    final Bitmap decoded = BitmapFactory.decodeStream(in, null, opt);
                    // GIFs are shown as a re-encoded still PNG bitmap
                    if (url.toLowerCase().endsWith(".gif") && decoded != null) {
                        // The check is case-insensitive on the whole URL: a URL ending in a.GIF
                        // matches, but one ending in a.gif?v=1 does not and is treated as an
                        // ordinary image.
                        gifBitmap = reencodeBitmap(decoded);
                        isGif = true;
                    }
                    if (decoded != null) {
                        // Saved before the UI runnable is posted, so cachedBytes there can read
                        // the file. The disk copy comes from decoded even for a GIF.
                        saveCachedBitmap(url, decoded);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The else branch also covers a GIF whose re-encode returned null.
                            if (decoded != null && !isGif) {
                                memoryCache.put(url, new SoftReference<Bitmap>(decoded));
                                listener.onFinished(decoded, cachedBytes(url, decoded));
                            } else if(gifBitmap != null && isGif) {
                                memoryCache.put(url, new SoftReference<Bitmap>(gifBitmap));
                                listener.onFinished(gifBitmap, cachedBytes(url, gifBitmap));
                            }else{
                                listener.onError();
                            }
                        }
                    });
                    in.close();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
                conn.disconnect();
            } catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
                if (conn != null) {
                    conn.disconnect();
                }
                Log.v("MyImageRequest", "exception");
            }
        }
    }
}

/*
 * Static bitmap helpers that decode images from resources or files, check whether a file is a GIF,
 * recycle bitmaps and save them as PNG. Plain decodes catch OutOfMemoryError and return null.
 * getBitmapSamle first reads only the image bounds, compares them with the screen size from
 * DeviceUtil and then decodes a downsampled copy. File checks rely on FileUtil, and saveBitmap
 * closes its streams through closeQuietly.
 */
package com.huawei.hedexmobile.image.choose.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Null is ignored and IOException is only logged, so the finally block in saveBitmap can close
     * all three streams in turn even when some were never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Debug.e(TAG, "IOException");
        }
    }

    /**
     * Returns null when context is null or when decoding runs out of memory.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        Bitmap resultBitmap = null;

        if (null != context) {
            try {
                resultBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return resultBitmap;
    }

    /**
     * Returns null for a null or empty path, or when decoding runs out of memory.
     */
    public static Bitmap getBitmap(String path) {
        Bitmap resultBitmap = null;

        if (!TextUtils.isEmpty(path)) {
            try {
                resultBitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return resultBitmap;
    }

    /**
     * Two-pass decode. The first pass reads only the width and height, and the larger
     * image-to-screen ratio sets the sample size. Example: a 3000x4000 image on a 1080x1920 screen
     * gives ratios 2.78 and 2.08; ceil(2.78) - 1 = 2, so the image is decoded at 1500x2000. Any
     * ratio up to 1.3 keeps a sample size of 1, and so does any ratio above 1.3 up to 2, because
     * ceil gives 2 and 2 - 1 = 1. Returns null when the file does not exist.
     */
    public static Bitmap getBitmapSamle(Context context, String uri) {
        Bitmap resultBitmap = null;

        if (FileUtil.isFileExist(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);
            int dW = options.outWidth;
            int dH = options.outHeight;
            int sW = DeviceUtil.getScreenWidth(context);
            int sH = DeviceUtil.getScreenHeight(context);
            int scaleRate = 1;
            float rateH = Math.abs(((float) dH) / sH);
            float rateW = Math.abs(((float) dW) / sW);
            float rateMax = Math.max(rateH, rateW);

            if (rateMax > 1.3f) {
                scaleRate = (int) (Math.ceil(rateMax) - 1.0);
            }

            options.inSampleSize = scaleRate;
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            resultBitmap = BitmapFactory.decodeFile(uri, options);
        }

        return resultBitmap;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return null != bitmap && !bitmap.isRecycled();
    }

    /**
     * Decoding bounds only fills outMimeType without allocating pixels. The result is false when
     * the file is missing.
     */
    public static boolean isGif(String sPath) {
        boolean retFlag = false;

        if (FileUtil.isFileExist(sPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sPath, options);
            retFlag = "image/gif".equals(options.outMimeType);
        }

        return retFlag;
    }

    /**
     * Does nothing for a null bitmap or one that is already recycled.
     */
    public static void recyleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Returns true only when the path is non-empty and passes FileUtil's validity and
     * external-path checks, the bitmap is live, PNG compression succeeds and the write throws no
     * IOException.
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, Context context) {
        boolean retFlag = false;
        RandomAccessFile raf = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;

        if (!TextUtils.isEmpty(filePath) && isBitmapValid(bitmap) && FileUtil.isPathValid(filePath)
            && FileUtil.isExternalPath(filePath)) {
            baos = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
                    File file = new File(filePath);

                    // RandomAccessFile in "rw" mode does not truncate an existing file, so the old
                    // file is deleted first. Otherwise leftover bytes would remain after a shorter
                    // image.
                    if (file.exists()) {
                        file.delete();
                    }

                    if (FileUtil.isExternalPath(filePath)) {
                        raf = new RandomAccessFile(file, "rw");
                        raf.write(baos.toByteArray());
                    } else {
                        fos = context.openFileOutput(filePath.substring(filePath.lastIndexOf('/') + 1), Context.MODE_PRIVATE);
                        fos.write(baos.toByteArray());
                    }

                    retFlag = true;
                }
            } catch (IOException e) {
                Debug.e(TAG, "IOException");
            } finally {
                closeQuietly(raf);
                closeQuietly(baos);
                closeQuietly(fos);
            }
        }

        return retFlag;
    }
}

/*
 * Static bitmap helpers: decoding from a resource or a file with OutOfMemoryError caught and null
 * returned, a screen-sized sampled decode, a GIF test read from the header alone, null-tolerant
 * validity and recycle checks, and saving a bitmap as PNG. isBitmapValid is the shared test that
 * recyleBitmap, saveBitmap and ImageCompressTask run before touching a bitmap.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 图片工具类
 * 
 */
public class ImageUtil
{

    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Accepts null so that saveBitmap can pass every stream in finally, whichever were opened; a
     * failing close is only logged.
     */
    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
        }
    }

    public static Bitmap getBitmap(Context context, int id)
    {
        Bitmap bmp = null;
        try
        {
            if (context != null)
            {
                bmp = BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
        catch (OutOfMemoryError e)
        {
            Debug.e(TAG, e);
        }
        return bmp;
    }

    public static Bitmap getBitmap(String filepath)
    {
        Bitmap bmp = null;
        try
        {
            if (!TextUtils.isEmpty(filepath))
            {
               
                bmp = BitmapFactory.decodeFile(filepath);
            }
        }
        catch (OutOfMemoryError e)
        {
            Debug.e(TAG, e);
        }
        return bmp;
    }

    /**
     * The sample size comes from the larger of the two image-to-screen ratios: above 1.3 it is
     * that ratio rounded up minus one, otherwise 1. A 4000x3000 file on a 1080x1920 screen gives
     * ratios 1.56 and 3.70, so ceil(3.70) - 1 = 3; a ratio of 1.8 gives 1. RGB_565 stores 2 bytes
     * per pixel. Returns null if the file is missing or decoding runs out of memory.
     */
    public static Bitmap getBitmapSamle(Context context, String file)
    {
        Bitmap slt_bmp = null;
        if (FileUtil.isFileExist(file))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file, options);
            int w = options.outWidth;
            int h = options.outHeight;
            int resWidth = DeviceUtil.getScreenWidth(context);
            int resHeight = DeviceUtil.getScreenHeight(context);
            float scaleHeight = Math.abs((float) h / resHeight);
            float scaleWidth = Math.abs((float) w / resWidth);
            float maxE = Math.max(scaleHeight, scaleWidth);
            float temE = 1.3f;

            int scale = 1;
            if (maxE > temE)
            {
                scale = (int) (Math.ceil(maxE) - 1); // 取不小于最大值的整数减一
            }
            else
            {
                scale = 1;
            }

            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = false;

            options.inSampleSize = scale;
            try
            {
                slt_bmp = BitmapFactory.decodeFile(file, options);
            }
            catch (OutOfMemoryError e)
            {
                Debug.e(TAG, e.toString());
            }
        }
        return slt_bmp;
    }

    /**
     * 检查bitmap是否有效：不为null且未被回收。
     * 
     * @param bitmap
     * @return - boolean
     */
    public static boolean isBitmapValid(Bitmap bitmap)
    {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Only the header is read, and outMimeType decides; a missing file, or one whose type the
     * decoder cannot report, gives false.
     */
    public static boolean isGif(String filepath)
    {
        boolean isGif = false;
        if (!FileUtil.isFileExist(filepath))
        {
            isGif = false;
        }
        else
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            if ("image/gif".equals(options.outMimeType))
            {
                isGif = true;
            }
        }
        return isGif;
    }
    
    public static void recyleBitmap(Bitmap bitmap)
    {
        if (isBitmapValid(bitmap))
        {
            bitmap.recycle();
        }
    }

    /**
     * 把bitmap保存到指定的文件目录。
     * 
     * @param filepath:文件路径；要求为有效的外部存储绝对路径，否则导致保存失败。
     * @param bitmap
     * @return - boolean ：成功返回true，失败false
     */
    public static boolean saveBitmap(String filepath, Bitmap bitmap,Context context)
    {
        // All checks run before any I/O: an empty, invalid or non-external path or an invalid
        // bitmap returns false without touching the disk.
        if (TextUtils.isEmpty(filepath) || !isBitmapValid(bitmap) || !FileUtil.isPathValid(filepath)
                || !FileUtil.isExternalPath(filepath))
        {
            return false;
        }

        boolean isSuccessed = false;
        RandomAccessFile raf = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        baos = new ByteArrayOutputStream();

        try
        {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos))
            {
                File saveFile = new File(filepath);
                // The old file is deleted first because RandomAccessFile in "rw" mode does not
                // truncate; otherwise a shorter new PNG would leave stale bytes from the old file
                // at its end.
                if (saveFile.exists())
                {
                    saveFile.delete();
                }
                
                if (FileUtil.isExternalPath(filepath))
                {
                    raf = new RandomAccessFile(saveFile, "rw");
                    raf.write(baos.toByteArray());
                }
                else 
                {
                    String filename =filepath.substring(filepath.lastIndexOf('/')+1);
                    fos =context.openFileOutput(filename,Context.MODE_PRIVATE);
                    fos.write(baos.toByteArray());
                }
                // Set only once compress has reported success and the write has thrown no
                // IOException.
                isSuccessed = true;
            }
        }
        catch (IOException e)
        {
            Debug.e(TAG, e.toString());
        }
        finally
        {
           closeQuietly(raf);
           closeQuietly(baos);
           closeQuietly(fos);
        }
        return isSuccessed;
    }

}

/*
 * Compresses images off the main thread. For each path in order, doInBackground decodes a
 * downsampled bitmap sized against the width and height passed to execute, which must come width
 * first. It JPEG-encodes that bitmap at falling quality until it fits maxSizeKb, then writes it as
 * "<name>_compress.jpg" under outputDir. onPostExecute then calls callback.successful with all
 * output paths, or callback.failed if any image produced no file. currentIndex carries the last
 * index tried from the worker to onPostExecute.
 */
package com.huawei.hedex.mobile.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 压缩图片的类
 *
 */
public class ImageCompressTask extends AsyncTask<Integer, Integer, ArrayList<String>>
{
    private static final String TAG = ImageCompressTask.class.getSimpleName();
    
    /**
     * 待压缩图片路径的集合
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    
    /**
     * 最大的压缩尺寸与质量
     */
    private int maxSizeKb = 200;

    /**
     * 回调的接口监听
     */
    private TaskCallback callback = null;
    
    /**
     * 压缩的进度
     */
    private int currentIndex = -1;
    
    /**
     * 图片存储路径
     */
    private String outputDir;
    
    /**
     * 压缩图片的类
     * @param currentIndex
     * @param imagePaths 图片集合路径
     * @param maxSizeKb 最大尺寸
     * @param callback 回调函数
     */
    public ImageCompressTask(int currentIndex, ArrayList<String> imagePaths, int maxSizeKb, TaskCallback callback)
    {
        this.imagePaths = imagePaths;
        this.callback = callback;
        this.maxSizeKb = maxSizeKb;
        this.currentIndex = currentIndex;
        this.outputDir = FileUtil.getExternalAppPath()+"/HUAWEI/image";
    }
    
    /**
     * 计算绽放倍数
     * @param opts 压缩选项, 在此只需要获得Bitmap的宽和高
     * @param reqWidth 手机屏幕的宽度
     * @param reqHeight 手机屏幕的高度
     */
    private int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight)
    {
        final int photoHeight = opts.outHeight;
        final int photoWidth = opts.outWidth;
        int inSampleSize = 1;
        
        // Only the longer side is compared, against the matching target side, and a square image
        // keeps 1. For a 4000x3000 photo and a 1080x1920 target, 4000 / 1080 = 3.70, which rounds
        // to 4.
        if (photoHeight > photoWidth)
        {
            if (photoHeight > reqHeight)
            {
                inSampleSize = Math.round((float)photoHeight / reqHeight);
            }

        }
        else if (photoHeight < photoWidth)
        {
            if (photoWidth > reqWidth)
            {
                inSampleSize = Math.round((float)photoWidth / reqWidth);
            }
        }

        // The added 1 makes every result at least 2, so even an image smaller than the target is
        // decoded at reduced size; the example above ends at 5.
        inSampleSize = inSampleSize + 1;
        return inSampleSize;
    }
    
    /**
     * 对图片进行指定长宽的重新采样编码
     * @param file 图片文件
     * @param reqWidth 请求的宽度
     * @param reqHeight 请求的高度
     */
    private Bitmap decodeSampledBitmap(String file, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options op = new BitmapFactory.Options();
        
        // Calculate inSampleSize
        op.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
        // no pixels; the later decodeFile uses the sample size. A failed decode gives null, which
        // compressBitmap turns into a null stream.
        BitmapFactory.decodeFile(file, op);
        
        op.inSampleSize = calculateInSampleSize(op, reqWidth, reqHeight);
        
        // Decode bitmap with inSampleSize set
        op.inJustDecodeBounds = false;
        
        /**
         * 对图片进行采样，其实就像图片的缩放一样
         * 你需要100*100，但你处理的是一个1000*1000这么大的图
         * 所以，你采样比例为10，会返回一个100*100这么大的图
         */
        Bitmap image = BitmapFactory.decodeFile(file, op);
        return image;
    }
    
    /**
     * 压缩图片
     * @param bm 待压缩的图片
     * @return 压缩到指定大小与质量后的图片
     */
    private ByteArrayOutputStream compressBitmap(Bitmap bm)
    {
        ByteArrayOutputStream baos = null;
        if (ImageUtil.isBitmapValid(bm))
        {
            baos = new ByteArrayOutputStream();

            // The loop lowers quality by 10 while the output is at least three times maxSizeKb and
            // by 3 once it is closer, re-encoding into the reset stream each time. With maxSizeKb
            // 200 and a 700 KB first pass, quality drops to 90; a 500 KB result then steps it to
            // 87. Sizes are whole KB by integer division, so 200.9 KB counts as 200 and ends the
            // loop.
            int options = 100; // 初始化压缩比例为100
            /*
             * 初始化压缩比率为100, 将字节输出流中的数据存放在baos中
             * 参数1 ：图片格式
             * 参数2 ：压缩比率
             * 参数3 ：字节输出流
             */
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            /*
              * 调用ByteArrayOutputStream的toByteArray（）方法
              * toByteArray:创建一个新分配的 byte 数组。
              * 数组的大小和当前输出流的大小，内容是当前输出流的拷贝
             */
            /*
             * 循环判断，如果压缩后的图片是否大于maxSizeKb，大于继续压缩
             */
            while ((baos.toByteArray().length / 1024) > maxSizeKb)
            {
                // Once quality is 0 and the output is still too large, the loop stops and that
                // oversized stream is returned.
                if (options > 0)
                {
                    // 如果压缩的大于目标的3倍，压缩质量指数就大一些
                    if ((baos.toByteArray().length / 1024) < 3 * maxSizeKb)
                    {
                        options -= 3;
                    }
                    else
                    {
                        options -= 10;
                    }
                    options = Math.max(options, 0);
                    Debug.i("info", "options = " + options);
                    // 重置输出流
                    baos.reset();
                    
                    /*
                     * 重新设置压缩比率，根据实际情况进行调整，90表示压缩10%， 如果不压缩就是100，表示压缩率为0
                     */
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
                else
                {
                    break;
                }
            }
        }
        
        return baos;
    }
    
    /**
     * 保存文件
     * @param baos 位图流
     * @return 路径
     */
    private String writeCompressedFile(ByteArrayOutputStream baos, String fileName)
    {
        String outPath = null;
        FileOutputStream fileos = null;
        try
        {
            // A name without a '.' yields null, which doInBackground treats as failure. The
            // extension is replaced by "_compress.jpg", so "a/x.png" and "b/x.jpg" map to the same
            // file in outputDir and the later one overwrites it.
            int charseIndex = fileName.lastIndexOf(".");
            if (charseIndex == -1)
            {
                return null;
            }
            
            String fileNameHead = fileName.substring(0, charseIndex);
            outPath = outputDir + "/" + fileNameHead + "_compress.jpg";
            File compressedFile = new File(outPath);
            
            // 获取路径,判断路径是否可用
            outPath = compressedFile.getCanonicalPath();
            if (!FileUtil.isPathValid(outPath))
            {
                return outPath;
            }
            
            if (!FileUtil.isFileExist(outPath))
            {
                FileUtil.createFile(compressedFile);
            }
            
            // FileOutputStream truncates an existing file, so an earlier result at this path is
            // replaced. Any IOException sets the returned path to null, and the stream is closed
            // in finally either way.
            fileos = new FileOutputStream(outPath);
            int size = baos.size();
            
            Debug.d(TAG, "[creatPicture]size:" + size);
            
            fileos.write(baos.toByteArray());
            fileos.flush();
            
        }
        catch (FileNotFoundException e)
        {
            Debug.e(TAG, e);
            outPath = null;
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
            outPath = null;
        }
        finally
        {
            if (fileos != null)
            {
                try
                {
                    fileos.close();
                }
                catch (IOException e)
                {
                    Debug.e(TAG, e);
                }
            }
        }
        
        return outPath;
    }
    
    /**
     * Returns null at the first image that yields no stream or no file, abandoning the rest, while
     * files already written stay on disk. An OutOfMemoryError is logged and the loop moves on,
     * leaving outFile shorter than imagePaths, which onPostExecute also treats as failure. The
     * bitmap is recycled only after a successful write.
     */
    @Override
    protected ArrayList<String> doInBackground(Integer... params)
    {
        ArrayList<String> outFile = new ArrayList<String>();
        
        for (int i = 0; i < imagePaths.size(); i++)
        {
            currentIndex = i;
            try
            {
                Bitmap miniBitmap = decodeSampledBitmap(imagePaths.get(i), params[0], params[1]);
                ByteArrayOutputStream baos = compressBitmap(miniBitmap);
                
                if (baos == null)
                {
                    return null;
                }
                else
                {
                    String compressPath = new File(imagePaths.get(i)).getName();
                    String path = writeCompressedFile(baos, compressPath);
                    
                    if (path != null)
                    {
                        outFile.add(path);
                        
                        if (ImageUtil.isBitmapValid(miniBitmap))
                        {
                            miniBitmap.recycle();
                        }
                    }
                    else
                    {
                        return null;
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                Debug.e(TAG, e);
            }
        }
       
        return outFile;
    }
    
    /**
     * Runs on the main thread, and callback must be non-null. On failure currentIndex is the last
     * index tried, for example 1 when the second of three images failed.
     */
    @Override
    protected void onPostExecute(ArrayList<String> result)
    {
        if (result == null || result.size() != imagePaths.size())
        {
            callback.failed(currentIndex);
            return;
        }
        callback.successful(currentIndex, result);
    }
}

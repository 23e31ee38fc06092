/*
 * Runs image compression on a background ImageCompressTask and passes the results to a caller's
 * listener. Each compress call clears and refills the static compressedPaths list, which all
 * instances share. It then starts a new task with the screen width and height as the target size
 * and maxSize as the limit in KB. The task reports through taskCallback, which hands each output
 * path to successListener or, on failure, drops the task reference.
 */
package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * 高清图片压缩的处理类
 *
 */
public class ImageCompress
{
    /**
     * 待压缩图片的地址
     */
    private static ArrayList<String> compressedPaths = new ArrayList<String>();
    
    /**
     * AsyncTask的派生类 压缩图片的类
     */
    private ImageCompressTask compressTask = null;
    
    /**
     * 上下文环境
     */
    private Context context = null;

    /**
     * 最大的字节宽度
     */
    private int maxSize = 2 * 1024;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 图片压缩成功时的回调监听
     */
    IimageCompressSuccful successListener;
    
    public ImageCompress(Activity activity, int maxsize, Handler handler, ProgressDialog progressBar)
    {
        // maxsize reaches the task as its limit in KB; the other constructors keep the default of
        // 2 * 1024, which is 2048 KB.
        this.maxSize = maxsize;
        this.context = activity;
        initScreenSize();
    }
    
    /**
     * Takes the target size as given instead of reading it from DeviceUtil, and keeps the default
     * maxSize.
     */
    public ImageCompress(Activity activity, int screenWidth, int screenHeight)
    {
        this.context = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    
    public ImageCompress(Activity activity, Handler handler, ProgressDialog progressBar)
    {
        this.context = activity;
        initScreenSize();
    }
    
    private void initScreenSize()
    {
        this.screenWidth = DeviceUtil.getScreenWidth(context);
        this.screenHeight = DeviceUtil.getScreenHeight(context);
    }
    
    /**
     * 拍照压缩图片
     */
    public void compress(String imagePath, IimageCompressSuccful listener)
    {
        compressedPaths.clear();
        compressedPaths.add(imagePath);
        this.successListener = listener;
        //处理要压缩的图片的集合
        ArrayList<String> imagePaths = new ArrayList<String>();
        imagePaths.add(imagePath);
        compressTask = new ImageCompressTask(0, imagePaths, maxSize, taskCallback);
        compressTask.execute(new Integer[]{screenWidth, screenHeight});
    }

    /**
     * 压缩多张图片
     */
    public void compress(ArrayList<String> imagePaths)
    {
        // Unlike the single-image overload, this one leaves successListener as an earlier call set
        // it, so results go to that listener or to none.
        compressedPaths.clear();
        compressedPaths.addAll(imagePaths);
        compressTask = new ImageCompressTask(0, imagePaths, maxSize, taskCallback);
        compressTask.execute(new Integer[]{screenWidth, screenHeight});
    }
    
    /**
     * 图片压缩成功的回调接口
     */
    public interface IimageCompressSuccful
    {
        void successful(String compressedImagePath);
    }
    
    /**
     * 清除的事件
     */
    public void taskClear()
    {
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so neither callback method runs.
        if (compressTask != null && !compressTask.isCancelled())
        {
            compressTask.cancel(true);
        }
    }
    
    /**
     * 图片处理的接口回调
     */
    private TaskCallback taskCallback = new TaskCallback()
    {
        @Override
        public void successful(int currPosition, ArrayList<String> outFile)
        {
            if (successListener != null)
            {
                for (String path : outFile)
                {
                    successListener.successful(path);
                }
            }
        }

        @Override
        public void failed(final int currPosition)
        {
            // successListener is not told of the failure; clearing compressTask only leaves
            // taskClear with nothing to cancel.
            compressTask = null;
        }
    };
}

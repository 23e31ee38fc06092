/*
 * Downloads one image per loadBitmap call on an AsyncTask, decodes it, writes a PNG copy to a
 * cache file named from the MD5 of the URL, and hands the bitmap to an ImageLoadListener. The
 * optional dialog is shown before the download and dismissed after it. The result passes from
 * doInBackground to onPostExecute and then through a Handler message to the listener, so the
 * listener receives null when loading failed. Caching is best effort: a failure there still
 * returns the decoded bitmap.
 */
package com.huawei.support.mobile.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.intf.ImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class AsyncBitmapLoader
{
    
    /** 使用的标签 */
    protected static final String TAG = "AsyncBitmapLoader";
    
    /**
     * 创建异步Task，加载图片
     * 
     * @param context 上下文
     * @param dialog 进度对话框
     * @param imageURL 地址
     * @param imageCallBack 回调
     * @return 始终返回 null，图片通过回调返回
     * 
     */
    public Bitmap loadBitmap(final Context context, final Dialog dialog, final String imageURL,
        final ImageLoadListener imageCallBack)
    {
        
        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must be
        // called on a thread with a Looper (normally the UI thread), and the listener runs on that
        // thread.
        final Handler handler = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                // msg.obj is null when the download or decode failed, so the listener must accept
                // null.
                imageCallBack.imageLoad((Bitmap)msg.obj);
                
            }
        };
        // 开始异步任务
        new AsyncTask<String, Integer, Bitmap>()
        {
            
            /**
             * 后台从网络加载图片并保存到本地缓存目录
             */
            @Override
            protected Bitmap doInBackground(String... params)
            {
                Bitmap bitmap = null;
                InputStream in = null;
                FileOutputStream output = null;
                // 下载图片等
                try
                {
                	// normalize collapses "." and ".." path segments before the connection is
                	// opened.
                	String uri = URI.create(imageURL).normalize().toString();
                    URL url = new URL(uri);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    // 30-second limits apply to connecting and to each read; a timeout is an
                    // IOException, caught below, and leaves bitmap null.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setDoInput(true);
                    // Forwards the locally stored cookies with the request.
                    conn.setRequestProperty("cookie", ConfigManager.getLocalCookies());
                    conn.connect();
                    in = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // decodeStream returns null for data it cannot decode; the cache file is then
                    // still created and opened below but nothing is written to it.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    // The stream is closed here and again quietly in finally; a second close of a
                    // closed stream has no effect.
                    in.close();
                    File dir = new File(AppConstants.APP_IMAGE_CACHE_DIR);
                    // If the cache directory is missing and cannot be created, the image is
                    // returned without caching.
                    if (!dir.exists() && !dir.mkdirs())
                    {
                        return bitmap;
                    }
                    {
                        // An empty .nomedia file tells the Android media scanner not to index the
                        // images in this directory.
                        File nomedia = new File(AppConstants.APP_IMAGE_CACHE_DIR + File.separator + ".nomedia");
                        if (!nomedia.exists())
                        {
                            // 创建失败时不记录日志，直接返回已解码的图片
                            try
                            {
                                if (!nomedia.createNewFile())
                                {
                                    return bitmap;
                                }
                            }
                            catch (IOException e)
                            {
                                return bitmap;
                            }
                        }
                    }

                    // The name is the MD5 of the full URL, so the same URL always maps to the same
                    // file and a new download overwrites it; the directory constant is joined
                    // directly, with no separator added.
                    File f = new File(AppConstants.APP_IMAGE_CACHE_DIR + MD5.getMD5Str(imageURL) + ".png");
                    if (!f.exists() && !f.createNewFile())
                    {
                        return bitmap;
                    }
                    // The validity result is only logged and does not affect which path is
                    // written.
                    boolean ispath=FileUtils.isPathValid(f.toString());
                    if(!ispath){
                    	Log.i("ispath---", ispath+"");
                    }
                    // Paths outside /HUAWEI/ImageCache/ are written with openFileOutput under the
                    // same file name in app-private storage instead, so f itself stays empty in
                    // that case.
                    if(!f.toString().contains("/HUAWEI/ImageCache/")){
                    output = BaseApplication.getAppContext().openFileOutput(f.getName(), Context.MODE_PRIVATE);
                    }else{
                    	output = new FileOutputStream(f);	
                    }
                    //将图片保存到本地cache目录
                    if (bitmap != null)
                    {
                        
                        // PNG is lossless, so the quality value 100 is ignored.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.close();
                    }
                    
                }
                catch (MalformedURLException e)
                {
                    
                    // This is caught before IOException because MalformedURLException is a
                    // subclass of it.
                    Log.e(TAG, "");
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException");
                }
                catch (IllegalArgumentException e)
                {
                    // URI.create rejects an address such as one with an unescaped space.
                    Log.e(TAG, "IllegalArgumentException");
                }
                finally
                {
                    // Runs on every exit from the try, including the early returns above.
                    FileUtil.queitClose(output);
                    FileUtil.queitClose(in);
                }
                // Can be non-null even after an exception, when the failure happened while caching
                // rather than while downloading.
                return bitmap;
            }
            
            @Override
            protected void onPreExecute()
            {
                
                super.onPreExecute();
                // onPreExecute runs on the UI thread before doInBackground, so the dialog appears
                // before the request starts; a null dialog is allowed.
                if (dialog != null)
                {
                    dialog.show();
                }
            }
            
            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                super.onPostExecute(bitmap);
                // 显示图片
                Message msg = handler.obtainMessage(0, bitmap);
                handler.sendMessage(msg);
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        }.execute(imageURL);
        
        return null;
        
    }
    
}

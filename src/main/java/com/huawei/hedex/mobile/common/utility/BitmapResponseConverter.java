/*
 * Turns an HTTP response stream into a Bitmap by first copying every byte into a file under an app
 * cache directory, then decoding that file at a reduced size that tracks the screen. Before
 * convert runs, the caller sets the URL with setUrl and may pass the expected body length through
 * setContentLength. The URL names the cache file through buildImagePath, and a known length that
 * disagrees with the bytes written leaves the result null. The activity passed to the constructor
 * supplies the display metrics that decide the sample size.
 */
package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.hedex.mobile.common.component.http.async.HttpResponseResultEntity;
import com.huawei.hedex.mobile.common.component.http.converter.ResponseConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapResponseConverter implements ResponseConverter<InputStream, HttpResponseResultEntity<Bitmap>>
{
    /**
     * The URL both names the cache file when saving and locates it again when decoding; if it is
     * still empty when convert runs, nothing is saved and the result is null.
     */
    private String url;

    public static final String ROOT_SDCARD = FileUtil.getExternalAppPath();
    public static final String APP_CACHE_DIR = ROOT_SDCARD + "/HUAWEI/cache";

    private final String cacheDir = APP_CACHE_DIR + File.separator;

    private static final String tag = BitmapResponseConverter.class.getSimpleName();

    /**
     * The expected body length; the default 0 means unknown, and convert then skips the length
     * comparison.
     */
    long contentLength = 0;

    private Activity activity;

    DisplayMetrics displayMetrics;

    public BitmapResponseConverter(Activity activity)
    {
        this.activity = activity;
        displayMetrics = new DisplayMetrics();
        // The screen size is read only here, so every later decode is scaled against the metrics
        // captured at construction.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Returns the number of bytes copied, or 0 when the directory cannot be created, the url is
     * empty, the path fails FileUtil.isPathValid, or the file cannot be opened; once the try block
     * is entered, the input stream is closed on every path.
     */
    private long saveImage(String url, InputStream in)
    {
        long saveLength = 0;
        File cacheLocalFile = new File(cacheDir);
        boolean isMkder = false;

        if (!cacheLocalFile.exists())
        {
            isMkder = cacheLocalFile.mkdirs();
        }
        else
        {
            isMkder = true;
        }

        // isMkder is true when the directory already existed or mkdirs succeeded.
        if (!isMkder || TextUtils.isEmpty(url))
        {
            return saveLength;
        }

        String imagePath = buildImagePath(url);

        Debug.i(tag, "save path=" + imagePath);

        File file = new File(imagePath);
        FileOutputStream fos = null;
        try
        {
            String fullPath = file.getCanonicalPath();

            if (FileUtil.isPathValid(fullPath))
            {
                fos = new FileOutputStream(file);
            }
            else
            {
                return saveLength;
            }

            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = in.read(buffer)) != -1)
            {
                saveLength += len;
                fos.write(buffer, 0, len);
            }
            fos.flush();
            Debug.i(tag, "save image Success[path=" + fullPath + "]");
        }
        catch (FileNotFoundException fileNotFoundException)
        {
            Debug.e(tag, fileNotFoundException.getMessage());
        }
        catch (IOException exception)
        {
            Debug.e(tag, exception.getMessage());
            // A null fos means the failure happened before any file was opened, so there is
            // nothing to delete.
            if (fos != null)
            {
                // The partial file must not be decoded or kept in the cache.
                saveLength = 0;
                file.delete();
            }
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException exception)
                {
                    Debug.e(tag, exception.getMessage());
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException exception)
                {
                    Debug.e(tag, exception.getMessage());
                }
            }
        }

        return saveLength;
    }

    public String buildImagePath(String url)
    {
        // The name is the URL's hash and length joined by a dash, so a 20-character URL whose
        // hashCode is -123 maps to cacheDir + "-123-20"; two URLs collide only if both values
        // match.
        String imagePath = cacheDir + url.hashCode() + "-" + url.length();
        return imagePath;
    }

    @Override
    public HttpResponseResultEntity<Bitmap> convert(InputStream inputStream)
    {
        HttpResponseResultEntity<Bitmap> respEntity = new HttpResponseResultEntity<Bitmap>();

        long saveLength = saveImage(url, inputStream);
        Bitmap result = null;

        // A body with fewer or more bytes than announced leaves result null, while the saved file
        // stays on disk; when the length is unknown (0), the saved file is always decoded.
        if (contentLength > 0 && contentLength != saveLength)
        {

        }
        else
        {
            result = getLoaclImage(url);
        }

        respEntity.setBodyResult(result);

        return respEntity;
    }

    public Bitmap getLoaclImage(String url)
    {

        if (TextUtils.isEmpty(url))
        {
            Debug.i(tag, "url=null");
            return null;
        }

        String imagePath = buildImagePath(url);
        File file = new File(imagePath);
        if (!file.exists())
        {
            Debug.i(tag, "file no exists[path=" + imagePath + "]");
            return null;
        }

        String fullPath = null;
        try
        {
            fullPath = file.getCanonicalPath();
        }
        catch (IOException e)
        {
            return null;
        }

        if (FileUtil.isPathValid(fullPath))
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(fullPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight and returns no bitmap, so the
                // full image is not loaded just to measure it.
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap image = BitmapFactory.decodeStream(fis, null, options);

                int width = options.outWidth, height = options.outHeight;
                int sampleSize = 0;
                // A 2000x1000 image on a 720x1280 screen exceeds the width, and since width >
                // height, sampleSize = 2000 / 720 = 2; an image that fits the screen keeps
                // sampleSize 0.
                if (width > displayMetrics.widthPixels || height > displayMetrics.heightPixels)
                {
                    if (width > height)
                    {
                        sampleSize = width / displayMetrics.widthPixels;
                    }
                    else
                    {
                        sampleSize = height / displayMetrics.heightPixels;
                    }
                }

                // The cap keeps the reduction at 4 or less, so a 6000-pixel-wide image on a 720
                // screen gets 4 instead of 8; BitmapFactory treats 0 and 1 alike as no scaling.
                options.inSampleSize = sampleSize > 4 ? 4 : sampleSize;

                options.inJustDecodeBounds = false;
                image = null;

                if (fis != null)
                {
                    // The bounds pass has consumed this stream, so the file is opened again for
                    // the real decode.
                    fis.close();
                }

                file = new File(fullPath);
                try
                {
                    fullPath = file.getCanonicalPath();
                }
                catch (IOException e)
                {
                    return null;
                }

                if (FileUtil.isPathValid(fullPath))
                {
                    fis = new FileInputStream(fullPath);
                }
                else
                {
                    return null;
                }

                // The decode returns null if the file content is not a decodable image.
                image = BitmapFactory.decodeStream(fis, null, options);

                return image;
            }
            catch (FileNotFoundException exception)
            {
                Debug.e(tag, exception.getMessage());
            }
            catch (IOException exception)
            {
                Debug.e(tag, exception.getMessage());
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException exception)
                    {
                        Debug.e(tag, exception.getMessage());
                    }
                }
            }
        }

        // Reached when the canonical path fails validation or an I/O exception was logged.
        return null;
    }

    @Override
    public void setContentLength(long contentLength)
    {
        this.contentLength = contentLength;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}

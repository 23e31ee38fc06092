package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.huawei.hedex.mobile.common.R;

import java.io.File;

/**
 * get Glide image.
 */
public class GlideImage {

    /**
     * clear Glide Cache.
     * @param context
     */
    public static void clearGlideCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * get Glide cache dir.
     * @param context
     * @return cache dir.
     */
    public static File getGlideCacheDir (Context context) {
        // Glide's default disk cache directory for the given context.
        return Glide.getPhotoCacheDir(context);
    }
    /**
     * show Glide image by file.
     * @param context
     * @param imageView display image.
     * @param file image.
     * @param defaultBitmap default image.
     */
    public static void showImage (Context context, ImageView imageView, File file, Bitmap defaultBitmap) {
        // A null file returns at once, and the view keeps whatever it showed before.
        if (file == null) {
            return;
        }

        // pop_bg is the default unless a bitmap is given. The same drawable is passed to both
        // calls in the request chain below.
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.pop_bg);
        if(defaultBitmap != null) {
            defaultDrawable = new BitmapDrawable(null,defaultBitmap);
        }
        RequestManager rm = null;
        // The Activity overload ties the request to that activity's lifecycle.
        if(context instanceof Activity) {
            rm = Glide.with((Activity) context);
        } else {
            rm = Glide.with(context);
        }
        rm.load(file).placeholder(defaultDrawable).error(defaultDrawable).into(imageView);
    }

    /**
     * show Glide image by Url.
     * @param context
     * @param imageView display image.
     * @param url image url.
     * @param defaultBitmap default image.
     */
    public static void showImage (Context context, ImageView imageView, String url, Bitmap defaultBitmap) {
        String cookie = CookieUtil.getRequestCookie(url);
        // A missing cookie becomes an empty string, so the header is always present on the
        // request.
        cookie = cookie == null ? "" : cookie;
        GlideUrl glideUrl = new GlideUrl(url,
                new LazyHeaders.Builder()
                        .addHeader("cookie", cookie)
                        .build());

        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.pop_bg);
        if (defaultBitmap != null) {
            defaultDrawable = new BitmapDrawable(null,defaultBitmap);
        }
        RequestManager rm = null;
        if(context instanceof Activity) {
            rm = Glide.with((Activity) context);
        } else {
            rm = Glide.with(context);
        }
        rm.load(glideUrl).placeholder(defaultDrawable).error(defaultDrawable).into(imageView);
    }
}

/*
 * Turns the extras a page sends (image URLs plus a start index) into the extras ImageViewPager
 * reads, then lets the base class run. For every URL it derives a cache file path from the MD5 of
 * the URL. It passes the path list, the original URLs and the start index together. One
 * ImageCacheRequest is created lazily and returned for every page, so all pages share its loader.
 */
package com.huawei.support.mobile.module.pictureviewer.ui;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hedexmobile.image.show.activity.ImageViewPager;
import com.huawei.hedexmobile.image.show.core.ImageRequstInf;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.module.pictureviewer.loader.ImageCacheRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 连续图片展示：页面传来的一组网络图片（extras "urls"，从第"urlIndex"张开始）逐页缩放查看。
 * 图片经ImageCacheRequest按内存、缓存文件、网络的顺序获取；每页的本地路径就是它的缓存文件。
 */
public class ImageShowContinueActivity extends ImageViewPager {

    /** 所有页共用一个加载器（一个线程池和内存缓存） */
    private ImageCacheRequest imageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras are rewritten only once: if urlList is already present they are left as they are,
        // and a missing urls list leaves the intent untouched.
        if (intent != null && !intent.hasExtra("urlList")) {
            ArrayList<String> urls = intent.getStringArrayListExtra("urls");
            if (urls != null) {
                ArrayList<String> cachePaths = new ArrayList<String>();
                for (String url : urls) {
                    // Each path is <image cache dir>/<md5 of url>.png, so cachePaths stays
                    // index-aligned with urls: entry i of urlList is the cache file for entry i of
                    // httpUrlList.
                    cachePaths.add(new File(AppConstants.APP_IMAGE_CACHE_DIR, MD5.getMD5Str(url) + ".png").getPath());
                }
                intent.putStringArrayListExtra("urlList", cachePaths);
                intent.putStringArrayListExtra("httpUrlList", urls);
                // The start position is copied from urlIndex, defaulting to 0 when the page gave
                // none.
                intent.putExtra("imageIndex", intent.getIntExtra("urlIndex", 0));
            }
        }
        // The extras are filled in before super.onCreate so they are in place when the base class
        // starts.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ImageRequstInf createImageRequest() {
        // Created on the first call and reused afterwards, so repeated calls return the same
        // instance.
        if (imageRequest == null) {
            imageRequest = new ImageCacheRequest(this);
        }
        return imageRequest;
    }
}

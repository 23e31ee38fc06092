/*
 * Implements DownloadImageListener with empty bodies, so a loader given this listener runs
 * normally while onStart, onProgress, onFinished and onError are all ignored.
 */
package com.huawei.support.mobile.module.pictureviewer.loader;

import android.graphics.Bitmap;

import com.huawei.hedexmobile.image.show.core.DownloadImageListener;

public class NoOpImageListener implements DownloadImageListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress() {

    }

    @Override
    public void onFinished(Bitmap bmp, byte[] data) {

    }

    @Override
    public void onError() {

    }
}

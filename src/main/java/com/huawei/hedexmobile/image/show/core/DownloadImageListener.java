/*
 * Callbacks for one image download: started, progress, finished with bitmap and bytes, or failed.
 */
package com.huawei.hedexmobile.image.show.core;

import android.graphics.Bitmap;

public interface DownloadImageListener {
    void onStart();

    void onProgress();

    void onFinished(Bitmap bmp, byte[] body);

    void onError();
}

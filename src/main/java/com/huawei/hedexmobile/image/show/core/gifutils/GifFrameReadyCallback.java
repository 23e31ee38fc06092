package com.huawei.hedexmobile.image.show.core.gifutils;

import android.graphics.Bitmap;

/**
 * Receives each frame GifRenderTask renders. isSuccess false means the GIF could not be decoded;
 * a null bitmap with true means a frame could not be decoded (e.g. out of memory).
 */
public interface GifFrameReadyCallback {
    void onFrameReady(Bitmap bitmap, boolean isSuccess);
}

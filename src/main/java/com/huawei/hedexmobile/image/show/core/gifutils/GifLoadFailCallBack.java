/*
 * Single-method callback that GifRenderTask registers with the GIF header parser as its load-fail
 * listener.
 */
package com.huawei.hedexmobile.image.show.core.gifutils;

public interface GifLoadFailCallBack {
    void onGifLoadFail();
}

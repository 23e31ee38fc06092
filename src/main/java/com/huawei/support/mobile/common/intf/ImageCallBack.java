/*
 * Single-method listener through which a Bitmap is handed to its implementer.
 */
package com.huawei.support.mobile.common.intf;

import android.graphics.Bitmap;

public interface ImageCallBack {
    void imageLoad(Bitmap bitmap);
}

package com.huawei.support.mobile.common.intf;

import android.graphics.Bitmap;

public interface ImageLoadListener
{
    /**
     * 图片下载
     * @param bitmap bitmap
     */
    void imageLoad(Bitmap bitmap);
}

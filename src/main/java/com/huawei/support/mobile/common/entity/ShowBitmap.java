/*
 * Public mutable pair of an Android Bitmap and a URL string.
 */
package com.huawei.support.mobile.common.entity;

import android.graphics.Bitmap;

public class ShowBitmap {
     public Bitmap bitmap;
     public String url;
}

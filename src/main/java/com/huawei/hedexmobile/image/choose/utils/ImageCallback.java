package com.huawei.hedexmobile.image.choose.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback for asynchronously loaded images and for deleting a selected image by index.
 */
public interface ImageCallback {
    /**
     *
     * @param mImageView 异步加载后的imageview
     * @param image 异步加载后获得的bitmap
     * @param parentView 在item中用可以处理相对于列表点击控件的view
     */
    void imageLoad(final ImageView mImageView, final Bitmap image , final Object... parentView);

    /**
     *
     * @param position 删除选中的图片
     */
    void delete(final int position);
}

/*
 * Callbacks reporting an image load by URL: either a bitmap, or a status code and message.
 */
package com.huawei.hedex.mobile.common.utility;

import android.graphics.Bitmap;

public interface LoadImageListener
{
    void onSuccessed(String _url, Bitmap _bitmap);
    
    void onFailed(String _url, int _statusCode, String _errorMsg);
}

/*
 * Implements ZXing's ResultPointCallback while holding the ViewfinderView1 it was built with, so a
 * decoder can be given this object to report candidate points during scanning.
 */
package com.huawei.hedex.mobile.barcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultCallback  implements ResultPointCallback
{
    private final ViewfinderView1 viewfinderView;
    
    public ViewfinderResultCallback(ViewfinderView1 viewfinderView)
    {
        this.viewfinderView = viewfinderView;
    }
    
    @Override
    public void foundPossibleResultPoint(ResultPoint point)
    {
    }
}

/*
 * Forwards each possible result point that the ZXing decoder reports to the ViewfinderView given
 * at construction, which stores it until its next redraw.
 */
package com.huawei.hedex.mobile.barcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback
{
    private final ViewfinderView view;

    public ViewfinderResultPointCallback(ViewfinderView view)
    {
        this.view = view;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point)
    {
        this.view.addPossibleResultPoint(point);
    }

}

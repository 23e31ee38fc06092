/*
 * Lets a cancelled dialog report through the same DialogUtil.DialogCallback as its cancel button,
 * so callers handle one Canceled() path; a null callback makes it a no-op.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.content.DialogInterface;

/**
 * 提示框被取消（返回键或点击框外）时回调Canceled()
 */
class CancelDismissListener implements DialogInterface.OnCancelListener
{
    private final DialogUtil.DialogCallback callback;

    CancelDismissListener(DialogUtil.DialogCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (callback != null)
        {
            callback.Canceled();
        }
    }
}
